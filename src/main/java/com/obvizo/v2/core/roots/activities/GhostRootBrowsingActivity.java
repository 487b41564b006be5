/*
 * Root activity with no menu view: it opens the first section straight from onCreate instead of
 * calling initUI, in ghost browsing mode with a navigation depth of 1.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Root activity without any menu
 */
public class GhostRootBrowsingActivity extends AbsRootBrowsingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openFirstSection(false);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_GHOST;
    }

    @Override
    protected AbsRootMenuView getRootMenuView() {
        return null;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

}
