/*
 * Builds the article detail screen whose actions live in a sliding side menu rather than an inline
 * toolbar, on top of ArticleDetailActivity. onCreate inflates the layout into the base root
 * container and creates the toolbar view in code. It then sets up drag, background, ViewPager,
 * sliding menu, ad banner and indicator dots, with the pager in place before anything reads its
 * current item. Page changes go through onPageSelected into setCurrentSelection, which syncs the
 * menu's favourite and comment state with the shown article and records stats. The navbar overflow
 * button opens the sliding menu, whose content is that toolbar view.
 */
package com.obvizo.v2.core.articles.detail.activities;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarSwipe;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarSwipeActivity extends ArticleDetailActivity {
	static private final String TAG = ArticleDetailToolbarSwipeActivity.class.getSimpleName();

	/**
	 * Created late in onCreate, after the pager; the overflow listener reads it only when clicked,
	 * by which time onCreate has assigned it.
	 */
	private SlidingMenu mToolbarSwipeSliding;
	/**
	 * Built in code rather than found in the layout, and handed to the sliding menu as its content
	 * through setMenu.
	 */
	private ArticleDetailToolbarSwipe mTb;
	
	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	
	
	/**
	 * Returns early on a null or empty list; otherwise it uses the pager's current item as the
	 * index, updates the favourite and comment states, logs a page view and stats entry and
	 * announces the title.
	 */
	private void setCurrentSelection(int currentIndex) {
		if (mArticles == null) return;
		if (mArticles.size() == 0) return;
		
		GBArticle article = (GBArticle) mArticles.get(mPager.getCurrentItem());
	    mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
	    mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()), article.getNbComments());
	    
	    StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
		

		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //Get a new base layout
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_swipe_activity, mRootContainer, true);
	     
		//Navbar
		final ViewGroup navbarContainer = (ViewGroup) findViewById(R.id.navbar_container);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, navbarContainer);
		mNavbar.removeClickOnNavbarLogo();
		manageNavbarCustomization();
		// The overflow button exists only when the section enables at least one toolbar button;
		// without it the navbar offers no way to open the menu.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(
				button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mToolbarSwipeSliding.showMenu();
					}
				}
			);
		}

		mTb = new ArticleDetailToolbarSwipe(this);
	    mTb.initUI(this, mSectionId, this);	  
   
	    // Prepare Dragging elements if enabled
	    mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
		if (isDragEnabled()) {
			manageDragLayout();
		} else {
			mDragLayout.setIsDragEnabled(false);
		}
		
	    
		 ImageView mBackgroundImg = (ImageView) findViewById(R.id.main_background);
		 mBackgroundImg.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		 int detailBackgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		 // A colour setting of 0 falls back to white; any non-zero value is used as is, under the
		 // optional gradient.
		 if (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) {
			detailBackgroundColor = Color.WHITE;
		 }
		 
		 mBackgroundImg.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), detailBackgroundColor));
		 
		 ConstraintLayout.LayoutParams mBackgroundImgParams = (ConstraintLayout.LayoutParams) mBackgroundImg.getLayoutParams();
		
		 // With an opaque navbar the background and the drag layout both start below the collapsed
		 // navbar height, so they stay aligned.
		 if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			mBackgroundImgParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		 }
		 
		 mBackgroundImg.setLayoutParams(mBackgroundImgParams);
		 
		 mWebviewAdditionnalPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
				    
		// Make Pager for swipe
		mPager = (ViewPager) findViewById(R.id.viewpager);
		// getExtras() is read without a null check, so the launching intent must carry extras.
		final boolean needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		
		/**
		* Update tab content
		*/
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener()	{
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
					
			@Override
			public void onPageSelected(int position) {
                // Only when the caller asked for it, the page index becomes the activity result,
                // with page 0 sent as -555: page 2 gives 2, page 0 gives -555.
                if (needToReturnPageNumber) {
                    setResult(position == 0 ? -555 : position);
                   GBLog.v(TAG, "need to return number with position == " + position);
				}
				
				// Saved before the menu update so refreshContent can restore this page.
				mSelectedIndex = position;
			    
				setCurrentSelection(position);
				
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();
				mViewModel.setSelectedItemIndex(position);
			}
		};
		mPager.addOnPageChangeListener(listener);
		
		// Dots height is reserved in the insets only with more than one article and at least one
		// pager colour set: five articles with a non-zero background colour reserve it, while a
		// single article reserves 0. This runs before the dots' own visibility is decided below.
		if (mArticles.size() > 1 && (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0 || Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0)) {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		} else {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
		}
		    
		// Notify adapter it has to reload his content
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// setCurrentSelection also guards itself; here it runs only with at least one article, and
		// only on the first page, as moving to any other page already goes through onPageSelected.
		if (mArticles != null && mArticles.size() > 0 && mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}
		mPagerAdapter.notifyDataSetChanged();
		
		// Add slidingMenu
		mToolbarSwipeSliding = new SlidingMenu(this);
		mToolbarSwipeSliding.setMode(1);
		mToolbarSwipeSliding.setTouchModeAbove(0);
		mToolbarSwipeSliding.setShadowWidthRes(R.dimen.swipe_menu_shadow_width);
		mToolbarSwipeSliding.setShadowDrawable(R.drawable.facebook_cover_gradient);
		mToolbarSwipeSliding.setBehindWidthRes(R.dimen.article_detail_toolbar_swipe_width);
		mToolbarSwipeSliding.setFadeDegree(0.35f);
		mToolbarSwipeSliding.attachToActivity(this, 1);
		mToolbarSwipeSliding.setMenu(mTb);
		
		if (isDragEnabled()) {
			mToolbarSwipeSliding.setTransparentBackground();
		}
		
		
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		// The banner is set up only for a non-empty list whose current article is a full version
		// and when ads are not disabled for the user.
		if(!mArticles.isEmpty() && ((GBArticle) mArticles.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId);
		}
		
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
		
		// Both pager colours at 0 means no dots are configured, so the strip is taken out of the
		// layout.
		if ((Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0) && (Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}

	}
	
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		// Only the dots move here: their bottom margin equals the bottom inset, so an inset of 48
		// px lifts them 48 px; the ad banner margin is not touched.
		int bottomInsetHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		final ViewGroup.MarginLayoutParams coordinatelayoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		
		coordinatelayoutParams.bottomMargin = bottomInsetHeight;
		mViewPagerIndicatorDots.setLayoutParams(coordinatelayoutParams);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

    @Override
    protected void refreshContent() {
    	super.refreshContent();

    	// A new adapter replaces the old one after the base refresh and the saved index is
    	// restored; setCurrentSelection is then called directly, so the menu state and stats
    	// follow the reloaded article.
    	mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
    	mPager.setAdapter(mPagerAdapter);
    	mPager.setCurrentItem(mSelectedIndex);

    	setCurrentSelection(mPager.getCurrentItem());
    }
}
