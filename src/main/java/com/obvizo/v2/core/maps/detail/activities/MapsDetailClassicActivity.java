/*
 * Swipeable detail screen for map items. onCreate reads the section id and starting index from the
 * intent extras and shares the inherited item list. It then builds the navbar, toolbar, background
 * and ViewPager, and sets up the ad banner last. Each page change goes through
 * setCurrentSelection, which syncs the toolbar's favorite and comment state, the banner, the stats
 * and the accessibility announcement with the map under the pager. newFragment chooses the page
 * fragment from the map's content template. Toolbar clicks act on the pager's current map, and
 * refreshContent rebuilds the adapter when the item list changes.
 */
package com.obvizo.v2.core.maps.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.comments.disqus.DisqusCommentsActivity;
import com.obvizo.v2.core.comments.standard.activities.CommentListActivity;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailFragment;
import com.obvizo.v2.core.maps.detail.fragments.MapsDetailGridFragment;
import com.obvizo.v2.core.maps.detail.views.MapsDetailToolbarUp;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.List;

public class MapsDetailClassicActivity extends DetailSwipeActivity
        implements AbstractToolbar.CommonToolbarListener{

    private static final String TAG = MapsDetailClassicActivity.class.getSimpleName();

    /**
     * Raw list that holds only GBMaps, so every read casts. It points to the same list as mItems
     * and is reassigned in onCreate and refreshContent.
     */
    private List mMaps;
    /**
     * Section-wide fallback template for maps whose own template string is invalid. It stays
     * UNKNOWN until near the end of onCreate, and UNKNOWN falls into the default fragment branch
     * like CLASSIC.
     */
    protected SettingsConstants.ContentTemplateType mContentTemplateType = SettingsConstants.ContentTemplateType.UNKNOWN;

    private GBAdBannerContainerView mAdView;
    /**
     * Last position handed to setCurrentSelection. refreshContent uses it to put the pager back on
     * the same page after swapping adapters.
     */
    private int mSelectedIndex;

	private MapsDetailToolbarUp mTb;
	
	/**
	 * Only the exact string GBMapsContentTemplateTypeHTML yields HTML. Any other value yields
	 * CLASSIC, including null, because equals is called on the literal.
	 */
	private static SettingsConstants.ContentTemplateType getArticleContentTemplateType(String pContentTemplateText){
		try{
			if("GBMapsContentTemplateTypeHTML".equals(pContentTemplateText))
				return SettingsConstants.ContentTemplateType.HTML;
			else // unknown type will display default screen
				return SettingsConstants.ContentTemplateType.CLASSIC;
		}catch(Exception e){
			GBLog.v(TAG, "ContentTemplate type impossible to get " + pContentTemplateText);
			return SettingsConstants.ContentTemplateType.CLASSIC;
		}
	}

    private SettingsConstants.ContentTemplateType getContentTypeByDefault() {
		return SettingsConstants.ContentTemplateType.CLASSIC;
	}

    /**
     * The position is only stored. The map is read from mPager.getCurrentItem(), so the pager must
     * already show that page; onCreate calls setCurrentItem first, and onPageSelected runs after
     * the pager has moved.
     */
    private void setCurrentSelection(int position)
    {
    	mSelectedIndex = position;

    	GBMaps maps = (GBMaps) mMaps.get(mPager.getCurrentItem());

    	mTb.setFavoriteSelected(DataManager.instance().isFavorite(maps));
    	// The comment button shows only when comments are enabled and a valid comments URL exists,
    	// and it carries the comment count.
    	mTb.showCommentButton(maps.isCommentsEnabled() && Utils.isStringValid(maps.getCommentsUrl()), maps.getNbComments());

        // On the first call from onCreate, mAdView is still null, so handleAdDisplay returns
        // without doing anything.
        handleAdDisplay();

     // sending page view for stats
        StatsManager.getInstance().trackPageView("MapDetail", maps.getTitle());
        
        StatsManager.getInstance().checkListAndAddItemForStats(maps, maps.getThumbnail(), mSectionId);

        mNavbar.refreshNavbarState(0);

        AccessibilityUtils.Companion.announceAccessibilityEvent(this, maps.getTitle());
    }

    /**
     * Refreshes the banner with true only when the list is non-empty, the current map is a full
     * version and the user has ads enabled; in every other case it passes false. The null check
     * covers calls made before onCreate looks up the banner view.
     */
    public void handleAdDisplay(){
        if (mAdView == null){
            return;
        }
        mAdView.refreshAdBanner(mSectionId, !mMaps.isEmpty() && (((GBMaps) mMaps.get(mPager.getCurrentItem())).isFullVersion()) && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser());
    }

    @Override
    protected int nbFragments() {
        // Reports zero pages while mMaps is still null.
        return (mMaps != null ? mMaps.size() : 0);
    }

    @Override
    protected Fragment newFragment(int position) {
        Fragment fragment = null;
        // Positions outside the list return a null fragment.
        if (position < mMaps.size() && position > -1) {
            // A map's own valid template overrides the section default. Example: a map with
            // template GBMapsContentTemplateTypeHTML gets the grid fragment even when the section
            // default is CLASSIC.
            SettingsConstants.ContentTemplateType templateType = Utils.isStringValid(((GBMaps) mMaps.get(position)).getContentTemplate()) ? getArticleContentTemplateType(((GBMaps) mMaps.get(position)).getContentTemplate()) : mContentTemplateType;
            switch (templateType) {
                case HTML:
                    fragment = MapsDetailGridFragment.newInstance(mSectionId, (GBMaps) mMaps.get(position), false);
                    break;
                default:
                    GBLog.w(TAG, "Cannot instanciate contentTemplate fragment for section" + mSectionId);
                    fragment = MapsDetailFragment.newInstance(mSectionId, (GBMaps) mMaps.get(position), false, position);
                    break;
            }
        }

        return fragment;
    }

	@Override
	public void notifyToolbarButtonClicked(final CommonToolbarItem pButton) {

		// Guards the get below from failing on an empty or missing list.
		if (mMaps == null || mMaps.size() == 0) {
			return;
		}

		GBMaps currentMap = (GBMaps) mMaps.get(mPager.getCurrentItem());

		switch (pButton.getType()) {
			case SHARE:
				IntentUtils.share(this, currentMap.getTitle(), currentMap.getUrl(), currentMap.getId(), mSectionId);
				break;
			case COMMENT:
				// With Disqus enabled for the section, the Disqus URL is used when it is valid and
				// the map URL otherwise. Without Disqus, the standard comment list opens with the
				// map's own comment URLs.
				if (Settings.getGbsettingsSectionsDisqusenabled(mSectionId)) {
					DisqusCommentsActivity.startActivity(this, mSectionId,
							Settings.getGbsettingsSectionsDisqusshortname(mSectionId),
							Utils.isStringValid(currentMap.getDisqusUrl()) ? currentMap.getDisqusUrl() : currentMap.getUrl(),
							currentMap.getTitle(),
							currentMap.getDisqusIdentifier());
				} else {
					CommentListActivity.startActivity(this, mSectionId,
							currentMap.getCommentsUrl(), currentMap.getCommentsPostUrl(),
							currentMap.getId(), currentMap.getTitle());
				}
				break;
			case FAVORITE:
				// The button's selected state mirrors the favorite state, so a click toggles it.
				// Favorite stats are tracked only when a favorite is added.
				if (pButton.isSelected()) {
					DataManager.instance().deleteFavorite(currentMap);
				} else {
					DataManager.instance().addFavorite(currentMap, mSectionId);
					StatsManager.getInstance().trackItemFavorite(currentMap, mSectionId, currentMap.getThumbnail());
				}

				// Reads the state back from DataManager so the button matches what was actually
				// stored.
				pButton.setSelected(DataManager.instance().isFavorite(currentMap));
				break;
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Assumes the intent always carries extras; without them this line throws.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");

        mViewModel.setSelectedItemIndex(mSelectedIndex);

        // Shares the parent's list instead of copying it, so later changes to mItems show here
        // until refreshContent reassigns it.
        mMaps = mItems;

        // Handle current Layout
        
	 		// Getting a custom layout and adding it to the root container
	 		getLayoutInflater().inflate(R.layout.maps_detail_activity, mRootContainer, true);

	 		// Adding a Navbar
	 		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
	 		mNavbar.removeClickOnNavbarLogo();
	 		addBackButtonToNavbar();
        
		// Adding a custom adapted Toolbar
		mTb = new MapsDetailToolbarUp(this);
		mTb.initUI(this, mSectionId, this);
        mNavbar.addToolbar(mTb, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
        
        
        // Handle Drag Layout
        mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
        if (isDragEnabled()) {
        	manageDragLayout();
        } else {
        	mDragLayout.setIsDragEnabled(false);
        }

        //Setting background image and color
        ImageView imageBackground = (ImageView) findViewById(R.id.main_background);
        imageBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

        int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
        // A stored color of 0 is treated as unset and replaced by white before the gradient or
        // color drawable is built.
        if(backgroundColor == 0) backgroundColor = Color.WHITE;
        imageBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) imageBackground.getLayoutParams();

        // With an opaque navbar, both the background image and the drag layout's background start
        // below the collapsed navbar height.
        if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
            params.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
            mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
        }

        imageBackground.setLayoutParams(params);

		mPager = (ViewPager) findViewById(R.id.viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        
        // Skips the first selection sync for an empty list, because setCurrentSelection reads from
        // the list.
        if(!mMaps.isEmpty())
        	setCurrentSelection(mSelectedIndex);

        // When the caller requests it, each page change sets the activity result to the page
        // index.
        final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
        
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                if (needToReturnPageNumber) {
                    // A result code of 0 equals RESULT_CANCELED, so the first page is reported as
                    // -555 and not as 0.
                    setResult(position == 0 ? -555 : position);
                }

                // Toolbar, banner and stats update before the view model records the new index.
                setCurrentSelection(position);
                mViewModel.setSelectedItemIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set after the adapter is attached, so any fragment built earlier already used the
        // default branch.
        mContentTemplateType = Settings.getGbsettingsSectionDetailContenttemplate(mSectionId);
        if(mContentTemplateType == SettingsConstants.ContentTemplateType.UNKNOWN){
        	mContentTemplateType = getContentTypeByDefault();
        }
        
     // Handle ad banner
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
        mAdView.setInsetId(getInsetsId());
        // Same condition as handleAdDisplay; the banner is initialized only when the first shown
        // map qualifies.
        if (!mMaps.isEmpty()
                && (((GBMaps) mMaps.get(mPager.getCurrentItem())).isFullVersion())
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()){
            mAdView.initializeAdBanner(mSectionId);
        }
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
        // Keeps the banner above the bottom system inset whenever the screen state changes.
        int bottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, true);
        mAdView.setAdBottomMargin(bottomMargin);
    }

    public void onScroll(float x, float y) {
        // Forwards the scroll to the navbar with y passed before x.
        mNavbar.notifyScrollChanged((int) y, (int) x, 0);
    }

    @Override
    protected void refreshContent() {

        mMaps = mItems;

        // A fresh adapter forces the pager to rebuild its pages from the new list, and
        // mSelectedIndex restores the previous page.
        mPagerAdapter = new DetailSwipeActivity.PagerAdapter(super.getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);

        // Passes the pager's actual item, which may differ from mSelectedIndex if the new list is
        // shorter.
        if (!mMaps.isEmpty())
            setCurrentSelection(mPager.getCurrentItem());
    }
}
