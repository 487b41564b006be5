/*
 * Holds the settings for one shadow: whether it is on, whether it falls outside or inside, and its
 * color, offset, blur and opacity. Every property has a private setter and only the constructors
 * write them, so values are fixed once built. The first constructor picks preset values from a
 * level, and the second takes every value directly.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Color

class GBUIShadow {

    var enabled = false
        private set
    var position = ShadowPosition.EXTERNAL
        private set

    var color = GBUIColor(Color.BLACK)
        private set
    var offset: GBUIOffset? = null
        private set
    /**
     * Stays -1, and offset stays null, when the level constructor is given CUSTOM.
     */
    var blur = -1
        private set
    var opacity = 1f
        private set

    enum class ShadowLevels(val level: String) {
        LEVEL1("level1"),
        LEVEL2("level2"),
        LEVEL3("level3"),
        LEVEL4("level4"),
        CUSTOM("custom")
    }

    enum class ShadowPosition(val position:String) {
        EXTERNAL("external"),
        INTERNAL("internal")
    }

    private var type = ShadowLevels.CUSTOM

    constructor(enabled: Boolean, type: ShadowLevels, position: ShadowPosition, color: GBUIColor) {
        this.enabled = enabled
        this.type = type
        this.position = position
        // Each preset applies the given color, a y offset, a blur and an opacity; e.g. LEVEL3
        // gives offsetY 6, blur 12, opacity 0.2, and only LEVEL4 uses 0.3. For CUSTOM no branch
        // runs, so color stays black and the color argument is not used.
        when(type) {
            ShadowLevels.LEVEL1 -> {
                this.color = color
                offset = GBUIOffset(offsetY = 1)
                blur = 3
                opacity = 0.2f
            }
            ShadowLevels.LEVEL2 -> {
                this.color = color
                offset = GBUIOffset(offsetY = 3)
                blur = 6
                opacity = 0.2f
            }
            ShadowLevels.LEVEL3 -> {
                this.color = color
                offset = GBUIOffset(offsetY = 6)
                blur = 12
                opacity = 0.2f
            }
            ShadowLevels.LEVEL4 -> {
                this.color = color
                offset = GBUIOffset(offsetY = 20)
                blur = 40
                opacity = 0.3f
            }
            else -> {
            }
        }
    }

    /**
     * Marks the shadow CUSTOM and stores each argument as given, with no range check; the offsetY
     * argument becomes the whole offset object.
     */
    constructor(enabled: Boolean, position: ShadowPosition, color: GBUIColor, offsetY: GBUIOffset, blur: Int, opacity: Float) {
        this.enabled = enabled
        type = ShadowLevels.CUSTOM
        this.position = position
        this.color = color
        offset = offsetY
        this.blur = blur
        this.opacity = opacity
    }
}
