/*
 * Builds the full styling description of a text field from an optional JSON node. The init block
 * first fills every property with helper-built defaults sized for SMALL. When a node is given, it
 * then rebuilds each property from its sub-object, passing a freshly built default alongside most
 * of them. The order of resolution matters: the size string is mapped first because the font
 * defaults depend on it, the icon defaults take the main font colour, and the focus, complete and
 * disabled states are built last from the already resolved values. After construction, setIconsKey
 * can overwrite the key of both icons.
 */
package com.obvizo.v2.core.data.models.settings

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.v2.core.data.models.GBIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.DEFAULT_ERROR_COLOR
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsBackground
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsHeaderHelperFont
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsHeaderTitleFont
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsHelperFont
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsIcon
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsState
import com.obvizo.v2.core.data.models.settings.GBSettingsHelper.buildDefaultSettingsTitleFont
import com.obvizo.v2.data.Settings

import java.io.Serializable

/**
 * json may be null, in which case every property keeps the defaults assigned at the top of init.
 */
class GBSettingsField(json: JsonNode?) : Serializable {

    /**
     * FIELDS_TITLEIN and FIELDS_TITLEUP are public values for layout; the three size names are the
     * only strings getFieldSizeForString recognises.
     */
    companion object {
        private val FIELDS_SIZE_SMALL = "small"
        private val FIELDS_SIZE_MEDIUM = "medium"
        private val FIELDS_SIZE_LARGE = "large"
        val FIELDS_TITLEIN = "titlein"
        val FIELDS_TITLEUP = "titleup"
    }

    private val JSON_HEADERTITLEFONT = "headerTitleFont"
    private val JSON_HEADERHELPERFONT = "headerHelperFont"
    private val JSON_BACKGROUND = "background"
    private val JSON_BORDER = "border"
    private val JSON_FONT = "font"
    private val JSON_HELPERFONT = "helperFont"
    private val JSON_TITLEFONT = "titleFont"
    private val JSON_SHAPE = "shape"
    private val JSON_SIZE = "size"
    private val JSON_LAYOUT = "layout"
    private val JSON_ERRORCOLOR = "errorColor"
    private val JSON_ICONRIGHT = "iconRight"
    private val JSON_ICONLEFT = "iconLeft"
    private val JSON_SHADOW = "shadow"
    private val JSON_FOCUS = "focus"
    private val JSON_COMPLETE = "complete"
    private val JSON_DISABLED = "disabled"

    var headerTitleFont : GBSettingsFont
    var headerHelperFont : GBSettingsFont
    var background : GBSettingsBackground
    var border : GBSettingsBorder
    var size : GBUITextFieldDimension.FieldSize
    var font : GBSettingsFont
    var helperFont : GBSettingsFont
    var titleFont : GBSettingsFont
    var shape : GBSettingsShape
    var layout : String
    var errorColor : Int
    var iconRight : GBIcon
    var iconLeft : GBIcon
    var shadow : GBSettingsShadow
    var focus : GBSettingsState
    var complete : GBSettingsState
    var disabled : GBSettingsState

