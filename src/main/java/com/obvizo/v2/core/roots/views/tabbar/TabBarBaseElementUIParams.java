/*
 * Holds the look of the tab bar for one browsing mode as plain public fields, filled from
 * BrowsingSettings by generateParameters. The fields fall into three groups: the bottom bar, the
 * defaults a tab uses unless it overrides them, and the fullscreen menu reached from the bar.
 * Nothing is read lazily. Each value is a snapshot taken at the call, so a settings change shows
 * only after generateParameters runs again.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Look of the tab bar, read from the settings of one browsing mode by generateParameters: the
 * bottom bar and its tabs, then (other*) the fullscreen "others" menu and its rows. The views and
 * indicators read the public fields directly.
 */
public class TabBarBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    // Bottom bar
    public int backgroundColor;
    /**
     * Read next to backgroundColor and backgroundImage; this class does not decide which of the
     * three wins.
     */
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage backgroundImage;
    public int borderColor;
    public int separatorColor;
    /**
     * Enum from BrowsingSettingsConstants, read for the whole bar and not per tab.
     */
    public BrowsingSettingsConstants.ShowTitleType showTitleType;

    // Tabs, unless a tab overrides them
    public GBSettingsFont overridableTitlefont;
    /**
     * Before generateParameters runs, these ints are 0, the objects are null and otherShowIcon is
     * false, by Java defaults.
     */
    public int overridableIconNormalColor;
    public int overridableIconSelectedColor;
    public int overridableSelectedBackgroundColor;
    public GBSettingsImage overridableSelectedBackgroundImage;
    public int bulletColor;
    public int bulletBackgroundColor;

    // Fullscreen "others" menu
    public int otherBackgroundcolor;
    public GBSettingsImage otherBackgroundimage;
    public int otherSeparatorColor;
    /**
     * The "other" fields mirror the bar's fields but come from separate settings getters, so the
     * menu can differ from the bar.
     */
    public SettingsConstants.SeparatorType otherSeparatorType;
    public GBSettingsFont otherOverridableTitlefont;
    public int otherOverridableIconNormalColor;
    public int otherOverridableIconSelectedColor;
    public boolean otherShowIcon;

    /**
     * Reads every value of the mode's settings; the location is not needed.
     *
     * @return this, so that the call can follow the constructor
     */
    @Override
    public TabBarBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
        // Every field is overwritten, 21 reads in all, each keyed only by browsingModeType, so one
        // instance can be refilled for another mode without stale values left over.
        backgroundColor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(browsingModeType);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(browsingModeType);
        backgroundImage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(browsingModeType);
        borderColor = BrowsingSettings.getGBSettingsRootBrowsingBordercolor(browsingModeType);
        separatorColor = BrowsingSettings.getGBSettingsRootBrowsingSeparatorColor(browsingModeType);
        showTitleType = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowTitleType(browsingModeType);

        // The overridable values are the bar-wide defaults; this method reads no per-tab setting.
        overridableTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(browsingModeType);
        overridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(browsingModeType);
        overridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(browsingModeType);
        overridableSelectedBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(browsingModeType);
        overridableSelectedBackgroundImage = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundimage(browsingModeType);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType);

        // Menu values are read in the same call, so the bar and its menu always come from the same
        // mode.
        otherBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundColor(browsingModeType);
        otherBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingOtherBackgroundImage(browsingModeType);
        otherSeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorColor(browsingModeType);
        otherSeparatorType = BrowsingSettings.getGBSettingsRootBrowsingOtherSeparatorType(browsingModeType);
        otherOverridableTitlefont = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableTitlefont(browsingModeType);
        otherOverridableIconNormalColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconNormalcolor(browsingModeType);
        otherOverridableIconSelectedColor = BrowsingSettings.getGBSettingsRootBrowsingOtherOverridableIconSelectedcolor(browsingModeType);
        otherShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOtherShowIcon(browsingModeType);

        return this;
    }
}
