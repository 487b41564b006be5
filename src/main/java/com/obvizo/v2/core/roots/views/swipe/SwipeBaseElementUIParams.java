package com.obvizo.v2.core.roots.views.swipe;

import android.view.Gravity;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Look of the swipe menu and of its elements, read from the settings of one browsing mode by
 * generateParameters. The menu view and the element views read the public fields directly; each
 * element picks the header, body or footer values that match its own location.
 */
public class SwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

    // Menu background
    public int mBackgroundcolor;
    public GBSettingsGradient mBackgroundgradient;
    public GBSettingsImage mBackgroundimage;
    public GBSettingsImage mSelectedBackgroundimage;

    // Header
    public boolean mHeaderEnabled;
    public boolean mHeaderFloating;
    public int mHeaderBackgroundcolor;
    public int mHeaderHorizontalAlignGravity;
    public int mHeaderMarginLeft;

    // Body
    public int mBodyCellheight;
    public int mBodyHorizontalAlignGravity;
    public int mBodyVerticalAlignGravity;
    public int mBodyMarginLeft;

    // Footer
    public boolean mFooterEnabled;
    public boolean mFooterFloating;
    public int mFooterBackgroundcolor;
    public int mFooterHorizontalAlignGravity;
    public int mFooterMarginLeft;

    // Shared look of the links, unless a link overrides it
    public GBSettingsFont mOverridableTitleFont;
    public boolean mOverridableShowIcon;
    public int mOverridableIconNormalcolor;
    public int mOverridableIconSelectedcolor;
    public int mOverridableSelectedBackgroundcolor;
    public int bulletColor;
    public int bulletBackgroundColor;

    /**
     * Reads every value of the mode's settings. The location is not needed here: the values of
     * each part of the menu are all read, and the views choose by location.
     *
     * @return this, so that the call can follow the constructor
     */
    @Override
    public SwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
        mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(browsingModeType);
        mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(browsingModeType);
        mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(browsingModeType);
        mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBodySelectedbackgroundimage(browsingModeType);

        mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(browsingModeType);
        mHeaderFloating = BrowsingSettings.getGBSettingsRootBrowsingHeaderFloating(browsingModeType);
        mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(browsingModeType);
        mHeaderHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingHeaderHotizontalalign(browsingModeType), Gravity.CENTER_HORIZONTAL);
        mHeaderMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingHeaderMargin(browsingModeType).getLeftMargin();

        mBodyCellheight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(browsingModeType);
        mBodyHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingBodyHorizontalalign(browsingModeType), Gravity.LEFT);
        mBodyVerticalAlignGravity = convertVerticalAlignToGravity(BrowsingSettings.getGBSettingsRootBrowsingBodyVerticalalign(browsingModeType));
        mBodyMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingBodyMargin(browsingModeType).getLeftMargin();

        mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(browsingModeType);
        mFooterFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(browsingModeType);
        mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(browsingModeType);
        mFooterHorizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity(
                BrowsingSettings.getGBSettingsRootBrowsingFooterHorizontalalign(browsingModeType), Gravity.CENTER_HORIZONTAL);
        mFooterMarginLeft = BrowsingSettings.getGBSettingsRootBrowsingFooterMargin(browsingModeType).getLeftMargin();

        mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(browsingModeType);
        mOverridableShowIcon = BrowsingSettings.getGBSettingsRootBrowsingOverridableShowicon(browsingModeType);
        mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(browsingModeType);
        mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(browsingModeType);
        mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(browsingModeType);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType);
        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType);

        return this;
    }

    /**
     * Gravity of a vertical alignment text ("top", "center", "bottom"); TOP for anything else.
     */
    static int convertVerticalAlignToGravity(String align) {
        if ("center".equals(align)) {
            return Gravity.CENTER_VERTICAL;
        } else if ("bottom".equals(align)) {
            return Gravity.BOTTOM;
        }
        return Gravity.TOP;
    }
}
