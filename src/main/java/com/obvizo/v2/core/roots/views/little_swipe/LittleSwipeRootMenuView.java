/*
 * Builds the narrow swipe-out root menu: initUI inflates the layout, styles background, header and
 * footer from LittleSwipeBaseElementUIParams, binds a single vertical list adapter and sets the
 * view's width. onAddingIndicators then fills that list with displayable header indicators (when
 * the header is enabled) and body indicators, and renders footer indicators as static views in a
 * separate footer row. A one-shot pre-draw listener registered in initUI compares the measured
 * list and body heights; when they match and the footer is enabled, it moves footer indicators
 * into the list and hides the footer row. initUI must run before onAddingIndicators because both
 * read mUIParams.
 */
package com.obvizo.v2.core.roots.views.little_swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.adapters.LittleSwipeMenuRecyclerAdapter;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.indicators.BrowsingIndicatorsManager;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.AbsRootMenuView;
import com.obvizo.v2.core.roots.views.swipe.SwipeRootMenuView;

import java.util.ArrayList;
import java.util.List;

public class LittleSwipeRootMenuView extends AbsRootMenuView {

	private static final String TAG = SwipeRootMenuView.class.getSimpleName();
	private static final int LAYOUT_ID = R.layout.browsing_root_little_swipe_menu;

	/**
	 * Styling and layout settings generated in initUI for the little-swipe mode at ROOT location;
	 * every later step reads them.
	 */
	private LittleSwipeBaseElementUIParams mUIParams;
    private ViewGroup mViewBackground;
    private ImageView mViewBackgroundImage;
    private ViewGroup mViewMenuContainer;
	private LinearLayout mViewHeaderContainer;
	private ViewGroup mViewBodyContainer;
    private LinearLayout mViewFooterContainer;
	/**
	 * Created lazily by getRecyclerViewAdapter, so it is null until that method first runs.
	 */
	private LittleSwipeMenuRecyclerAdapter mGBRecyclerAdapter;
	private GBRecyclerView mRecycleViewBody;

	public LittleSwipeRootMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LittleSwipeRootMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LittleSwipeRootMenuView(Context context) {
		super(context);
	}

