package com.obvizo.v2.core.roots.floatingtabbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarBottomRootMenuView;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenRootMenuView;

import kotlin.Unit;

/**
 * Floating tab bar mode. A rounded tab bar floats above the bottom of the content; when there are
 * more sections than tabs, its last tab opens the fullscreen "others" menu, drawn over the content
 * (blurred or not, as the settings say), which lists the remaining sections. Both views come from
 * the browsing_root_floating_tabbar_activity layout.
 */
public class FloatingTabBarRootBrowsingActivity extends AbsRootBrowsingActivity<FloatingTabBarBottomRootMenuView> {

    private FloatingTabBarBottomRootMenuView mBottomRootMenuView;
    private FloatingTabBarFullscreenRootMenuView mFullscreenRootMenuView;

    @Override
    protected BrowsingSettings.GBBrowsingModeType getBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR;
    }

    @Override
    protected int getInitialNavigationDepth() {
        return 1;
    }

    @Override
    protected FloatingTabBarBottomRootMenuView getRootMenuView() {
        return mBottomRootMenuView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater.from(this).inflate(R.layout.browsing_root_floating_tabbar_activity, getMenuContainer(), true);

        // The fullscreen menu blurs a snapshot of the content when the settings ask for it, and
        // closes through its cross.
        mFullscreenRootMenuView = findViewById(R.id.root_menu_fullscreen_view);
        mFullscreenRootMenuView.setBackgroundView(mContent);
        mFullscreenRootMenuView.setOnCloseButtonClick(() -> {
            hideMenu();
            return Unit.INSTANCE;
        });

        // Must exist and have the fullscreen view attached before initUI builds the indicators.
        mBottomRootMenuView = findViewById(R.id.root_menu_bottom_view);
        mBottomRootMenuView.attachFullscreenMenuView(mFullscreenRootMenuView);

        initUI();

        // Raises the player placeholder above the floating bar and the space kept under it.
        ViewGroup.MarginLayoutParams lpPlayerPH = (ViewGroup.MarginLayoutParams) findViewById(R.id.view_transversal_player_placeholder).getLayoutParams();
        lpPlayerPH.bottomMargin = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height)
                + 2 * getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_bottom_bottom_margin);
        findViewById(R.id.view_transversal_player_placeholder).setLayoutParams(lpPlayerPH);

        // Hide the floating bar while the keyboard is shown
        getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                final WindowInsetsCompat insetsCompat = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view);
                boolean visible = insetsCompat.isVisible(WindowInsetsCompat.Type.ime());

                InsetsManager.INSTANCE.setOnKeyboardVisibility(visible ? InsetsManager.OnScreenVisibility.VISIBLE : InsetsManager.OnScreenVisibility.GONE);
                mBottomRootMenuView.setVisibility(visible ? View.GONE : View.VISIBLE);

                return getWindow().getDecorView().onApplyWindowInsets(windowInsets);
            }
        });
    }

    /**
     * The "others" tab toggles the fullscreen menu instead of opening a section. Any other element,
     * from the bar or from the fullscreen menu, opens as in the other modes, which also closes the
     * fullscreen menu.
     */
    @Override
    protected void openElementItem(GBBaseBrowsingElementItem rootBrowsingElementItem) {
        if (rootBrowsingElementItem != null
                && rootBrowsingElementItem.getElementItemType() == GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU) {
            toggleMenu();
        } else {
            super.openElementItem(rootBrowsingElementItem);
        }
    }
}
