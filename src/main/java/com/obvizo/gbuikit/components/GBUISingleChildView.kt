/*
 * A FrameLayout base that takes at most one child, keeping a reference to it in view; adding a
 * second child throws IllegalStateException.
 */
package com.obvizo.gbuikit.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A base class for views that only accept one child.
 */
abstract class GBUISingleChildView : FrameLayout {

    var view: View? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        // ViewGroup's shorter addView overloads route into this one, so the one-child limit covers
        // every add.
        if (childCount < 1) {
            // Stored before the super call.
            view = child
            super.addView(child, index, params)
        } else throw IllegalStateException("Only one child view is allowed")
    }
}
