/*
 * Root browsing screen for tab-bar mode, with a bottom bar and a full-screen menu view. onCreate
 * inflates the layout into the menu container, creates the full-screen view and attaches it to the
 * bottom bar, runs initUI, lifts the player placeholder above the bar, and hides the bar while the
 * keyboard is shown. openElementItem sends each item one of three ways. showMenu switches to the
 * "others" menu entry and gives the full-screen view to that fragment if it has not received it
 * yet.
 */
package com.obvizo.v2.core.roots.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.data.links.GBLinkNavigationController;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.fragments.TabbarRootOtherMenuFragment;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenRootMenuView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class TabBarRootBrowsingActivity extends AbsRootBrowsingActivity<TabBarBottomRootMenuView> {

    private TabBarBottomRootMenuView mTabBarBottomRootMenuView;
    /**
     * Created in code rather than taken from the layout; the same instance is shared by the bottom
     * bar and the others-menu fragment.
     */
    private TabBarFullscreenRootMenuView mTabBarFullscreenRootMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    @Override
    protected TabBarBottomRootMenuView getRootMenuView() {
        return mTabBarBottomRootMenuView;
    }

    @Override
    public void onBackPressed() {
        // The menu is marked closed before the base class handles back.
        setMenuOpened(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.browsing_root_tabbar_activity, getMenuContainer(), true);

        mTabBarFullscreenRootMenuView = new TabBarFullscreenRootMenuView(this);

        mTabBarBottomRootMenuView = findViewById(R.id.root_menu_bottom_view);
        // Both menu views exist and are linked before initUI runs.
        mTabBarBottomRootMenuView.attachFullscreenMenuView(mTabBarFullscreenRootMenuView);


        initUI();

        // The bottom margin equals the tab bar height, so the player placeholder sits above the
        // bar instead of under it.
        ViewGroup.MarginLayoutParams lpPlayerPH = (ViewGroup.MarginLayoutParams) findViewById(R.id.view_transversal_player_placeholder).getLayoutParams();
        lpPlayerPH.bottomMargin = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height);
        findViewById(R.id.view_transversal_player_placeholder).setLayoutParams(lpPlayerPH);

        // Hide the bottom tab bar while the keyboard is shown
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                final WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
                // Example: the keyboard appears, so ime insets are visible; InsetsManager is told
                // VISIBLE and the bar becomes GONE. When the keyboard hides, the bar is made
                // visible again.
                boolean visible = insetsCompat.isVisible(WindowInsetsCompat.Type.ime());

                InsetsManager.INSTANCE.setOnKeyboardVisibility(visible ? InsetsManager.OnScreenVisibility.VISIBLE : InsetsManager.OnScreenVisibility.GONE);

                mTabBarBottomRootMenuView.setVisibility(visible ? View.GONE : View.VISIBLE);

                // The insets are passed to the decor view's own handling, so its default inset
                // processing still happens after the bar is toggled.
                return getWindow().getDecorView().onApplyWindowInsets(windowInsets);
            }
        });

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void openElementItem(GBBaseBrowsingElementItem rootBrowsingElementItem) {
        // The checks run in order. An "other menu" item selects its indicator and opens the menu.
        // An item on the full-screen menu, or one linking to a CLICKTO section, opens its link
        // directly through GBLinkNavigationController. Anything else uses the base behaviour.
        if(rootBrowsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            getRootMenuView().selectElementIndicator(rootBrowsingElementItem.getElementId());
            showMenu();
        }
        else if((rootBrowsingElementItem instanceof ITabBarElementValidation && ((ITabBarElementValidation)rootBrowsingElementItem).isOnFullscreenMenu())
            || Settings.getGbsettingsSectionsType(rootBrowsingElementItem.getLinkNavigation().getSectionid()) == SettingsConstants.ModuleType.CLICKTO){
            GBLinkNavigationController.openLinkNavigation(this, rootBrowsingElementItem.getLinkNavigation(), true);
        }else {
            super.openElementItem(rootBrowsingElementItem);
        }
    }

    @Override
    public boolean showMenu() {
        // The fragment work below only happens when the base class actually showed the menu; the
        // base result is returned unchanged.
        boolean showMenu =  super.showMenu();
        if(showMenu){
            Fragment currentMenuFragment = switchMenuEntry("others");
            if(currentMenuFragment instanceof  TabbarRootOtherMenuFragment){
                TabbarRootOtherMenuFragment tabbarFragment = (TabbarRootOtherMenuFragment)currentMenuFragment;
                // The isAlreadyViewAttached check stops the same full-screen view from being
                // attached again each time the menu is reopened.
                if(!tabbarFragment.isAlreadyViewAttached()) tabbarFragment.attachTabbarFullscreenMenuView(mTabBarFullscreenRootMenuView);
            }
        }
        return showMenu;
    }
}
