/*
 * Builds the root browsing menu for the old-grid mode: a paged grid of body indicators with
 * optional header and footer strips, a close cross and a row of page dots. initUI inflates the
 * layout, looks up the child views, sizes the pager and creates the adapter, so it has to run
 * before onAddingIndicators, which uses that adapter without a null check. onAddingIndicators
 * passes the displayable body indicators to the adapter and rebuilds the header and footer
 * containers. onShowMenu and onHiddingMenu fade the whole view in or out, and a tap on the cross
 * asks the browsing controller to hide the menu.
 */
package com.obvizo.v2.core.roots.views.oldgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.CustomViewPager;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.roots.BrowsingMenuControllerHelper;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.BrowsingUtils;
import com.obvizo.v2.core.roots.adapters.OldGridPagerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class OldGridRootMenuView extends AbsRootMenuView implements View.OnClickListener {

    /**
     * Built in initUI for the ROOT location; this class reads only its header and footer flags, in
     * onAddingIndicators.
     */
    private OldGridBaseElementUIParams mUIParams;
    private CustomViewPager mCustomViewPager;
    private ViewPagerIndicatorDots mViewPagerIndicatorDots;

    private ViewGroup mBackgroundView;
    private GBImageView mViewBgImage;
    private FrameLayout mHeaderContainer;

    private OldGridPagerAdapter mPagerAdapter;
    private LinearLayout mFooterContainer;
    private ImageView mImageCrossClose;

    private final static int LAYOUT_ID = R.layout.browsing_root_oldgrid_menu;
    /**
     * Duration in milliseconds, shared by the fade-out in onHiddingMenu and the fade-in in
     * onShowMenu.
     */
    private final static long SLIDING_ANIMATION_DURATION = 300;

    public OldGridRootMenuView(Context context) {
        super(context);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OldGridRootMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only a four-icons-per-page setting changes anything: the pager gets the smaller fixed height
     * dimension. Any other count keeps the height from the XML layout. mCustomViewPager must
     * already be looked up, which is why initUI calls this after the findViewById calls.
     */
    private void setupViewPagerHeight() {
        final int iconPerPage = BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);

        if (iconPerPage == 4) {
            ViewGroup.LayoutParams layoutParams = mCustomViewPager.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_pager_small_height);
            mCustomViewPager.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID;
    }

    @Override
    protected void initUI() {
        // Parameters are generated before inflation because they depend only on settings, not on
        // the views.
        mUIParams = new OldGridBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        // Set the XML layout file
        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
        // Each cast assumes the inflated layout holds that id with that view type; a wrong type
        // throws ClassCastException, and a missing id leaves null for a later
        // NullPointerException.
        mCustomViewPager = (CustomViewPager) findViewById(R.id.root_menu_viewpager);
        mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.pager_indicator_dots);

        mFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mHeaderContainer = (FrameLayout) findViewById(R.id.root_menu_header_container);

        mBackgroundView = (ViewGroup) findViewById(R.id.root_menu_background);
        mImageCrossClose = (ImageView) findViewById(R.id.iv_root_menu_cross);
        mViewBgImage = (GBImageView) findViewById(R.id.view_bg_image);

        setupViewPagerHeight();

        mImageCrossClose.setOnClickListener(this);
        // The close icon is requested under the name "close_big", tinted with the configured
        // close-icon colour, and its bitmap comes from DataManager.
        GBIcon icon = new GBIcon("close_big", BrowsingSettings.getGBSettingsRootBrowsingCloseiconcolor(getGBBrowsingModeType()));
        mImageCrossClose.setImageBitmap(DataManager.instance().getSettingsIcon(icon));

        // The adapter gets the same icons-per-page value that setupViewPagerHeight checked, so the
        // page size and the pager height follow one setting.
        mPagerAdapter = new OldGridPagerAdapter(BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
        mCustomViewPager.setAdapter(mPagerAdapter);


        // Moving the grid elements into small screen devices
        if (BrowsingSettings.getGBSettingsRootBrowsingNbicons(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID) != 4
                && UiUtils.getScreenHeight(this.getContext()) < this.getResources().getDimensionPixelSize(R.dimen.browsing_old_grid_small_config_thresold)) {

            // Reached only when a page holds other than four icons and the screen is shorter than
            // the threshold dimension; the header's top margin is then replaced by the
            // smaller-config margin. The cast requires the header to sit in a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelOffset(R.dimen.browsing_old_grid_top_margin_small_config);

            mHeaderContainer.setLayoutParams(params);
        }

        // Bound after setAdapter above; the dots use the configured "on" colour for the old-grid
        // mode.
        mViewPagerIndicatorDots.setViewPager(mCustomViewPager, BrowsingSettings
                .getGBSettingsRootBrowsingPagerOnColor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));

        // Colour and opacity come from two separate settings.
        mViewPagerIndicatorDots.setBackgroundColor(
                BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundcolor(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID),
                BrowsingSettings.getGBSettingsRootBrowsingPagerBackgroundopacity(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID));
    }

    /**
     * Side indicators are ignored. Body indicators are filtered with
     * GBLinksManager.shouldDisplayLink. The header and footer are rebuilt from scratch on each
     * call when enabled and hidden otherwise.
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> headerIndicators, List<GBBaseBrowsingElementIndicator> bodyIndicators,
                                      List<GBBaseBrowsingElementIndicator> footerIndicators, List<GBBaseBrowsingElementIndicator> sideIndicators) {

        // Filtering works on a copy, so the caller's list is never changed while it is being
        // indexed. remove(Object) drops the first equal element, so each hidden occurrence removes
        // one copy. For example, with [A, B, A] and A hidden, passes 0 and 2 each remove one A,
        // leaving [B].
        List<GBBaseBrowsingElementIndicator> indicatorsList = new ArrayList<GBBaseBrowsingElementIndicator>(bodyIndicators);

        for (int i = 0; i < bodyIndicators.size(); i++) {
            if (!GBLinksManager.shouldDisplayLink(bodyIndicators.get(i).getObjectData().getLinkNavigation())) {
                indicatorsList.remove(bodyIndicators.get(i));
            }
        }

        mPagerAdapter.refreshIndicators(indicatorsList);

        if (mUIParams.mHeaderEnabled) {
            // Clearing first keeps repeated calls from stacking duplicate header views. The
            // container is still made visible when no indicator passes the filter, leaving it
            // empty.
            mHeaderContainer.removeAllViews();
            for (GBBaseBrowsingElementIndicator indicator : headerIndicators) {
                if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())){
                    mHeaderContainer.addView(indicator.getStaticView(getContext()));
                }

            }
            mHeaderContainer.setVisibility(View.VISIBLE);
        } else {
            mHeaderContainer.setVisibility(View.GONE);
        }

        if (mUIParams.mFooterEnabled) {
            // Same rebuild as the header: clear, add only the displayable footer indicators, then
            // show.
            mFooterContainer.removeAllViews();
            for (GBBaseBrowsingElementIndicator indicator : footerIndicators) {
                if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
                    mFooterContainer.addView(indicator.getStaticView(getContext()));
                }
            }
            mFooterContainer.setVisibility(View.VISIBLE);
        } else {
            mFooterContainer.setVisibility(View.GONE);
        }
        refreshUIElements();
    }

    @Override
    public void onClick(View v) {
        // Only the cross has this listener. Its click sends the hide-menu action through
        // BrowsingMenuControllerHelper rather than hiding the view directly.
        if (v == mImageCrossClose)
            BrowsingMenuControllerHelper.sendHideMenuAction(getContext());
    }

    @Override
    public void onHiddingMenu() {
        // Fades from opaque to transparent, accelerating, over SLIDING_ANIMATION_DURATION. The
        // animation is attached before the visibility change so that the change runs with it.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);

        setAnimation(animation);
        setVisibility(GONE);
    }

    @Override
    protected void onRefreshUIElements() {
        // The null check covers calls made before initUI has created the adapter.
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onShowMenu() {
        // Background settings are read again on every show, so the background reflects the
        // settings current at that moment.
        BrowsingSettings.BrowsingBgEffectType bgEffect = BrowsingSettings.getGBSettingsRootBrowsingBackgroundeffect(getGBBrowsingModeType());

        BrowsingUtils.setMenuBackgroundEffect(getContext(), mBackgroundView, mViewBgImage,
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolor(this.getGBBrowsingModeType()),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundimage(this.getGBBrowsingModeType()).getImageUrl(),
                BrowsingSettings.getGBSettingsRootBrowsingBackgroundcolorgradient(this.getGBBrowsingModeType()),
                bgEffect);

        // Mirror of the hide animation: transparent to opaque, decelerating, same duration.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(SLIDING_ANIMATION_DURATION);

        setAnimation(animation);
        setVisibility(VISIBLE);
    }
}
