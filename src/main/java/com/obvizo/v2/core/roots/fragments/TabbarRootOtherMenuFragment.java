/*
 * Fragment for the "other" section that hosts a fullscreen root menu view inside a container taken
 * from its layout. The menu view can be attached before or after onCreateView.
 * attachTabbarFullscreenMenuView stores the view and inserts it at once if the container exists,
 * and onCreateView inserts a stored view when it builds the layout. The layout is built once and
 * returned again on later calls.
 */
package com.obvizo.v2.core.roots.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;

public class TabbarRootOtherMenuFragment extends SimpleNavbarFragment {
    /**
     * Built on the first onCreateView and reused afterwards, so an attached menu view survives
     * view recreation.
     */
    private ViewGroup ///< Root menu content view
            layoutContainer;
    private FrameLayout layoutMenuContainer;
    private TabBarFullscreenRootMenuView attachedTabbarFullscreenMenuView;

    private void setupMenuLayoutParams() {
        // Runs only after the view was added to the FrameLayout container, whose addView supplies
        // FrameLayout params. The view is then stretched to fill the container before it
        // refreshes.
        FrameLayout.LayoutParams menuViewLayoutParams = (FrameLayout.LayoutParams) attachedTabbarFullscreenMenuView.getLayoutParams();
        menuViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        menuViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attachedTabbarFullscreenMenuView.refreshUIElements();
    }

    public void attachTabbarFullscreenMenuView(TabBarFullscreenRootMenuView menuView) {
        if (menuView != null) {
            // A view can have only one parent; adding one that still has a parent throws
            // IllegalStateException, so it is detached first.
            if (menuView.getParent() != null && menuView.getParent() instanceof ViewGroup) {
                ((ViewGroup) menuView.getParent()).removeView(menuView);
            }
            this.attachedTabbarFullscreenMenuView = menuView;

            // Before onCreateView the view is only stored; onCreateView adds it later.
            if (layoutMenuContainer != null) {
                layoutMenuContainer.removeAllViews();
                layoutMenuContainer.addView(this.attachedTabbarFullscreenMenuView);
                setupMenuLayoutParams();
            }
        }
    }

    public boolean isAlreadyViewAttached() {
        return (attachedTabbarFullscreenMenuView != null);
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSectionId = "other";
        // We might already have a root menu setup ready to be added
        if (layoutContainer == null) {
            layoutContainer = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
            // The menu layout is inflated into the content view supplied by the parent fragment,
            // and its container is then looked up from the whole root.
            inflater.inflate(R.layout.tabbar_root_other_menu_layout, getContentView(), true);
            layoutMenuContainer = (FrameLayout) layoutContainer.findViewById(R.id.layout_root_other_menu_container);
            if (attachedTabbarFullscreenMenuView != null) {
                layoutMenuContainer.removeAllViews();
                layoutMenuContainer.addView(attachedTabbarFullscreenMenuView);
                setupMenuLayoutParams();
            }
        }
        // Runs on every call, including when the cached layout is returned.
        mNavbar.removeRightButtons();
        return layoutContainer;
    }
}
