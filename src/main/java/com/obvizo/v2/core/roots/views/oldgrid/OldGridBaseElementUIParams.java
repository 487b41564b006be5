package com.obvizo.v2.core.roots.views.oldgrid;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Look of the old grid menu and of its elements, read from the settings of one browsing mode by
 * generateParameters. The menu view, the element views and the indicators read the public fields
 * directly.
 */
public class OldGridBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    public boolean mHeaderEnabled;
    public boolean mFooterEnabled;

    // Shared look of the grid links, unless a link overrides it
    public GBSettingsFont mOverridableTitleFont;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    /**
     * Image keys of the textures drawn into black and white icons, null when none is set.
     */
    public String mOverridableIconNormaltexture;
    public String mOverridableIconSelectedtexture;
    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Reads every value of the mode's settings; the location is not needed. mTitleFont, read by
     * the login and logo views, is the links' title font.
     *
     * @return this, so that the call can follow the constructor
     */
    @Override
    public OldGridBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(browsingModeType);
        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(browsingModeType);

        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(browsingModeType);
        mTitleFont = mOverridableTitleFont;
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(browsingModeType);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(browsingModeType);
        mOverridableIconNormaltexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormaltexture(browsingModeType).getImageUrl();
        mOverridableIconSelectedtexture = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedtexture(browsingModeType).getImageUrl();
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType);

        return this;
    }
}