    /**
     * Defaults are assigned before the JSON branch so that every non-null property is initialised
     * even when json is null.
     */
    init {
        headerTitleFont = buildDefaultSettingsHeaderTitleFont()
        headerHelperFont = buildDefaultSettingsHeaderHelperFont()
        background = buildDefaultSettingsBackground()
        border = GBSettingsBorder()
        size = GBUITextFieldDimension.FieldSize.SMALL
        // The font defaults take the size as an argument, so size must be set before them; the
        // same ordering is repeated in the JSON branch.
        font = buildDefaultSettingsFont(size)
        helperFont = buildDefaultSettingsHelperFont(size)
        titleFont = buildDefaultSettingsTitleFont(size)
        shape = GBSettingsShape()
        layout = FIELDS_TITLEUP
        errorColor = DEFAULT_ERROR_COLOR
        // The icon defaults use the main font colour, so font has to be assigned before both
        // icons.
        iconLeft = buildDefaultSettingsIcon(font.color)
        iconRight = buildDefaultSettingsIcon(font.color)
        shadow = GBSettingsShadow()
        // All three states take the same arguments and read background, border, the three font
        // colours, shadow and both icons, so they must come after all of those.
        focus = buildDefaultSettingsState(
            background,
            border,
            font.color,
            helperFont.color,
            titleFont.color,
            shadow,
            iconLeft,
            iconRight
        )
        complete = buildDefaultSettingsState(
            background,
            border,
            font.color,
            helperFont.color,
            titleFont.color,
            shadow,
            iconLeft,
            iconRight
        )
        disabled = buildDefaultSettingsState(
            background,
            border,
            font.color,
            helperFont.color,
            titleFont.color,
            shadow,
            iconLeft,
            iconRight
        )

        json?.let {
            headerTitleFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_HEADERTITLEFONT),
                buildDefaultSettingsHeaderTitleFont()
            ).build()
            headerHelperFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_HEADERHELPERFONT),
                buildDefaultSettingsHeaderHelperFont()
            ).build()
            background = GBSettingsBackground(
                Settings.getObject(it, JSON_BACKGROUND),
                buildDefaultSettingsBackground()
            )
            // A missing border object falls back to a fresh GBSettingsBorder, which has size 1 and
            // colour 0.
            border = GBSettingsBorder(Settings.getObject(it, JSON_BORDER), GBSettingsBorder())
            // The fallback is "small"; for example "medium" yields MEDIUM, while an unknown value
            // such as "huge" still ends up as SMALL.
            val sizeString = Settings.getString(it, JSON_SIZE, FIELDS_SIZE_SMALL)
            size = getFieldSizeForString(sizeString)
            // These fonts are rebuilt after size so that their defaults match the size read from
            // JSON rather than the SMALL used above.
            font = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_FONT),
                buildDefaultSettingsFont(size)
            ).build()
            helperFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_HELPERFONT),
                buildDefaultSettingsHelperFont(size)
            ).build()
            titleFont = GBSettingsFont.Builder(
                Settings.getObject(it, JSON_TITLEFONT),
                buildDefaultSettingsTitleFont(size)
            ).build()
            shape = GBSettingsShape(Settings.getObject(it, JSON_SHAPE))
            // The current layout, which is FIELDS_TITLEUP from the defaults, is passed as the
            // fallback.
            layout = Settings.getString(it, JSON_LAYOUT, layout)
            errorColor = Settings.getColor(
                it,
                JSON_ERRORCOLOR,
                DEFAULT_ERROR_COLOR
            )

            // The default icon is built from the font just read from JSON, so it follows a
            // configured font colour.
            iconLeft =
                GBIcon(Settings.getObject(it, JSON_ICONLEFT), buildDefaultSettingsIcon(font.color))
            iconRight =
                GBIcon(Settings.getObject(it, JSON_ICONRIGHT), buildDefaultSettingsIcon(font.color))
            shadow = GBSettingsShadow(Settings.getObject(it, JSON_SHADOW))
            // Each state is given a default built from the values resolved above, so these three
            // assignments must stay after them.
            focus = GBSettingsState(
                Settings.getObject(it, JSON_FOCUS),
                buildDefaultSettingsState(
                    background,
                    border,
                    font.color,
                    helperFont.color,
                    titleFont.color,
                    shadow,
                    iconLeft,
                    iconRight
                )
            )
            complete = GBSettingsState(
                Settings.getObject(it, JSON_COMPLETE),
                buildDefaultSettingsState(
                    background,
                    border,
                    font.color,
                    helperFont.color,
                    titleFont.color,
                    shadow,
                    iconLeft,
                    iconRight
                )
            )
            disabled = GBSettingsState(
                Settings.getObject(it, JSON_DISABLED),
                buildDefaultSettingsState(
                    background,
                    border,
                    font.color,
                    helperFont.color,
                    titleFont.color,
                    shadow,
                    iconLeft,
                    iconRight
                )
            )
        }

    }

    /**
     * The comparison is exact and case-sensitive, so "Medium" or any other unmatched string gives
     * SMALL.
     */
    private fun getFieldSizeForString(sizeName: String): GBUITextFieldDimension.FieldSize {
        if (sizeName == FIELDS_SIZE_SMALL) return GBUITextFieldDimension.FieldSize.SMALL
        if (sizeName == FIELDS_SIZE_MEDIUM) return GBUITextFieldDimension.FieldSize.MEDIUM
        return if (sizeName == FIELDS_SIZE_LARGE) GBUITextFieldDimension.FieldSize.LARGE else GBUITextFieldDimension.FieldSize.SMALL
    }

    /**
     * Both keys are always written, so an omitted argument replaces that icon's key with the empty
     * default rather than leaving the key unchanged.
     */
    fun setIconsKey(iconLeftKey: String = "", iconRightKey: String = "") {
        iconLeft.iconKey = iconLeftKey
        iconRight.iconKey = iconRightKey
    }
}
