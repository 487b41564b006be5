/*
 * Builds the article detail screen whose actions sit in a toolbar view that the navbar's overflow
 * button opens and closes, on top of ArticleDetailActivity. onCreate inflates the layout into the
 * base root container, then sets up navbar, toolbar, drag layout, background, ViewPager, ad banner
 * and indicator dots in that order, so later steps can read the pager's current item. Each page
 * change goes through onPageSelected into setCurrentSelection, which syncs the toolbar with the
 * shown article and records stats. onScreenStateChanged places the dots and ad above the bottom
 * inset, and refreshContent rebuilds the pager adapter while keeping the selected index.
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
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class ArticleDetailToolbarAndroidActivity extends ArticleDetailActivity {
	/**
	 * Taken from the inflated layout in onCreate, and used afterwards by the listeners, onScroll
	 * and setCurrentSelection.
	 */
	private ArticleDetailToolbarAndroid mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	
	/**
	 * Returns at once on an empty list, so get is never called on an empty list; otherwise it uses
	 * the pager's current item as the index.
	 */
	private void setCurrentSelection(int currentIndex) {
		if (mArticles.size() == 0) return;
		
		GBArticle article = (GBArticle) mArticles.get(mPager.getCurrentItem());
	    mTb.setFavoriteSelected(DataManager.instance().isFavorite(article));
	    // The comment button shows, with the comment count, only when comments are enabled and the
	    // comments URL passes Utils.isStringValid.
	    mTb.showCommentButtonUsingVisibilityGone(article.isCommentsEnabled() && Utils.isStringValid(article.getCommentsUrl()) , article.getNbComments());
	    
	    StatsManager.getInstance().trackPageView("ArticleDetail", article.getTitle());
		StatsManager.getInstance().checkListAndAddItemForStats(article, article.getThumbnail(), mSectionId);
		
		AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), article.getTitle());
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //Get a new base layout
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);
	     
		//Navbar
		final ViewGroup navbarContainer = (ViewGroup) findViewById(R.id.navbar_container);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, navbarContainer);
		mNavbar.removeClickOnNavbarLogo();
		manageNavbarCustomization();
		// The overflow button is added only if the section has at least one enabled toolbar
		// button; with an empty list the navbar offers no way to open the toolbar.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(
				button, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTb.toggleToolbar(ArticleDetailToolbarAndroidActivity.this);
					}
				}
			);
			
			// Moves the navbar to the top of its parent's drawing order after the button is added.
			mNavbar.bringToFront();
		}

		mTb = findViewById(R.id.toolbar_android);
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
		
		 // With an opaque navbar the background starts below the collapsed navbar height, and the
		 // drag layout gets the same top margin so the two stay aligned.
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
				// with page 0 sent as -555: page 3 gives 3, page 0 gives -555.
				if (needToReturnPageNumber) {
					setResult(position == 0 ? -555 : position);
				}
				
				// Saved before the toolbar update so refreshContent can restore this page.
				mSelectedIndex = position;
			    
				setCurrentSelection(position);
				
				mNavbar.refreshNavbarState(0);
				mViewModel.setSelectedItemIndex(position);
				handleAdDisplay();
			}
		};
		mPager.addOnPageChangeListener(listener);
		    
		//Notify adapter it has to reload his content
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		// Moving to any other page already goes through onPageSelected.
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}
		mPagerAdapter.notifyDataSetChanged();
		
		mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		// The banner is set up only for a non-empty list whose current article is a full version
		// and when ads are not disabled for the user; the current item is read after
		// setCurrentItem, so it matches mSelectedIndex.
		if(!mArticles.isEmpty() && ((GBArticle) mArticles.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId);
		}
		
		mViewPagerIndicatorDots = (ViewPagerIndicatorDots) findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
		
		if ((Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0) && (Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0)) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
		
		// The dots height is added to this screen's insets only while the dots are shown.
		if(mViewPagerIndicatorDots.getVisibility() != View.GONE) {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		}

		// Any drag with a non-zero vertical translation hides the toolbar.
		mViewModel.getDragType().observe(this, dragType -> {
			if(dragType.getTranslationY() != 0) {
				mTb.hideToolbar(this);
			}
		});

	}
	
	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);

		int bottomInsetHeight = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		final ViewGroup.MarginLayoutParams coordinatelayoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		
		coordinatelayoutParams.bottomMargin = bottomInsetHeight;
		mViewPagerIndicatorDots.setLayoutParams(coordinatelayoutParams);
		
		// The ad sits above the inset plus the dots height when the dots are visible: an inset of
		// 48 px and dots of 40 px give 88 px; with the dots gone it stays 48 px.
		int bottomAdPadding = bottomInsetHeight;
		if(mViewPagerIndicatorDots.getVisibility() == View.VISIBLE) {
			bottomAdPadding += getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height);
		}
		
		/**
		* Set bottom margin on ad banner
		*/
		mAdView.setAdBottomMargin(bottomAdPadding);
	}
	
	@Override
	public void onScroll(float currentY, float dy) {
		// Any scroll hides the toolbar before the base handles the scroll.
		mTb.hideToolbar(this);
		super.onScroll(currentY, dy);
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
		// restored; setCurrentSelection is then called directly, so the toolbar and stats follow
		// the reloaded article.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());

		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		setCurrentSelection(mPager.getCurrentItem());

    }
}
