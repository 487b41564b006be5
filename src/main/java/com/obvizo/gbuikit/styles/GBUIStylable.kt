package com.obvizo.gbuikit.styles

interface GBUIStylable {
    fun getViewStyle(): GBUIBaseStyle

    /**
     * By default this delegates to getViewStyle, so implementers only need to supply that.
     */
    fun getStyle(): GBUIBaseStyle {
        return getViewStyle()
    }
}
