package com.obvizo.v2.core.common.views.grenadine.visual.views

/**
 * Four side values in pixels, used for the margins and the paddings of the grenadine cells.
 * The values stay mutable so a cell template can adjust one side (no bottom margin for instance).
 */
class GrenadineMargins(var left: Int, var top: Int, var right: Int, var bottom: Int) {

    /**
     * The same value on the four sides.
     */
    constructor(all: Int) : this(all, all, all, all)
}
