package com.obvizo.gbuikit.styles

interface GBUIStylable<T : GBUIBaseStyle<*>> {
    var viewStyle: T?

    /**
     * By default this returns viewStyle, so implementers only need to supply that.
     */
    fun getStyle(): T? {
        return viewStyle
    }
}
