/*
 * Reports dropdown open, close and selection events to a single listener. A click marks the
 * dropdown open and notifies the listener before the popup is shown. Regaining window focus while
 * marked open is taken as the popup closing. Selections made through setSelection(Int) are
 * reported after the superclass applies them.
 */
package com.obvizo.gbuikit.components.dropdown.spinner

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatSpinner

class GBUISelectionSpinner(context: Context, set: AttributeSet?) :
    AppCompatSpinner(context, set) {
    private var mEventListener: OnSpinnerEventListener? = null
    private var mIsDropdownOpen = false

    private fun performClosedEvent() {
        mIsDropdownOpen = false
        mEventListener?.onSpinnerClosed()
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // The flag stops focus gains that no click preceded from reporting a close, and clearing
        // it in performClosedEvent prevents repeat reports.
        if (mIsDropdownOpen && hasWindowFocus) {
            performClosedEvent()
        }
    }

    override fun performClick(): Boolean {
        mIsDropdownOpen = true
        mEventListener?.onSpinnerOpened()
        return super.performClick()
    }

    fun setOnSpinnerSelectedEventListener(listener: OnSpinnerEventListener) {
        mEventListener = listener
    }

    override fun setSelection(position: Int) {
        super.setSelection(position)
        mEventListener?.onItemSelected(position)
    }

    interface OnSpinnerEventListener {
        fun onItemSelected(position: Int)
        fun onSpinnerClosed()
        fun onSpinnerOpened()
    }
}
