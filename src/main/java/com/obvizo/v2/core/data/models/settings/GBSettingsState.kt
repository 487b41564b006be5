/*
 * Collects the visual settings for one state of a component: background, border, font, title and
 * helper colors, shadow and the two side icons. The main constructor first takes every field from
 * a fallback state, then overrides only the parts present in the JSON node. A null node or missing
 * keys therefore leave the fallback's values in place. Sub-objects are rebuilt through their own
 * JSON constructors, while colors are read with the fallback's color as the default.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.data.Settings
import java.io.Serializable

class GBSettingsState : Serializable {

    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT_COLOR = "fontColor"
    private val JSON_TITLE_COLOR = "titleColor"
    private val JSON_HELPER_COLOR = "helperColor"
    private val JSON_SHADOW = "shadow"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"

    var background: GBSettingsBackground = GBSettingsHelper.buildDefaultSettingsBackground()
    var border: GBSettingsBorder = GBSettingsBorder()
    /**
     * Property initializers run top to bottom, so this -1 is also the color given to the default
     * icons built below.
     */
    var fontColor: Int = -1
    var helperColor: Int = -1
    var titleColor: Int = -1
    var shadow: GBSettingsShadow = GBSettingsShadow()
    var iconRight: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)
    var iconLeft: GBIcon = GBSettingsHelper.buildDefaultSettingsIcon(fontColor)

    constructor()

    constructor(node: JsonNode?, fallbackGBSettingsState: GBSettingsState) {
        // These assignments share the fallback's objects rather than building new ones.
        background = fallbackGBSettingsState.background
        border = fallbackGBSettingsState.border
        fontColor = fallbackGBSettingsState.fontColor
        titleColor = fallbackGBSettingsState.titleColor
        helperColor = fallbackGBSettingsState.helperColor
        shadow = fallbackGBSettingsState.shadow
        iconRight = fallbackGBSettingsState.iconRight
        iconLeft = fallbackGBSettingsState.iconLeft

        if (node == null) return

        var data = Settings.getObject(node, JSON_BACKGROUND)
        if (data != null)
        {
            background = GBSettingsBackground(data, GBSettingsHelper.buildDefaultSettingsBackground())
        }

        data = Settings.getObject(node, JSON_BORDER)
        if (data != null) border = GBSettingsBorder(data)

        val fontColorJson = Settings.getColor(node, JSON_FONT_COLOR, fallbackGBSettingsState.fontColor)
        // The JSON font color, or the fallback's if the key is missing, is written onto the
        // current icons before any iconRight or iconLeft key replaces them.
        iconLeft.color = fontColorJson
        iconRight.color = fontColorJson
        fontColor = fontColorJson

        helperColor = Settings.getColor(node, JSON_HELPER_COLOR, fallbackGBSettingsState.helperColor)
        titleColor = Settings.getColor(node, JSON_TITLE_COLOR, fallbackGBSettingsState.titleColor)

        data = Settings.getObject(node, JSON_SHADOW)
        if (data != null) shadow = GBSettingsShadow(data)

        data = Settings.getObject(node, JSON_ICONRIGHT)
        if (data != null) iconRight = GBIcon(data, GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconRight.color))

        data = Settings.getObject(node, JSON_ICONLEFT)
        if (data != null) iconLeft = GBIcon(data, GBSettingsHelper.buildDefaultSettingsIcon(fallbackGBSettingsState.iconLeft.color))
    }

    /**
     * Both keys are always assigned, so setIconsKey("a") also sets iconRight's key to the empty
     * default.
     */
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }
}
