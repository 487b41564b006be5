/*
 * Holds one shadow style read from a JSON settings node: whether it is on, its level, inside or
 * outside position, color, offset, blur and opacity. The JSON constructor reads each key through
 * the Settings helpers, passing a fallback equal to the field's declared default. It then turns
 * the type and position strings into GBUIShadow enums through the two private mappers. The copy
 * constructor gives a new instance whose offset is a new GBSettingsOffset built from the source's
 * offset.
 */
package com.obvizo.v2.core.data.models.settings

import android.graphics.Color
import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsShadow : Serializable {

    private val JSON_ENABLED = "enabled"
    private val JSON_TYPE = "type"
    private val JSON_POSITION = "position"
    private val JSON_COLOR = "color"
    private val JSON_OFFSET = "offset"
    private val JSON_BLUR = "blur"
    private val JSON_OPACITY = "opacity"

    private val SHADOW_LEVEL_1 = "level1"
    private val SHADOW_LEVEL_2 = "level2"
    private val SHADOW_LEVEL_3 = "level3"
    private val SHADOW_LEVEL_4 = "level4"
    private val SHADOW_CUSTOM = "custom"

    private val SHADOW_POSITION_EXTERNAL = "external"
    private val SHADOW_POSITION_INTERNAL = "internal"

    var isEnabled : Boolean = false
    var type: GBUIShadow.ShadowLevels = GBUIShadow.ShadowLevels.LEVEL1
    var position: GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.EXTERNAL
    var color: Int = Color.parseColor("#000000")
    var offset: GBSettingsOffset = GBSettingsOffset()
    /**
     * Stays -1 when the JSON has no blur key, since -1 is also the fallback passed to
     * Settings.getInt.
     */
    var blur: Int = -1
    var opacity: Float = 1f

    constructor()

    constructor(node: JsonNode?) {
        // A null node leaves every field at its declared default, so GBSettingsShadow(null) ends
        // up the same as GBSettingsShadow().
        if (node == null) return
        this.isEnabled = Settings.getBool(node, JSON_ENABLED, false)
        this.type = getTypeFromString(Settings.getString(node, JSON_TYPE, SHADOW_LEVEL_1))
        this.position = getPositionFromString(Settings.getString(node, JSON_POSITION, SHADOW_POSITION_EXTERNAL))
        this.color = Settings.getColor(node, JSON_COLOR, Color.parseColor("#000000"))
        // The offset sub-object is passed along unchecked, so GBSettingsOffset receives whatever
        // Settings.getObject returns, including when the key is absent.
        this.offset = GBSettingsOffset(Settings.getObject(node, JSON_OFFSET))
        this.blur = Settings.getInt(node, JSON_BLUR, -1)
        this.opacity = Settings.getFloat(node, JSON_OPACITY, 1.0f)
    }

    // Explicit Copy Constructor
    constructor(shadow: GBSettingsShadow) {
        this.isEnabled = shadow.isEnabled
        this.type = shadow.type
        this.position = shadow.position
        this.color = shadow.color
        this.offset = GBSettingsOffset(shadow.offset)
        this.blur = shadow.blur
        this.opacity = shadow.opacity
    }

    /**
     * Matching is exact and case-sensitive, so any string other than the two known positions, e.g.
     * "inner", keeps the starting EXTERNAL value.
     */
    private fun getPositionFromString(aValue: String): GBUIShadow.ShadowPosition {
        var position: GBUIShadow.ShadowPosition = GBUIShadow.ShadowPosition.EXTERNAL
        when (aValue) {
            SHADOW_POSITION_EXTERNAL ->
                position = GBUIShadow.ShadowPosition.EXTERNAL
            SHADOW_POSITION_INTERNAL ->
                position = GBUIShadow.ShadowPosition.INTERNAL
        }
        return position
    }

    /**
     * Unmatched strings such as "level5" or "Level2" fall through the when and yield LEVEL1.
     */
    private fun getTypeFromString(aValue: String): GBUIShadow.ShadowLevels {
        var type: GBUIShadow.ShadowLevels = GBUIShadow.ShadowLevels.LEVEL1

        when (aValue) {
            SHADOW_LEVEL_1 ->
                type = GBUIShadow.ShadowLevels.LEVEL1
            SHADOW_LEVEL_2 ->
                type = GBUIShadow.ShadowLevels.LEVEL2
            SHADOW_LEVEL_3 ->
                type = GBUIShadow.ShadowLevels.LEVEL3
            SHADOW_LEVEL_4 ->
                type = GBUIShadow.ShadowLevels.LEVEL4
            SHADOW_CUSTOM ->
                type = GBUIShadow.ShadowLevels.CUSTOM
        }
        return type
    }
}
