/*
 * Little swipe variant of the drawer activity, supplying its browsing mode and a lazily created
 * LittleSwipeRootMenuView.
 */
package com.obvizo.v2.core.roots.activities;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeRootMenuView;

public class LittleSwipeRootBrowsingActivity extends BaseSwipeRootBrowsingActivity<LittleSwipeRootMenuView> {

    private LittleSwipeRootMenuView mLittleSwipeMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
    }

    /**
     * Built on first call and cached, so the view added to the drawer container and the one the
     * base class refreshes are the same instance.
     */
    @Override
    protected LittleSwipeRootMenuView getRootMenuView() {
        if (mLittleSwipeMenuView == null) {
            mLittleSwipeMenuView = new LittleSwipeRootMenuView(this);
        }
        return mLittleSwipeMenuView;
    }

}
