/*
 * Builds the swipe-mode root menu. initUI inflates the layout, styles the background, header and
 * footer from parameters generated for swipe mode at the ROOT location, and sizes the menu width
 * as a fraction of the screen. onAddingIndicators then places the indicators. Non-floating header
 * and footer indicators become static views in their own containers, while floating header
 * indicators, all body indicators and floating footer indicators are merged in that order into one
 * list for the recycler adapter. Each path drops indicators whose link navigation GBLinksManager
 * rejects, and onRefreshUIElements notifies the adapter that its data changed.
 */
package com.obvizo.v2.core.roots.views.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.SwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * Root menu view for the swipe browsing mode
 */
public class SwipeRootMenuView extends AbsRootMenuView {

    private static final int LAYOUT_ID = R.layout.browsing_root_swipe_menu;

    /**
     * Created lazily by getRecyclerViewAdapter and kept for the life of the view, so the recycler
     * and onAddingIndicators share one instance.
     */
    private SwipeMenuRecyclerAdapter mGBRecyclerAdapter;


    /**
     * Styling values for the ROOT location, set at the start of initUI and read by
     * onAddingIndicators, so initUI has to run first.
     */
    private SwipeBaseElementUIParams mUIParams;
    private ViewGroup mViewBackground;
    private ImageView mViewBackgroundImage;
    private ViewGroup mViewMenuContainer;
    private LinearLayout mViewHeaderContainer;
    private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer;
    private GBRecyclerView mRecycleViewBody;

    public SwipeRootMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwipeRootMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRootMenuView(Context context) {
        super(context);
    }

