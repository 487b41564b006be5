/*
 * Builds the bottom tab bar and splits incoming indicators between itself and an optional attached
 * fullscreen menu. initUI inflates the bar, picks its background and colors the top border.
 * onAddingIndicators places each indicator whose element is an ITabBarElementValidation not
 * flagged for the fullscreen menu as a fixed-width cell in the horizontal container. It forwards
 * the flagged ones to the view given to attachFullscreenMenuView. The hide, show and refresh hooks
 * only relay to that attached view, so without attachFullscreenMenuView they do nothing.
 */
package com.obvizo.v2.core.roots.views.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.ITabBarElementValidation;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class TabBarBottomRootMenuView extends AbsRootMenuView {

    private static final String TAG = TabBarBottomRootMenuView.class.getSimpleName();

    @LayoutRes
    public static int LAYOUT_ID = com.obvizo.v2.R.layout.browsing_tabbar_bottom_layout;
    /**
     * Pixel width given to every bottom cell; stays 0 until a non-empty indicator list arrives and
     * is recomputed on each such call.
     */
    private int itemWidth;
    private TabBarFullscreenRootMenuView mAttachedFullscreenMenuView;
    private TabBarBaseElementUIParams uIParams;
    private LinearLayout viewElementsContainer;
    private FrameLayout viewTopBorder;

    public TabBarBottomRootMenuView(Context context) {
        super(context);
        itemWidth = 0;
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemWidth = 0;
    }

    public TabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        itemWidth = 0;
    }

    /**
     * Hands the inherited onElementIndicatorClickListener to the fullscreen view, so taps there go
     * through the same listener as taps on the bar; a null argument fails here when initMenuUI is
     * called.
     */
    public void attachFullscreenMenuView(TabBarFullscreenRootMenuView fullscreenRootMenuView) {
        this.mAttachedFullscreenMenuView = fullscreenRootMenuView;
        this.mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR;
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        viewElementsContainer = findViewById(R.id.layout_menu_elements_container);
        viewTopBorder = findViewById(R.id.layout_border_top);
        uIParams = new TabBarBaseElementUIParams().generateParameters(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);
        // Background priority: a valid background image wins, otherwise an enabled gradient,
        // otherwise the flat background color.
        if (uIParams.backgroundImage == null || !uIParams.backgroundImage.isValid()) {
            if (uIParams.mBackgroundgradient == null || !uIParams.mBackgroundgradient.isEnabled()) {
                setBackgroundColor(uIParams.backgroundColor);
            } else {
                setBackground(uIParams.mBackgroundgradient.generateDrawable());
            }
        } else {
            setBackground(DataManager.instance().getSettingsDrawable(uIParams.backgroundImage.getImageUrl()));
        }
        viewTopBorder.setBackgroundColor(uIParams.borderColor);
    }

    @Override
    protected void onAddingIndicators(List oldProvisionalIcons, List newProvisionalIcons, List unProvisionalIndexes, List indicators) {
        // Clearing first keeps repeated calls from stacking duplicate cells in the container.
        viewElementsContainer.removeAllViews();
        if (indicators.isEmpty()) {
            GBLog.e(TAG, "List of indicators is empty");
            // An empty list hides the whole bar and skips forwarding, but refreshUIElements below
            // still runs.
            setVisibility(View.GONE);
        }else {
            // The divisor uses the total indicator count, including indicators that go to the
            // fullscreen menu, capped at 5 slots; e.g. screen width 1080 with 3 indicators gives
            // 360 px per cell, while 7 indicators give 1080 / 5 = 216 px.
            itemWidth = indicators.size() > 4 ? UiUtils.getScreenWidth(getContext()) / 5 : UiUtils.getScreenWidth(getContext()) / indicators.size();
            int bottomMenuItemsCount = 0;
            setVisibility(View.VISIBLE);
            // The raw list is cast to indicators, so any element of another type would fail with a
            // ClassCastException here.
            for (GBBaseBrowsingElementIndicator eachIndicator : (List<GBBaseBrowsingElementIndicator>) indicators) {
                GBBaseBrowsingElementItem elementItem = eachIndicator.getObjectData();
                if (elementItem instanceof ITabBarElementValidation &&
                        !((ITabBarElementValidation) elementItem).isOnFullscreenMenu()) {
                    bottomMenuItemsCount ++;
                    View indicatorView = eachIndicator.getStaticView(getContext());
                    viewElementsContainer.addView(indicatorView);
                    // addView has already converted the child's params for the LinearLayout
                    // container, so this cast holds before width and height are overwritten.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    indicatorView.setLayoutParams(layoutParams);

                    // The count of placed bottom cells is compared with the total list size, so an
                    // item is marked last only when every indicator became a bottom cell and there
                    // are at most 5; e.g. 4 bottom-only indicators flag the 4th, but if one of
                    // them goes fullscreen the count stops at 3 and none is flagged.
                    if(bottomMenuItemsCount == indicators.size() && indicators.size()<=5){
                        eachIndicator.setTheLastInTheGroup(true);
                    }
                }
            }

            // A second pass collects the fullscreen-flagged indicators in their original order for
            // the attached menu.
            List<GBBaseBrowsingElementIndicator> fullscreenIndicators = new ArrayList<>();
            for (GBBaseBrowsingElementIndicator eachIndicator : (List<GBBaseBrowsingElementIndicator>) indicators) {
                GBBaseBrowsingElementItem elementItem = eachIndicator.getObjectData();
                if (elementItem instanceof ITabBarElementValidation &&
                        ((ITabBarElementValidation) elementItem).isOnFullscreenMenu()) {
                    fullscreenIndicators.add(eachIndicator);
                }
            }

            // The attached menu is updated only when there is something to send, so an empty
            // fullscreen subset leaves its earlier content in place.
            if (!fullscreenIndicators.isEmpty() && mAttachedFullscreenMenuView != null) {
                mAttachedFullscreenMenuView.onAddingIndicators(oldProvisionalIcons, newProvisionalIcons, unProvisionalIndexes, fullscreenIndicators);
            }
        }
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onHiddingMenu();
        }
    }

    @Override
    protected void onRefreshUIElements() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.refreshUIElements();
        }
    }

    @Override
    public void onShowMenu() {
        if (mAttachedFullscreenMenuView != null) {
            mAttachedFullscreenMenuView.onShowMenu();
        }
    }
}
