/*
 * Root browsing screen for the slate mode. onCreate inflates the slate layout into the base
 * class's menu container, keeps the root menu view that getRootMenuView returns, and then runs
 * initUI. postOpenElementItem filters which items the base class opens once the root is shown.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.views.slate.SlateRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SlateRootBrowsingActivity extends AbsRootBrowsingActivity<SlateRootMenuView> {

    private SlateRootMenuView mRootMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE;
    }

    @Override
    protected int getInitialNavigationDepth() {
        // Navigation starts one level deep, the same as the old-grid and tab-bar screens.
        return 1;
    }

    @Override
    protected SlateRootMenuView getRootMenuView() {
        return mRootMenuView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.browsing_root_slate_activity, getMenuContainer(), true);

        // Set before initUI; getRootMenuView returns null until this assignment.
        mRootMenuView = findViewById(R.id.root_menu_view);

        initUI();
    }

    @Override
    protected void postOpenElementItem(GBBaseBrowsingElementItem gbBaseBrowsingElementItem) {

        // With the start-open setting on for this mode, three cases are discarded: an item with no
        // link, an item with a URL link, and an item linking to a section whose type is CLICKTO.
        // Everything else, or every item when the setting is off, is passed to the base class.
        // Example: setting on and a section link of a non-CLICKTO type, so the item is opened
        // normally.
        boolean shouldDiscardItem = false;
        if (BrowsingSettings.getGBSettingsRootBrowsingStartopen(getBrowsingModeType())) {
            GBLinkNavigation linkNavigation = gbBaseBrowsingElementItem.getLinkNavigation();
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
            super.postOpenElementItem(gbBaseBrowsingElementItem);
        }

    }
}
