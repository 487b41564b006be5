/*
 * Converts settings models into the style objects the GBUI kit components take, one builder per
 * style kind. Composite builders call the smaller ones: a background builds its gradient and
 * image, and a text-field state builds background, border, three fonts, shadow and two icons.
 * Image and icon builders look up bitmaps through DataManager. Some builders write into their
 * inputs, so the settings objects passed in may change.
 */
package com.obvizo.v2.core.data.models.settings

import com.obvizo.gbuikit.components.textfield.data.GBUITextFieldStateStyle
import com.obvizo.gbuikit.styles.GBUIColor
import com.obvizo.gbuikit.styles.GBUIFont
import com.obvizo.gbuikit.styles.GBUIGradient
import com.obvizo.gbuikit.styles.GBUIIcon
import com.obvizo.gbuikit.styles.GBUIImage
import com.obvizo.gbuikit.styles.GBUIOffset
import com.obvizo.gbuikit.styles.GBUIShadow
import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.gbuikit.styles.v2.GBUIBackgroundV2
import com.obvizo.gbuikit.styles.v2.GBUIBorderStyleV2
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.content.DataManager
import com.obvizo.v2.core.data.models.GBIcon

object GBUISettingsHelper {
    /**
     * Color is wrapped in GBUIColor and opacity passes through unchanged, while the nested image
     * builder may query DataManager here.
     */
    fun buildGBUIBackground(gbSettingsBackground: GBSettingsBackground): GBUIBackgroundV2 {
        return GBUIBackgroundV2(
            GBUIColor(gbSettingsBackground.color),
            gbSettingsBackground.opacity,
            buildGBUIGradient(gbSettingsBackground.gradient),
            buildGBUIImage(gbSettingsBackground.image)
        )
    }

    fun buildGBUIBorder(gbSettingsBorder: GBSettingsBorder): GBUIBorderStyleV2 {
        return GBUIBorderStyleV2(
            gbSettingsBorder.size,
            GBUIColor(gbSettingsBorder.color)
        )
    }

    fun buildGBUIFont(gbSettingsFont: GBSettingsFont): GBUIFont {
        return GBUIFont(
            gbSettingsFont.getTypeFace(),
            GBUIColor(gbSettingsFont.getColor()),
            gbSettingsFont.getSize().toFloat()
        )
    }

    fun buildGBUIGradient(gbSettingsGradient: GBSettingsGradient): GBUIGradient {
        return GBUIGradient(
            gbSettingsGradient.isEnabled(),
            gbSettingsGradient.getColors(),
            gbSettingsGradient.getStartPointX(),
            gbSettingsGradient.getStartPointY(),
            gbSettingsGradient.getEndPointX(),
            gbSettingsGradient.getEndPointY()
        )
    }

    /**
     * The three font objects are mutated, so after the call they hold this state's colors, and
     * reusing them for another state overwrites those colors.
     */
    fun buildGBUISettingsState(
        gbSettingsState: GBSettingsState,
        gbSettingsFont: GBSettingsFont,
        gbSettingsHelperFont: GBSettingsFont,
        gbSettingsTitleFont: GBSettingsFont
    ): GBUITextFieldStateStyle {
        // Colors must be set before buildGBUIFont reads them below, or the fonts would keep their
        // earlier colors.
        gbSettingsFont.setColor(gbSettingsState.fontColor)
        gbSettingsHelperFont.setColor(gbSettingsState.helperColor)
        gbSettingsTitleFont.setColor(gbSettingsState.titleColor)

        // The constructor takes the body font, then the title font, then the helper font, unlike
        // the parameter order.
        return GBUITextFieldStateStyle(
            buildGBUIBackground(gbSettingsState.background),
            buildGBUIBorder(gbSettingsState.border),
            buildGBUIFont(gbSettingsFont),
            buildGBUIFont(gbSettingsTitleFont),
            buildGBUIFont(gbSettingsHelperFont),
            buildGBUIShadow(gbSettingsState.shadow),
            buildGBUIIcon(gbSettingsState.iconLeft),
            buildGBUIIcon(gbSettingsState.iconRight)
        )
    }

    fun buildGBUIOffset(gbSettingsOffset: GBSettingsOffset): GBUIOffset {
        return GBUIOffset(gbSettingsOffset.getX(), gbSettingsOffset.getY())
    }

    fun buildGBUIShadow(gbSettingsShadow: GBSettingsShadow): GBUIShadow {
        // Only the CUSTOM level carries offset, blur and opacity; any other level passes just the
        // enabled flag, level, position and color, so those three settings go unused.
        return if (gbSettingsShadow.type === GBUIShadow.ShadowLevels.CUSTOM) {
            GBUIShadow(
                gbSettingsShadow.isEnabled,
                gbSettingsShadow.position,
                GBUIColor(gbSettingsShadow.color),
                buildGBUIOffset(gbSettingsShadow.offset),
                gbSettingsShadow.blur,
                gbSettingsShadow.opacity
            )
        } else {
            GBUIShadow(
                gbSettingsShadow.isEnabled,
                gbSettingsShadow.type,
                gbSettingsShadow.position,
                GBUIColor(gbSettingsShadow.color)
            )
        }
    }

    fun buildGBUIShape(gbSettingsShape: GBSettingsShape): GBUIShape {
        return GBUIShape(gbSettingsShape.type, gbSettingsShape.radius)
    }

    fun GBSettingsShape.toGBUIShape(): GBUIShape = buildGBUIShape(this)

    fun buildGBUIIcon(gbIcon: GBIcon): GBUIIcon {

        // Starts from the image a default GBSettingsImage yields, so an icon with an invalid key
        // still returns a GBUIIcon.
        val image = buildGBUIImage(GBSettingsImage())
        if(Utils.isStringValid(gbIcon.iconKey))
            image.bitmap = DataManager.instance().getSettingsIcon(gbIcon)
        return GBUIIcon(image = image)
    }

    fun buildGBUIImage(gbSettingsImage: GBSettingsImage): GBUIImage {
        // Null and empty URLs are turned into an empty string on the input itself, which keeps the
        // non-null assertion at the final return from throwing.
        if (gbSettingsImage.imageUrl == null || gbSettingsImage.imageUrl!!.isEmpty()) {
            gbSettingsImage.imageUrl = ""
        } else {
            // A bitmap found by DataManager takes priority; when it returns null the code falls
            // through to the URL-based image.
            val bmp = DataManager.instance().getSettingsBitmap(gbSettingsImage.imageUrl)
            if (bmp != null)
                return GBUIImage(bmp)
        }
        return GBUIImage(gbSettingsImage.imageUrl!!)
    }
}
