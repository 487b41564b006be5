package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldDimension
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFieldStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStateStyle
import com.obvizo.gbuikit.styles.selectionbox.GBUISelectionBoxStyle
import com.obvizo.v2.core.data.models.GBIcon

/**
 * Defaults of the form field settings (GBSettingsField, GBSettingsState, GBSettingsSelectionBox)
 * and the builders of the GBUIKit styles of the fields from those settings.
 */
object GBSettingsHelper {

    /** Red used for errors when the settings give no error color. */
    val DEFAULT_ERROR_COLOR: Int = 0xFFD32F2F.toInt()

    /** Text size of a selection box label. */
    const val DEFAULT_SELECTION_BOX_FONT_SIZE = 14

    private val DEFAULT_TEXT_COLOR: Int = 0xFF212121.toInt()
    private val DEFAULT_TITLE_COLOR: Int = 0xFF616161.toInt()
    private val DEFAULT_HELPER_COLOR: Int = 0xFF757575.toInt()
    private val DEFAULT_BACKGROUND_COLOR: Int = 0xFFFFFFFF.toInt()

    // region Defaults

    /**
     * An opaque white background, with an empty image (the GBUIKit style builders need one).
     */
    fun buildDefaultSettingsBackground(): GBSettingsBackground {
        return GBSettingsBackground().apply {
            color = DEFAULT_BACKGROUND_COLOR
            opacity = 1f
            image = GBSettingsImage()
        }
    }

    /**
     * The typed text: 14 for a small field, 16 for a medium one, 18 for a large one.
     */
    fun buildDefaultSettingsFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        return buildDefaultSettingsFont(
            when (size) {
                GBUITextFieldDimension.FieldSize.SMALL -> 14
                GBUITextFieldDimension.FieldSize.MEDIUM -> 16
                GBUITextFieldDimension.FieldSize.LARGE -> 18
            }
        )
    }

    /**
     * The default font (Settings' default font file) in the default text color.
     */
    fun buildDefaultSettingsFont(textSize: Int): GBSettingsFont {
        return buildFont(DEFAULT_TEXT_COLOR, textSize)
    }

    /**
     * The helper text under a field: 12, or 14 for a large field.
     */
    fun buildDefaultSettingsHelperFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        return buildFont(DEFAULT_HELPER_COLOR, if (size == GBUITextFieldDimension.FieldSize.LARGE) 14 else 12)
    }

    /**
     * The title of a field: 12 for a small field, 14 otherwise.
     */
    fun buildDefaultSettingsTitleFont(size: GBUITextFieldDimension.FieldSize): GBSettingsFont {
        return buildFont(DEFAULT_TITLE_COLOR, if (size == GBUITextFieldDimension.FieldSize.SMALL) 12 else 14)
    }

    /**
     * The title above a group of fields.
     */
    fun buildDefaultSettingsHeaderTitleFont(): GBSettingsFont {
        return buildFont(DEFAULT_TEXT_COLOR, 16)
    }

    /**
     * The helper text above a group of fields.
     */
    fun buildDefaultSettingsHeaderHelperFont(): GBSettingsFont {
        return buildFont(DEFAULT_HELPER_COLOR, 12)
    }

    private fun buildFont(color: Int, size: Int): GBSettingsFont {
        return GBSettingsFont().apply {
            this.color = color
            this.selectedColor = color
            this.size = size
        }
    }

    /**
     * An icon without key (nothing drawn until a key is set), in the given color.
     */
    fun buildDefaultSettingsIcon(color: Int): GBIcon {
        return GBIcon("", color)
    }

    /**
     * A state (focus, complete, disabled) that looks like the plain field. Each object is a copy,
     * since a state changes its icons' color.
     */
    fun buildDefaultSettingsState(
        background: GBSettingsBackground,
        border: GBSettingsBorder,
        fontColor: Int,
        helperColor: Int,
        titleColor: Int,
        shadow: GBSettingsShadow,
        iconLeft: GBIcon,
        iconRight: GBIcon
    ): GBSettingsState {
        return GBSettingsState().apply {
            this.background = GBSettingsBackground(background)
            this.border = GBSettingsBorder(border)
            this.fontColor = fontColor
            this.helperColor = helperColor
            this.titleColor = titleColor
            this.shadow = GBSettingsShadow(shadow)
            this.iconLeft = GBIcon(iconLeft)
            this.iconRight = GBIcon(iconRight)
        }
    }

    // endregion

    // region GBUIKit styles

    /**
     * The style of a text field or dropdown. isRtl aligns the field to the right.
     */
    fun buildGBFieldStyle(gbSettingsField: GBSettingsField, isRtl: Boolean): GBUIFieldStyle {
        return GBUIFieldStyle().apply {
            font = GBUISettingsHelper.buildGBUIFont(gbSettingsField.font)
            titleFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.titleFont)
            helperFont = GBUISettingsHelper.buildGBUIFont(gbSettingsField.helperFont)
            backgroundStyle = GBUISettingsHelper.buildGBUIBackground(gbSettingsField.background)
            borderStyle = GBUISettingsHelper.buildGBUIBorder(gbSettingsField.border)
            iconLeft = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconLeft)
            iconRight = GBUISettingsHelper.buildGBUIIcon(gbSettingsField.iconRight)
            shadow = GBUISettingsHelper.buildGBUIShadow(gbSettingsField.shadow)

            fieldAlignment = if (isRtl) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT
            fieldShape = GBUISettingsHelper.buildGBUIShape(gbSettingsField.shape)
            errorColor = GBUIColor(gbSettingsField.errorColor)
            fieldDimension = GBUITextFieldDimension(gbSettingsField.size)

            // buildGBUISettingsState recolors the fonts it is given, so each state gets copies.
            focusStyle = buildStateStyle(gbSettingsField, gbSettingsField.focus)
            completeStyle = buildStateStyle(gbSettingsField, gbSettingsField.complete)
            disableStyle = buildStateStyle(gbSettingsField, gbSettingsField.disabled)
        }
    }

    private fun buildStateStyle(gbSettingsField: GBSettingsField, state: GBSettingsState) =
        GBUISettingsHelper.buildGBUISettingsState(
            state,
            GBSettingsFont.CloneGBSettinsFont(gbSettingsField.font),
            GBSettingsFont.CloneGBSettinsFont(gbSettingsField.helperFont),
            GBSettingsFont.CloneGBSettinsFont(gbSettingsField.titleFont)
        )

    /**
     * The style of a checkbox or radio button. isRtl puts the box on the right.
     */
    fun buildGBSelectionBoxFieldStyle(gbSettingsBox: GBSettingsSelectionBox, isRtl: Boolean): GBUISelectionBoxStyle {
        val selectedFont = GBSettingsFont.CloneGBSettinsFont(gbSettingsBox.font)
        selectedFont.color = gbSettingsBox.selected.textColor.toInt()

        return GBUISelectionBoxStyle().apply {
            color = GBUIColor(gbSettingsBox.color)
            font = GBUISettingsHelper.buildGBUIFont(gbSettingsBox.font)
            shape = GBUISettingsHelper.buildGBUIShape(gbSettingsBox.shape)
            fieldAlignment = if (isRtl) GBUIFieldStyle.FieldAlignment.RIGHT else GBUIFieldStyle.FieldAlignment.LEFT
            boxDimension = gbSettingsBox.size
            selectedState = GBUISelectionBoxStateStyle(
                GBUISettingsHelper.buildGBUIFont(selectedFont),
                GBUIColor(gbSettingsBox.selected.color)
            )
        }
    }

    // endregion
}
