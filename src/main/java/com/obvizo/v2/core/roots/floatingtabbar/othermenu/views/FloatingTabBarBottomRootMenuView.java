package com.obvizo.v2.core.roots.floatingtabbar.othermenu.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.IFloatingTabBarElementValidation;
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating tab bar: a rounded bar held above the bottom of the screen. Indicators whose item
 * is not flagged for the fullscreen menu become tabs here; flagged ones are forwarded to the
 * attached FloatingTabBarFullscreenRootMenuView. Show, hide and refresh calls are passed on to
 * that view too, since the bar itself never hides. It sits in the package of the fullscreen
 * view, whose (protected) onAddingIndicators it calls.
 */
public class FloatingTabBarBottomRootMenuView extends AbsRootMenuView {

    private static final String TAG = FloatingTabBarBottomRootMenuView.class.getSimpleName();

    @LayoutRes
    private static final int LAYOUT_ID = R.layout.browsing_floating_tabbar_bottom_layout;

    private FloatingTabBarFullscreenRootMenuView mAttachedFullscreenMenuView;
    private FloatingTabBarBaseElementUIParams uiParams;
    private LinearLayout viewElementsContainer;

    public FloatingTabBarBottomRootMenuView(Context context) {
        super(context);
    }

    public FloatingTabBarBottomRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingTabBarBottomRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before indicators are added, otherwise the fullscreen items are dropped. The
     * fullscreen menu gets this view's click listener, so both menus handle clicks the same way.
     */
    public void attachFullscreenMenuView(FloatingTabBarFullscreenRootMenuView fullscreenRootMenuView) {
        this.mAttachedFullscreenMenuView = fullscreenRootMenuView;
        this.mAttachedFullscreenMenuView.initMenuUI(onElementIndicatorClickListener);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR;
    }

    @Override
    protected void initUI() {
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        viewElementsContainer = findViewById(R.id.layout_menu_elements_container);
        uiParams = new FloatingTabBarBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // A pill: the radius is half the bar height. An enabled gradient replaces the plain
        // colour; the border colour draws a thin outline.
        float radius = getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bottom_height) / 2f;
        if (uiParams.getBackgroundGradient() != null && uiParams.getBackgroundGradient().isEnabled()) {
            viewElementsContainer.setBackground(uiParams.getBackgroundGradient().generateDrawable(radius));
        } else {
            GradientDrawable background = new GradientDrawable();
            background.setColor(uiParams.getBackgroundColor());
            background.setCornerRadius(radius);
            background.setStroke(getResources().getDimensionPixelSize(R.dimen.browsing_floatingtabbar_border_width), uiParams.getBorderColor());
            viewElementsContainer.setBackground(background);
        }
        viewElementsContainer.setClipToOutline(true);

        // The shadow setting lifts the bar; without it the bar lies flat.
        viewElementsContainer.setElevation(uiParams.getShadow().isEnabled()
                ? getResources().getDimension(R.dimen.browsing_floatingtabbar_elevation) : 0f);
    }

    @Override
    protected void onAddingIndicators(List headerIndicators, List bodyIndicators, List footerIndicators, List indicators) {
        // Cleared first so repeated calls rebuild the bar instead of adding duplicate tabs.
        viewElementsContainer.removeAllViews();
        if (indicators == null || indicators.isEmpty()) {
            GBLog.e(TAG, "List of indicators is empty");
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            List<GBBaseBrowsingElementIndicator> fullscreenIndicators = new ArrayList<>();
            for (GBBaseBrowsingElementIndicator eachIndicator : (List<GBBaseBrowsingElementIndicator>) indicators) {
                GBBaseBrowsingElementItem elementItem = eachIndicator.getObjectData();
                if (elementItem instanceof IFloatingTabBarElementValidation
                        && ((IFloatingTabBarElementValidation) elementItem).isOnFullscreenMenu()) {
                    fullscreenIndicators.add(eachIndicator);
                } else {
                    // The tabs share the bar width equally.
                    View indicatorView = eachIndicator.getStaticView(getContext());
                    viewElementsContainer.addView(indicatorView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
                    layoutParams.width = 0;
                    layoutParams.weight = 1f;
                    layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    indicatorView.setLayoutParams(layoutParams);
                }
            }

            // Forwarded only when non-empty and a fullscreen view is attached, so that menu keeps
            // its previous items otherwise.
            if (!fullscreenIndicators.isEmpty() && mAttachedFullscreenMenuView != null) {
                mAttachedFullscreenMenuView.onAddingIndicators(headerIndicators, bodyIndicators, footerIndicators, (List) fullscreenIndicators);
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
