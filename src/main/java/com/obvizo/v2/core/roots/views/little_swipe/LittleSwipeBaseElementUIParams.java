package com.obvizo.v2.core.roots.views.little_swipe;

import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingSettingsConstants;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Look of the little swipe menu and of its elements, read from the settings of one browsing mode
 * by generateParameters. The menu view, the element views and the indicators read the public
 * fields directly.
 */
public class LittleSwipeBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {

	// Menu
	public BrowsingSettingsConstants.MenuWidth mWidth;
	public int mBackgroundcolor;
	public GBSettingsGradient mBackgroundgradient;
	public GBSettingsImage mBackgroundimage;
	public GBSettingsImage mSelectedBackgroundimage;

	// Header, body and footer
	public boolean mHeaderEnabled;
	public int mHeaderBackgroundcolor;
	public int mBodySeparatorColor;
	public boolean mFooterEnabled;
	public int mFooterBackgroundcolor;

	// Shared look of the links, unless a link overrides it
	public GBSettingsFont mOverridableTitleFont;
	public int mOverridableIconNormalcolor;
	public int mOverridableIconSelectedcolor;
	public int mOverridableSelectedBackgroundcolor;
	public int bulletColor;
	public int bulletBackgroundColor;

	/**
	 * Reads every value of the mode's settings; the location is not needed, the views choose the
	 * header or footer values by location themselves.
	 *
	 * @return this, so that the call can follow the constructor
	 */
	@Override
	public LittleSwipeBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
		mWidth = BrowsingSettings.getGBSettingsRootBrowsingWidth(browsingModeType);
		mBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(browsingModeType);
		mBackgroundgradient = BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(browsingModeType);
		mBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(browsingModeType);
		mSelectedBackgroundimage = BrowsingSettings.getGBSettingsRootBrowsingBodySelectedbackgroundimage(browsingModeType);

		mHeaderEnabled = BrowsingSettings.getGBSettingsRootBrowsingHeaderEnabled(browsingModeType);
		mHeaderBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingHeaderBackgroundColor(browsingModeType);
		mBodySeparatorColor = BrowsingSettings.getGBSettingsRootBrowsingBodySeparatorColor(browsingModeType);
		mFooterEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(browsingModeType);
		mFooterBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(browsingModeType);

		mOverridableTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(browsingModeType);
		mOverridableIconNormalcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconNormalcolor(browsingModeType);
		mOverridableIconSelectedcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableIconSelectedcolor(browsingModeType);
		mOverridableSelectedBackgroundcolor = BrowsingSettings.getGBSettingsRootBrowsingOverridableSelectedbackgroundcolor(browsingModeType);
		bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType);
		bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType);

		return this;
	}
}
