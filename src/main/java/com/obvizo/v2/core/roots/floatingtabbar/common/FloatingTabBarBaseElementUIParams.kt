/*
 * Holds the look of one floating tab bar element, with every value read from BrowsingSettings for
 * a given browsing mode type. generateParameters must run before any lateinit field (title fonts,
 * icons, shadow) is read, or Kotlin throws UninitializedPropertyAccessException. Until then the
 * int colors stay 0 and the other fields keep their declared defaults. The fields form two groups:
 * the plain ones describe the bar element itself, and the "other" ones are read by the fullscreen
 * menu cell indicators. generateParameters returns the same instance, so a caller can create and
 * fill it in one expression, as getUIParameters does.
 */
package com.obvizo.v2.core.roots.floatingtabbar.common

import com.obvizo.gbuikit.styles.GBUIShape
import com.obvizo.v2.core.data.models.settings.GBSettingsFont
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient
import com.obvizo.v2.core.data.models.settings.GBSettingsImage
import com.obvizo.v2.core.data.models.settings.GBSettingsShadow
import com.obvizo.v2.core.data.models.settings.GBSettingsShape
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.BrowsingSettingsConstants
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator

/**
 * The UIParameter of a Element for the Floating Tab Bar Menu.
 * Do not forget to call [generateParameters].
 */
class FloatingTabBarBaseElementUIParams : GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters() {
    /**
     * Nullable because the settings lookup may yield no gradient, so readers must handle null.
     */
    var backgroundGradient: GBSettingsGradient? = null
        private set
    var backgroundColor = 0
        private set
    /**
     * Stays ALWAYS until generateParameters overwrites it with the mode's configured value.
     */
    var showTitleType = BrowsingSettingsConstants.ShowTitleType.ALWAYS
        private set
    /**
     * Unlike the private-set fields, the lateinit fields have public setters, so code outside this
     * class can replace them after generation.
     */
    lateinit var overridableTitleFont: GBSettingsFont
    lateinit var overridableIcon: GBSettingsImage
    var borderColor = 0
        private set
    var bulletColor = 0
        private set
    var bulletBackgroundColor = 0
        private set
    lateinit var shadow: GBSettingsShadow
    var overridableIconNormalColor = 0
        private set
    var overridableIconSelectedColor = 0
        private set
    var overridableSelectedBackgroundColor = 0
        private set
    /**
     * Nullable; no selected background image is a valid result of the lookup.
     */
    var overridableSelectedBackgroundImage: GBSettingsImage? = null
        private set
    var otherBackgroundColor = 0
        private set
    /**
     * BLUR is only the value before generation, not the mode's configured effect.
     */
    var otherBackgroundEffect = BrowsingSettings.BrowsingBgEffectType.BLUR
        private set
    lateinit var otherOverridableTitleFont: GBSettingsFont
    var otherShowIcon = true
        private set
    lateinit var otherOverridableIcon: GBSettingsImage
    var otherOverridableIconNormalColor = 0
        private set
    var otherCellBackgroundColor = 0
        private set
    var otherCloseIconColor = 0
        private set

    /**
     * Generate the Parameters according to [BrowsingSettings.GBBrowsingModeType].
     *
     * @param type     browsing mode type
     * @param location location of the Element (not used here)
     * @return current instance of **FloatingTabBarBaseElementUIParams**
     */
    override fun generateParameters(
            type: BrowsingSettings.GBBrowsingModeType?,
            location: GBBaseBrowsingElementItem.BrowsingElementLocation?
    ): FloatingTabBarBaseElementUIParams {
        // Replaces the inherited background shape with a new CUSTOM-type shape on each call,
        // whatever the mode type is.
        mBackgroundShape = GBSettingsShape(null, GBUIShape.ShapeType.CUSTOM)
        // Each lookup takes only the mode type, which may be null and is passed straight on;
        // location plays no part in any value set here.
        backgroundGradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(type)
        backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(type)
        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(type)
        overridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(type)
        overridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableIcon(type)
        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(type)
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(type)
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(type)
        shadow = BrowsingSettings.getGBSettingsRootBrowsingShadow(type)
        overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(type)
        overridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(type)
        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(type)
        overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(type)
        otherBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(type)
        otherBackgroundEffect = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundeffect(type)
        otherOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(type)
        otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(type)
        otherOverridableIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIcon(type)
        otherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(type)
        otherCellBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCellBackgroundColor(type)
        otherCloseIconColor = BrowsingSettings.getGBSettingsRootBrowsingOtherCloseIconColor(type)
        // Returning this allows the chained call
        // FloatingTabBarBaseElementUIParams().generateParameters(...).
        return this
    }
}
