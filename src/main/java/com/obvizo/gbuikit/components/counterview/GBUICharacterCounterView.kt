/*
 * Shows a one-line "count / max" label in a GBUITextView that this single-child view creates and
 * adds to itself. Setting charCount or maxChar stores the value and rewrites the label from both
 * current values. Negative values are ignored and leave both the value and the label unchanged.
 * The property initializers write the backing fields directly, so the setters, which use textView,
 * never run before the constructor assigns it.
 */
package com.obvizo.gbuikit.components.counterview

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.obvizo.gbuikit.R
import com.obvizo.gbuikit.components.GBUISingleChildView
import com.obvizo.gbuikit.components.textview.GBUITextView
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont

class GBUICharacterCounterView : GBUISingleChildView {

    /**
     * Example: charCount 5 with maxChar 100 shows "5 / 100"; while maxChar keeps its default, the
     * label reads "5 / 2147483647".
     */
    var charCount: Int = 0
        set(value) {
            if (value >= 0) {
                field = value
                val characterCounterText = "$charCount / $maxChar"
                textView.text = characterCounterText
            }
        }

    private val textView: GBUITextView

    var maxChar: Int = Int.MAX_VALUE
        set(value) {
            if (value >= 0) {
                field = value
                val characterCounterText = "$charCount / $field"
                textView.text = characterCounterText
            }
        }

    private var isCounterEnabled: Boolean = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        // The label gets this view's attributes and default style, so XML attributes set on the
        // counter also reach the label.
        textView = GBUITextView(context, attributeSet, defStyleAttr)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // applyDimension with COMPLEX_UNIT_PX returns 12 unchanged.
        textView.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 12f, resources.displayMetrics)
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.setTextColor(ContextCompat.getColor(context, R.color.inactive_edit_text))
        addView(textView)
    }

    /**
     * GONE also frees the label's layout space, and the counts keep updating while it is hidden.
     */
    fun setCounterEnabled(isCounterEnabled: Boolean) {
        this.isCounterEnabled = isCounterEnabled
        textView.visibility = if (isCounterEnabled) View.VISIBLE else View.GONE
    }

    fun setFont(font: GBUIFont){
        textView.setFont(font)
    }

    fun setTextColor(color: GBUIColor){
        textView.setTextColor(color.toInt())
    }

    fun setTypeface(typeface: Typeface) {
        textView.typeface = typeface
    }
}
