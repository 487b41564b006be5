/*
 * Forwards every scroll change to the callbacks added through addOnScrollChangedCallback, which
 * use the web view's callback type.
 */
package com.obvizo.v2.core.common.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

/**
 * NestedScrollView that notifies registered callbacks of scroll changes
 */
class ObservableNestedScrollView : NestedScrollView {

    protected var mOnScrollChangedCallbackList: MutableList<ObservableWebView.OnScrollChangedCallback?> = mutableListOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun addOnScrollChangedCallback(listener: ObservableWebView.OnScrollChangedCallback) {
        mOnScrollChangedCallbackList.add(listener)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if(!mOnScrollChangedCallbackList.isNullOrEmpty()) {
            // A negative top offset, e.g. -12, is passed on as 0. The old offset is passed
            // unchanged, and null entries are skipped.
            val yPos = if (t >= 0) t else 0

            for (callback in mOnScrollChangedCallbackList) {
                callback?.onScroll(oldt, yPos)
            }
        }
    }
}
