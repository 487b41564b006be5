/*
 * Composite field that inflates a layout holding a base edit text between a left and a right
 * indicator. Text, hint, font and required-marker calls are forwarded to the base edit text. Each
 * indicator shows either an icon or text. Icon setters skip an indicator whose current type is
 * TEXT, and otherwise hide or show it depending on whether the icon's image is valid. Text setters
 * always make the indicator visible.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.indicator.GBUIIndicator
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIIcon

open class GBUIEditText : RelativeLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // Get Views
        mViewBaseEditText = findViewById(R.id.viewBaseEditText)
        mViewLeftIndicator = findViewById(R.id.viewLeftIndicator)
        mViewRightIndicator = findViewById(R.id.viewRightIndicator)
    }

    private val LAYOUT_ID = R.layout.gb_edittext

    /**
     * When true, icon setters leave indicator visibility to the caller.
     */
    var disableIndicatorsAutoVisibilitySet = false

    fun getBaseEditText(): GBUIBaseEditText {
        return mViewBaseEditText
    }

    fun getEditText(): EditText {
        return mViewBaseEditText.getEditText()
    }

    fun getHint(): String = mViewBaseEditText.getHint()

    fun getHintView(): GBUITextView {
        return mViewBaseEditText.getHintView()
    }

    fun getLeftIndicator(): GBUIIndicator {
        return mViewLeftIndicator
    }

    fun getRightIndicator(): GBUIIndicator {
        return mViewRightIndicator
    }

    fun getSimpleEditText(): GBUISimpleEditText {
        return mViewBaseEditText.getSimpleEditText()
    }

    fun getText(): String = mViewBaseEditText.getText()

    fun setFont(font: GBUIFont) {
        mViewBaseEditText.setFont(font)
    }

    fun setHint(hint: String?) {
        // Null becomes an empty string; on a required field the hint then reads just "*".
        mViewBaseEditText.setHint(hint ?: "")
    }

    fun setIsRequired(required: Boolean) {
        mViewBaseEditText.setRequired(required)
    }

    fun setLeftIcon(icon: GBUIIcon?) {
        // An indicator whose current type is TEXT keeps its text. The icon call is ignored
        // entirely, including the visibility update.
        if (getLeftIndicator().currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) {
            return
        }

        if (!disableIndicatorsAutoVisibilitySet) {
            // A null icon, or one whose image is not valid, makes the indicator GONE so it takes
            // no space; any other icon makes it visible.
            getLeftIndicator().visibility =
                    if (icon == null || !icon.image.isValid()) View.GONE else View.VISIBLE
        }

        // A null icon leaves the previously set icon in place; only the visibility changes.
        icon?.let { getLeftIndicator().setIcon(it) }
    }

    fun setLeftText(text: String) {
        getLeftIndicator().setText(text)

        // Text always forces the indicator visible, even when disableIndicatorsAutoVisibilitySet
        // is true.
        getLeftIndicator().visibility = View.VISIBLE
    }

    fun setRightIcon(icon: GBUIIcon?) {
        if (getRightIndicator().currentIndicatorType == GBUIIndicator.IndicatorType.TEXT) {
            return
        }

        if (!disableIndicatorsAutoVisibilitySet) {
            getRightIndicator().visibility =
                    if (icon == null || !icon.image.isValid()) View.GONE else View.VISIBLE
        }

        icon?.let { getRightIndicator().setIcon(it) }
    }

    fun setRightText(text: String) {
        getRightIndicator().setText(text)

        getRightIndicator().visibility = View.VISIBLE
    }

    fun setText(text: String?) {
        // Null becomes an empty string, which clears the field.
        mViewBaseEditText.setText(text ?: "")
    }

    private lateinit var mViewBaseEditText: GBUIBaseEditText

    private lateinit var mViewLeftIndicator: GBUIIndicator

    private lateinit var mViewRightIndicator: GBUIIndicator
}
