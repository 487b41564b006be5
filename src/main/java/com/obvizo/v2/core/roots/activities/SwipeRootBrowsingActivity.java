/*
 * Swipe-mode root browsing screen on top of BaseSwipeRootBrowsingActivity; it supplies only its
 * mode type and a lazily created SwipeRootMenuView.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

public class SwipeRootBrowsingActivity extends  BaseSwipeRootBrowsingActivity<SwipeRootMenuView> {

    private SwipeRootMenuView mSwipeMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }

    @Override
    protected SwipeRootMenuView getRootMenuView() {
        // Created on the first call and reused afterwards, so every caller gets the same instance.
        if (mSwipeMenuView == null) {
            mSwipeMenuView = new SwipeRootMenuView(this);
        }
        return mSwipeMenuView;
    }

}