	/**
	 * Runs once from the pre-draw listener, after the first measure. If the list's measured height
	 * equals the body container's (for example both 600 px) and the footer is enabled, footer
	 * indicators for this mode are fetched again, registered in the inherited indicator map with
	 * the shared click listener, ranked 2 and appended to the list. If the list measured 400 px
	 * inside a 600 px body, nothing moves and the footer row stays.
	 */
	private void checkBodyHeightAndMoveFooterElementsInBody() {
        if (mRecycleViewBody.getMeasuredHeight() == mViewBodyContainer.getMeasuredHeight()
                && mUIParams.mFooterEnabled) {
        	List<GBBaseBrowsingElementIndicator> mListFooterIndicators = BrowsingIndicatorsManager
					.getFooterListIndicators(getGBBrowsingModeType());
        	if (mListFooterIndicators!=null&&!mListFooterIndicators.isEmpty()) {
				for(GBBaseBrowsingElementIndicator indicator : mListFooterIndicators) {
					if (indicator != null && indicator.getObjectData() != null) {
						mMapBrowsingIndicators.put(indicator.getObjectData().getElementId(), indicator);
						indicator.setOnElementIndicatorClickListener(onElementIndicatorClickListener);
					}
				}

				// Indicators with no object data are kept; the others are kept only when their
				// link navigation should be displayed.
				List<GBBaseBrowsingElementIndicator> elementFooterlist = new ArrayList<GBBaseBrowsingElementIndicator>();
				for (GBBaseBrowsingElementIndicator indicator : mListFooterIndicators) {
					indicator.setRankPositionList(2);
					if (indicator.getObjectData() == null
							|| GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())) {
						elementFooterlist.add(indicator);
					}
				}
				getRecyclerViewAdapter().addListData(elementFooterlist, false);

				// The footer row is emptied and hidden so the moved items are not shown twice.
				mViewFooterContainer.removeAllViews();
        		mViewFooterContainer.setVisibility(View.GONE);

        		refreshUIElements();
        	}
        }
	}

    /**
     * This mode does nothing when the menu is shown or hidden.
     */
    @Override
    public void onShowMenu() {
    }

    @Override
    public void onHiddingMenu() {
    }

	@Override
	protected BrowsingSettings.GBBrowsingModeType getGBBrowsingModeType() {
		return BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE;
	}

	/**
	 * Returns one shared adapter for the life of the view; initUI binds it to the recycler, and
	 * later additions go to the same instance.
	 */
	protected LittleSwipeMenuRecyclerAdapter getRecyclerViewAdapter() {
		if (mGBRecyclerAdapter == null) {
            mGBRecyclerAdapter = new LittleSwipeMenuRecyclerAdapter
                    (getContext(),
                            new GBBaseAdapterConfigs
                                    .Builder()
                                    .setLayoutManagerOrientation(1)
                                    .build(),
                            "");
		}
		return mGBRecyclerAdapter;
	}

	@Override
	protected void initUI() {
		// Parameters are generated before anything else because the styling, the width and the
		// enabled flags used here and in onAddingIndicators all read them.
		mUIParams = new LittleSwipeBaseElementUIParams()
				.generateParameters(getGBBrowsingModeType(), GBBaseBrowsingElementItem.BrowsingElementLocation.ROOT);

		// Inflation attaches the layout to this view, which the findViewById lookups that follow
		// depend on.
		LayoutInflater.from(getContext()).inflate(LAYOUT_ID, this, true);
		mViewBackgroundImage = (ImageView) findViewById(R.id.root_menu_background_image);
        mViewBackground = (ViewGroup) findViewById(R.id.root_menu_background);
        mViewMenuContainer = (ViewGroup) findViewById(R.id.root_menu_content_container);
		mViewHeaderContainer = (LinearLayout) findViewById(R.id.root_menu_header_container);
		mViewBodyContainer = (ViewGroup) findViewById(R.id.root_menu_body_container);
        mViewFooterContainer = (LinearLayout) findViewById(R.id.root_menu_footer_container);
        mRecycleViewBody = (GBRecyclerView) findViewById(R.id.root_menu_recyclerview);

        mRecycleViewBody.setGBAdapter(getRecyclerViewAdapter());
        mViewHeaderContainer.setBackgroundColor(mUIParams.mHeaderBackgroundcolor);
        mViewFooterContainer.setBackgroundColor(mUIParams.mFooterBackgroundcolor);
        // An enabled gradient takes precedence over the plain background color; the background
        // image, if any, is set on its own image view.
        if(mUIParams.mBackgroundgradient != null && mUIParams.mBackgroundgradient.isEnabled()) {
            mViewBackground.setBackground(mUIParams.mBackgroundgradient.generateDrawable());
        } else {
            mViewBackground.setBackgroundColor(mUIParams.mBackgroundcolor);
        }
        // The bitmap is fetched from DataManager by the image URL only when Utils.isStringNonNull
        // accepts that URL.
        if (mUIParams.mBackgroundimage != null && Utils.isStringNonNull(mUIParams.mBackgroundimage.getImageUrl())) {
			mViewBackgroundImage.setImageBitmap(DataManager.instance()
					.getSettingsBitmap(mUIParams.mBackgroundimage.getImageUrl()));
		}
		// The listener removes itself after its first call, so the footer check happens once, when
		// sizes are first measured; returning true lets that frame draw.
		mRecycleViewBody.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						checkBodyHeightAndMoveFooterElementsInBody();
						mRecycleViewBody.getViewTreeObserver().removeOnPreDrawListener(this);
						return true;
					}
				});
        final ViewGroup.LayoutParams layoutParams =  getLayoutParams();

        // SMALL and MEDIUM map to their own dimensions; any other width setting falls back to the
        // large dimension.
        switch(mUIParams.mWidth) {
            case SMALL:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_small_menu_size);
                break;
            case MEDIUM:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_medium_menu_size);
                break;
            default:
                layoutParams.width = getResources().getDimensionPixelSize(R.dimen.browsing_little_swipe_large_menu_size);
                break;
        }
        setLayoutParams(layoutParams);
	}

	@Override
	protected void onRefreshUIElements() {
		// Tells the adapter its whole data set changed so the list rebinds its rows.
		if (getRecyclerViewAdapter() != null) {
			getRecyclerViewAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Header indicators (rank 0) enter the list only when the header is enabled, and the header
	 * container is then hidden because the list shows them. Body indicators (rank 1) enter it in
	 * every case. Each group is copied, and entries whose link should not be displayed are removed
	 * from the copy. When the footer is enabled, footer indicators (rank 2) become static views in
	 * the footer row, and the pre-draw check may later move them into the list.
	 */
	@Override
	protected void onAddingIndicators(List<GBBaseBrowsingElementIndicator> listHeaderIndicators,
			List<GBBaseBrowsingElementIndicator> listBodyIndicators,
			List<GBBaseBrowsingElementIndicator> listFooterIndicators,
			List<GBBaseBrowsingElementIndicator> listOtherIndicators) {

		List<GBBaseBrowsingElementIndicator> mListIndicators = new ArrayList<GBBaseBrowsingElementIndicator>();

        if (mUIParams.mHeaderEnabled) {
			for (GBBaseBrowsingElementIndicator indicator : listHeaderIndicators) {
				indicator.setRankPositionList(0);
			}
			List<GBBaseBrowsingElementIndicator> elementHeaderlist = new ArrayList<GBBaseBrowsingElementIndicator>(listHeaderIndicators);
			for (int i = 0; i < listHeaderIndicators.size(); i++) {
		    	if(!GBLinksManager.shouldDisplayLink(listHeaderIndicators.get(i).getObjectData().getLinkNavigation())){
		    		elementHeaderlist.remove(listHeaderIndicators.get(i));
		    	}
	        }
			mListIndicators.addAll(elementHeaderlist);
            mViewHeaderContainer.setVisibility(View.GONE);
		}

		for (GBBaseBrowsingElementIndicator indicator : listBodyIndicators) {
			indicator.setRankPositionList(1);
		}
		List<GBBaseBrowsingElementIndicator> elementBodylist = new ArrayList<GBBaseBrowsingElementIndicator>(listBodyIndicators);
		for (int i = 0; i < listBodyIndicators.size(); i++) {
			if(!GBLinksManager.shouldDisplayLink(listBodyIndicators.get(i).getObjectData().getLinkNavigation())){
				elementBodylist.remove(listBodyIndicators.get(i));
			}
		}
		mListIndicators.addAll(elementBodylist);

		// Header and body items go to the adapter with true here, while footer items moved later
		// are added with false.
		getRecyclerViewAdapter().addListData(mListIndicators, true);

		if (mUIParams.mFooterEnabled) {
            for (GBBaseBrowsingElementIndicator indicator : listFooterIndicators) {
                indicator.setRankPositionList(2);
            }
			// Clearing first keeps repeated calls from stacking duplicate footer views.
			mViewFooterContainer.removeAllViews();
            mViewFooterContainer.setVisibility(View.VISIBLE);

			for (GBBaseBrowsingElementIndicator indicator : listFooterIndicators) {
				if(GBLinksManager.shouldDisplayLink(indicator.getObjectData().getLinkNavigation())){
					View view  = indicator.getStaticView(getContext());
					mViewFooterContainer.addView(view);
				}
			}
		}

		refreshUIElements();
	}
}
