package com.obvizo.gbuikit.borders

/**
 * A border with sharp corners. The stroke starts 1 px wide until [setStroke] gives the real one.
 */
class GBUISquareBorder @JvmOverloads constructor(strokeWidth: Float = 1f) : GBUIBaseBorder(strokeWidth) {

    init {
        cornerRadius = 0f
    }
}
