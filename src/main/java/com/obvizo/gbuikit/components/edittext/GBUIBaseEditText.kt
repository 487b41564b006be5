/*
 * Inflates a layout that holds a hint text view and a simple edit text, and exposes both views and
 * their text. The hint can carry a trailing "*" marker for required fields. setHint and
 * setRequired keep the marker and the isRequiredSuffixDisplayed flag in step, so the marker is
 * added once and removed only when this class added it.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIFont

open class GBUIBaseEditText : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    ) {
        // Kotlin runs property initializers before this body, so LAYOUT_ID is already set here.
        // The layout must be inflated before the findViewById calls can resolve the child views.
        LayoutInflater.from(context).inflate(LAYOUT_ID, this, true)

        // Get Views
        mViewHint = findViewById(R.id.viewHint)
        mViewEditText = findViewById(R.id.viewEditText)
    }

    private val LAYOUT_ID = R.layout.gb_base_edittext

    fun getEditText(): EditText {
        return mViewEditText
    }

    fun getHint(): String {
        return mViewHint.text.toString()
    }

    fun getHintView(): GBUITextView {
        return mViewHint
    }

    fun getSimpleEditText(): GBUISimpleEditText {
        return mViewEditText
    }

    fun getText(): String {
        return mViewEditText.text.toString()
    }

    fun setFont(font: GBUIFont) {
        mViewEditText.typeface = font.typeface
        mViewEditText.setTextColor(font.color.toInt())
        // The font size is taken as sp, so it scales with the user's text size setting.
        mViewEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, font.size)
    }

    /**
     * The new hint replaces any marker, so the suffix flag is reset and set again when the marker is added.
     */
    fun setHint(hint: String?) {
        mViewHint.text = hint
        isRequiredSuffixDisplayed = false

        // Append the required marker
        if (isRequired && !isRequiredSuffixDisplayed) {
            // For example, the hint "Email" on a required field becomes "Email*".
            mViewHint.text = "${getHint()}*"
            isRequiredSuffixDisplayed = true
        }
    }

    /**
     * The hint is only changed when it is non-empty and the required state really flips. For
     * example, with the hint "Name", true gives "Name*" and false gives "Name" again; a repeated
     * true leaves it unchanged.
     */
    fun setRequired(required: Boolean) {
        if (getHint().isNotEmpty()) {
            if (isRequired && !required && isRequiredSuffixDisplayed) {
                // Removes only the trailing marker.
                mViewHint.text = getHint().removeSuffix("*")
                isRequiredSuffixDisplayed = false
            } else if (!isRequired && required && !isRequiredSuffixDisplayed) {
                mViewHint.text = "${getHint()}*"
                isRequiredSuffixDisplayed = true
            }
        }

        // This is stored even when the hint is empty, so a later setHint still appends the marker.
        isRequired = required
    }

    fun setText(text: String?) {
        mViewEditText.setText(text)
    }

    private var isRequired = false

    /**
     * This is true only while the hint ends with the marker this class appended, which guards
     * against double appends and against stripping a "*" the caller wrote.
     */
    private var isRequiredSuffixDisplayed = false

    private lateinit var mViewEditText: GBUISimpleEditText

    private lateinit var mViewHint: GBUITextView
}
