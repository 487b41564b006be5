package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.data.Settings

/**
 * Settings of a selection box field (checkbox or radio button), from a node like:
 * { "fillStyle": "outlined", "size": "small", "color": "#464646", "font": {...}, "shape": {...},
 *   "selected": { "color": ..., "textColor": ... }, "errorColor": ..., "headerTitleFont": {...},
 *   "headerHelperFont": {...} }.
 * Every value has a default, so a null node still gives a usable box.
 */
class GBSettingsSelectionBox(json: JsonNode?) {

    companion object {
        const val FILL_STYLE_OUTLINED = "outlined"
        const val FILL_STYLE_FILLED = "filled"
        private const val SIZE_MEDIUM = "medium"
        private const val SIZE_LARGE = "large"
        private const val DEFAULT_COLOR = 0xFF464646.toInt()
    }

    private val JSON_FILL_STYLE = "fillStyle"
    private val JSON_SIZE = "size"
    private val JSON_COLOR = "color"
    private val JSON_FONT = "font"
    private val JSON_SHAPE = "shape"
    private val JSON_SELECTED = "selected"
    private val JSON_ERROR_COLOR = "errorColor"
    private val JSON_HEADER_TITLE_FONT = "headerTitleFont"
    private val JSON_HEADER_HELPER_FONT = "headerHelperFont"

    /** "outlined" or "filled"; the fields apply no style for any other value. */
    var fillStyle: String = FILL_STYLE_OUTLINED
    var size: GBUISelectionBoxStyle.GBUISelectionBoxDimension = GBUISelectionBoxStyle.GBUISelectionBoxDimension.SMALL
    /** The box color when not selected. */
    var color: GBUIColor = GBUIColor(DEFAULT_COLOR)
    var font: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsFont(GBSettingsHelper.DEFAULT_SELECTION_BOX_FONT_SIZE)
    var shape: GBSettingsShape = GBSettingsShape()
    /** The box and text colors when selected. */
    var selected: GBSettingsSelectionBoxState = GBSettingsSelectionBoxState(null)
    var errorColor: GBUIColor = GBUIColor(GBSettingsHelper.DEFAULT_ERROR_COLOR)
    var headerTitleFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
    var headerHelperFont: GBSettingsFont = GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()

    init {
        json?.let {
            fillStyle = Settings.getString(it, JSON_FILL_STYLE, FILL_STYLE_OUTLINED)
            size = when (Settings.getString(it, JSON_SIZE, "")) {
                SIZE_MEDIUM -> GBUISelectionBoxStyle.GBUISelectionBoxDimension.MEDIUM
                SIZE_LARGE -> GBUISelectionBoxStyle.GBUISelectionBoxDimension.LARGE
                else -> GBUISelectionBoxStyle.GBUISelectionBoxDimension.SMALL
            }
            color = GBUIColor(Settings.getColor(it, JSON_COLOR, DEFAULT_COLOR))
            font = GBSettingsFont.Builder(Settings.getObject(it, JSON_FONT), font).build()
            shape = GBSettingsShape(Settings.getObject(it, JSON_SHAPE), shape)
            // The selected colors fall back to #464646, like the box color.
            selected = GBSettingsSelectionBoxState(Settings.getObject(it, JSON_SELECTED))
            errorColor = GBUIColor(Settings.getColor(it, JSON_ERROR_COLOR, GBSettingsHelper.DEFAULT_ERROR_COLOR))
            headerTitleFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_HEADER_TITLE_FONT),
                GBSettingsHelper.buildDefaultSettingsHeaderTitleFont()
            ).build()
            headerHelperFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_HEADER_HELPER_FONT),
                GBSettingsHelper.buildDefaultSettingsHeaderHelperFont()
            ).build()
        }
    }
}
