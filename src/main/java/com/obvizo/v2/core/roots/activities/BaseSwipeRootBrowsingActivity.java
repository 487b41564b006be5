/*
 * Hosts the menu view in a DrawerLayout and keeps the drawer and the base class's open flag in
 * step. onCreate replaces the base layout with the swipe layout, looks the content and menu
 * containers up again, wires the drawer, then calls initUI. Drawer callbacks call showMenu or
 * hideMenu, which only move the drawer when the flag changes.
 */
package com.obvizo.v2.core.roots.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

/**
 * Root activity that holds a drawer menu to switch between sections
 */
public abstract class BaseSwipeRootBrowsingActivity<TypeMenu extends AbsRootMenuView>
        extends AbsRootBrowsingActivity<TypeMenu>
        implements DrawerLayout.DrawerListener {

    private DrawerLayout mDrawerLayout;

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The base onCreate inflated its own layout first; this layout replaces it, so the
        // containers are looked up again here.
        setContentView(R.layout.browsing_root_base_swipe_activity);
        mContent = findViewById(R.id.root_activity_content);
        mMenuContainer = findViewById(R.id.root_menu_activity_container);
        mDrawerLayout = findViewById(R.id.root_activity_drawer_layout);

        setupDrawerLayout();

        initUI();

    }

    protected void setupDrawerLayout() {
        mMenuContainer.addView(getRootMenuView());

        mDrawerLayout.closeDrawer(getMenuContainer());

        //register the listener to keep the menu state in sync with the drawer
        mDrawerLayout.addDrawerListener(this);
        if (BrowsingSettings.getGBSettingsRootBrowsingContentopacity(getBrowsingModeType())) {
            // Half-transparent black scrim over the content when content opacity is enabled, none
            // otherwise.
            mDrawerLayout.setScrimColor(0x80000000);
        } else {
            mDrawerLayout.setScrimColor(Color.TRANSPARENT);
        }
    }

    @Override
    public boolean showMenu() {
        if (super.showMenu()) {
            mDrawerLayout.openDrawer(getMenuContainer());
            return true;
        }

        return false;
    }

    @Override
    public boolean hideMenu() {
        if (super.hideMenu()) {
            mDrawerLayout.closeDrawers();
            return true;
        }

        return false;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // A swipe open updates the flag here. Example: a code call to showMenu sets the flag, then
        // openDrawer triggers this callback, whose showMenu returns false, so nothing repeats.
        showMenu();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        hideMenu();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
