/*
 * Base for styles bound to one view. init runs initLayout before initStyle, and getTransitions
 * returns a freshly constructed map unless a subclass overrides it.
 */
package com.obvizo.gbuikit.styles

import android.view.View

import com.obvizo.gbuikit.states.GBUIStateTransitionMap

abstract class GBUIBaseStyle<T : View>(protected val view: T) {
    fun init() {
        initLayout()
        initStyle()
    }

    abstract fun initLayout()
    abstract fun initStyle()
    open fun getTransitions(): GBUIStateTransitionMap<T> {
        return GBUIStateTransitionMap<T>()
    }
}
