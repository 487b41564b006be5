/*
 * Collects the per-mode visual values that the slate element views read: title font, cell height,
 * alignment gravity, footer flags and colour, and bullet colours. generateParameters fills each
 * field from BrowsingSettings for the given mode and returns the same instance, so it can be
 * chained right after construction.
 */
package com.obvizo.v2.core.roots.views.slate;

import android.view.Gravity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

public class SlateBaseElementUIParams extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters {
    /**
     * Applied by the slate views as their minimum height; for non-body locations it is a pixel
     * size from resources.
     */
    public int cellHeight;
    public int bulletBackgroundColor;
    public int bulletColor;
    public int horizontalAlignGravity;
    public boolean footerIsEnabled;
    public boolean footerIsFloating;
    public int footerBackgroundColor;
    public GBSettingsFont mTitleFont;

    public SlateBaseElementUIParams generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation) {
        mTitleFont = BrowsingSettings.getGBSettingsRootBrowsingOverridableTitlefont(browsingModeType);

        // Only BODY elements take their height from the mode settings. Every other location uses
        // the fixed slate classic link default height dimension.
        switch (elementLocation) {
            case BODY:
                cellHeight = BrowsingSettings.getGBSettingsRootBrowsingBodyCellheight(browsingModeType);
                break;
            default:
                cellHeight = GBApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.browsing_slate_classic_link_default_height);
        }

        // The configured horizontal alignment becomes a Gravity value; the views OR it with a
        // vertical gravity of their own.
        horizontalAlignGravity = Settings.convertHorizontalSettingsAlignToGravity
                (BrowsingSettings.getGBSettingsRootBrowsingHorizontalalign(browsingModeType), Gravity.CENTER);

        footerIsFloating = BrowsingSettings.getGBSettingsRootBrowsingFooterFloating(browsingModeType);
        footerIsEnabled = BrowsingSettings.getGBSettingsRootBrowsingFooterEnabled(browsingModeType);
        footerBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingFooterBackgroundcolor(browsingModeType);

        bulletBackgroundColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletbackgroundcolor(browsingModeType);
        bulletColor = BrowsingSettings.getGBSettingsRootBrowsingOverridableBulletcolor(browsingModeType);

        return this;
    }

}