    @Override
    protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
        return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE;
    }

    /**
     * Builds a vertically oriented adapter on the first call and returns that same adapter
     * afterwards.
     */
    protected SwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
        if(mGBRecyclerAdapter == null)
        {
            GBBaseAdapterConfigs config = new GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayout.VERTICAL).build();
            mGBRecyclerAdapter = new SwipeMenuRecyclerAdapter(getContext(), config, "");
        }

        return mGBRecyclerAdapter;
    }

    /**
     * Config UI
     */
    @Override
    protected void initUI() {
        // Parameters are generated before inflating so every styling step below can read them.
        mUIParams = (SwipeBaseElementUIParams) new SwipeBaseElementUIParams().generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

        LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);

        mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
        mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
        mViewMenuContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
		mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
        mViewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
		mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);
        // Attaches the shared adapter so later addListData calls show up in this recycler.
        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());

        /**
         * ROOT BACKGROUND
         */
        if(mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled())mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        else mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);

		/**
         * HEADER & FOOTER
         */
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
		mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);

        /**
         * BACKGROUND IMAGE
         */
        if(mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())) mViewBackgroundImage.setImageBitmap(DataManager.instance().getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));

        /*
         * RECYCLEVIEW FOR BODY
         */
        if(mUIParams.mBodyVerticalAlignGravity == Gravity.TOP) mRecycleViewBody.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        else mRecycleViewBody.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Reassigning the changed params makes the view request a new layout so the height takes
        // effect. TOP alignment lets the list fill the body, and any other gravity lets it shrink
        // to its items.
        mRecycleViewBody.setLayoutParams(mRecycleViewBody.getLayoutParams());

        /**
         * Visibility
         */
        mViewHeaderContainer.setVisibility(mUIParams.mHeaderEnabled ? VISIBLE : GONE);
        // This initial visibility is revisited in onAddingIndicators, which can hide an enabled
        // container again when it is floating or empty.
        mViewFooterContainer.setVisibility(mUIParams.mFooterEnabled ? VISIBLE : GONE);

        /**
         * Config width
         */
        ViewGroup.LayoutParams params = getLayoutParams();
        // Width is the screen width times the mode's percentage, rounded; for example, 1080 px ×
        // 0.8 gives 864 px. This relies on the view already having layout params when initUI runs.
        params.width = Math.round(UiUtils.getScreenWidth(getContext()) * BrowsingSettings.getGbsettingsRootBrowsingWidthPercentage(getGBBrowsingModeType()));
        setLayoutParams(params);
    }

    @Override
    protected void onRefreshUIElements() {
        if(getRecyclerViewAdapter() != null)getRecyclerViewAdapter().notifyDataSetChanged();
    }

    /**
     * Indicators
     */
    @Override
    protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> mHeaderIndicators, List<GBBaseBrowsingElementIndicator>mBodyIndicators, List<GBBaseBrowsingElementIndicator> mFooterIndicators, List<GBBaseBrowsingElementIndicator> mInitIndicatorElements) {

        /**
         * Header for Root
         */
        List<GBBaseBrowsingElementIndicator> rootIndicators = new ArrayList<>();
        // Only when the header is enabled are its indicators used at all; a disabled header
        // contributes nothing to the recycler either.
        if(mUIParams.mHeaderEnabled) {
            // Clearing first keeps repeated calls from stacking duplicate static views.
            mViewHeaderContainer.removeAllViews();
            if(!mUIParams.mHeaderFloating){
                mViewHeaderContainer.setVisibility(VISIBLE);

                for (GBBaseBrowsingElementIndicator indicator : mHeaderIndicators)
                    if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation()))
                        mViewHeaderContainer.addView(indicator.getStaticView(getContext()));
            }else{
                // Filters by copying the list and then removing rejected entries, leaving the
                // input list untouched; for example, [A, B, C] with B rejected gives [A, C].
                List<GBBaseBrowsingElementIndicator> newList = new ArrayList<>(mHeaderIndicators);
                for (int i = 0; i < mHeaderIndicators.size(); i++) if (!GBLinksManager.shouldDisplayLink(mHeaderIndicators.get(i).getObjectData().getLinkNavigation())) newList.remove(mHeaderIndicators.get(i));
                rootIndicators.addAll(newList);
                // A floating header lives in the recycler instead, so its own container is hidden.
                mViewHeaderContainer.setVisibility(GONE);
            }
        }else {
            mViewHeaderContainer.setVisibility(GONE);
        }

        // Body indicators always go to the recycler, whatever the header and footer settings are.
        List<GBBaseBrowsingElementIndicator> newList = new ArrayList<>(mBodyIndicators);
        for (int i = 0; i < mBodyIndicators.size(); i++) if (!GBLinksManager.shouldDisplayLink(mBodyIndicators.get(i).getObjectData().getLinkNavigation())) newList.remove(mBodyIndicators.get(i));
        rootIndicators.addAll(newList);

        /**
         * Footer for Root
         */
        if(mUIParams.mFooterEnabled) {
            mViewFooterContainer.removeAllViews();
            // A floating footer mirrors the floating header: it is filtered, appended after the
            // body and its container is hidden.
            if(mUIParams.mFooterFloating){
                List<GBBaseBrowsingElementIndicator> newListFooter = new ArrayList<>(mFooterIndicators);
                for (int i = 0; i < mFooterIndicators.size(); i++) if (!GBLinksManager.shouldDisplayLink(mFooterIndicators.get(i).getObjectData().getLinkNavigation())) newListFooter.remove(mFooterIndicators.get(i));
                rootIndicators.addAll(newListFooter);
                mViewFooterContainer.setVisibility(GONE);
            }else{
                mViewFooterContainer.setVisibility(VISIBLE);
                for (GBBaseBrowsingElementIndicator indicator : mFooterIndicators) {
                    if (GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation()))
                        mViewFooterContainer.addView(indicator.getStaticView(getContext()));
                }
            }

            // Checks the list as it was passed in, before filtering; an empty list hides the
            // container in either branch.
            if (mFooterIndicators.isEmpty())
                mViewFooterContainer.setVisibility(GONE);
        }else {
            mViewFooterContainer.setVisibility(GONE);
        }

        /*
		 * RECYCLEVIEW FOR BODY
		 */
        getRecyclerViewAdapter().addListData(rootIndicators,true);

        // The adapter now holds the merged list; with header [H] and footer [F] both floating and
        // body [A, C], it receives [H, A, C, F] before the refresh.
        refreshUIElements();
    }

    @Override
    public void onShowMenu() {
        // Showing the menu only refreshes, so the adapter redraws from the list it already holds.
        refreshUIElements();
    }

    @Override
    public void onHiddingMenu() {
        // Hiding refreshes in the same way as showing and does not change the indicator list.
        refreshUIElements();
    }
}
