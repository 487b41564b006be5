/*
 * EditText that tells an optional listener about each focus change before applying it, either at
 * once or after a delay in milliseconds set with setOnFocusDelay. On gaining focus, it asks the
 * input method manager to show the soft keyboard.
 */
package com.obvizo.gbuikit.components.edittext

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

class GBUISimpleEditText : EditText {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
    )

    override fun onFocusChanged(
            gainFocus: Boolean,
            direction: Int,
            previouslyFocusedRect: Rect?
    ) {
        // The listener runs before the platform's focus handling and before any delay, so it
        // always hears of the change first.
        onfocusWillChangeListener?.onFocusWillChange(gainFocus)

        if (focusDelay > 0) {
            // With a delay of, say, 300 ms, both the platform focus handling and the keyboard
            // request run 300 ms later on the view's message queue.
            postDelayed(
                    Runnable {
                        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
                        if (gainFocus) {
                            val imgr = context.getSystemService(
                                    Context.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                            imgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                        }
                    },
                    focusDelay
            )
        } else {
            super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
            if (gainFocus) {
                val imgr = context.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                imgr.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    /**
     * This is in milliseconds; values of 0 or less skip postDelayed and apply focus changes at
     * once.
     */
    private var focusDelay: Long = 0L

    fun setOnFocusDelay(focusDelay: Long) {
        this.focusDelay = focusDelay
    }

    fun setOnFocusWillChangeListener(listener: FocusWillChangeListener) {
        onfocusWillChangeListener = listener
    }

    private var onfocusWillChangeListener: FocusWillChangeListener? = null
}
