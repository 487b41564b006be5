/*
 * Root browsing screen for the old-grid mode. onCreate inflates the grid layout into the base
 * class's menu container, keeps the root menu view so getRootMenuView can return it, then calls
 * initUI. postOpenElementItem decides whether an item is passed on to the base class to be opened.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class OldGridRootBrowsingActivity extends AbsRootBrowsingActivity<OldGridRootMenuView> {

    private OldGridRootMenuView mOldGridMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    protected int getInitialNavigationDepth() {
        // Navigation starts one level deep; the scratch screen starts at 0.
        return 1;
    }

    @Override
    protected OldGridRootMenuView getRootMenuView() {
        return mOldGridMenuView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.browsing_root_oldgrid_activity, getMenuContainer(), true);

        // Assigned before initUI; until this line getRootMenuView returns null.
        mOldGridMenuView = findViewById(R.id.root_menu_view);

        initUI();
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem item) {
        // When the start-open setting is on for this mode, an item is dropped if it has no link,
        // has a URL link, or links to a section whose type is CLICKTO. Any other item goes to the
        // base class, and so does every item when the setting is off. Example: with the setting
        // on, a section link whose section type is CLICKTO is discarded, while a section link of
        // any other type is opened.
        boolean shouldDiscardItem = false;
        if (BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            GBLinkNavigation linkNavigation = item.getLinkNavigation();
            if (linkNavigation == null) {
                shouldDiscardItem = true;
            } else {
                if (linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_URL
                        || (linkNavigation.getType() == GBLinkNavigation.GBLinkNavigationType.GBLINK_TYPE_SECTION
                        && Settings.getGbsettingsSectionsType(linkNavigation.getSectionid()) == SettingsConstants.ModuleType.CLICKTO)) {
                    shouldDiscardItem = true;
                }
            }
        }

        if (!shouldDiscardItem) {
            super.postOpenElementItem(item);
        }
    }

}
