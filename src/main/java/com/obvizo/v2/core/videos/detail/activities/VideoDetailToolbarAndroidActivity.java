/*
 * Shows a swipeable pager of videos under a navbar, with a toolbar view taken from the inflated
 * layout, a section background, indicator dots and an optional ad banner. onCreate builds all of
 * this on top of state the parent already holds (mVideos, mSelectedIndex, mSectionId,
 * mPagerAdapter), then wires page changes so each selected page refreshes the toolbar, stats,
 * navbar, ads and view model through setCurrentSelection. Scrolling and any drag with a nonzero
 * translation hide the toolbar, and onScreenStateChanged keeps the dots and ad above the bottom
 * inset. refreshContent rebuilds the adapter and re-applies the selection.
 */
package com.obvizo.v2.core.videos.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.views.ArticleDetailToolbarAndroid;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class VideoDetailToolbarAndroidActivity extends VideoDetailActivity {

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;
	private ArticleDetailToolbarAndroid mTb;

	/**
	 * Reads the video at the pager's current item rather than at position, so the pager must
	 * already be on the target page; does nothing when the list is null or empty.
	 */
	private void setCurrentSelection(int position) {
		if (mVideos != null && mVideos.size() != 0) {
			GBVideo currVideo = (GBVideo) mVideos.get(mPager.getCurrentItem());

			// Sharing needs a non-null URL, and the comment button stays gone unless comments are
			// enabled and the comments URL is valid, with the count taken from the video.
			mTb.setShareEnabled(Utils.isStringNonNull(currVideo.getUrl()));
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currVideo));
			mTb.showCommentButtonUsingVisibilityGone(currVideo.isCommentsEnabled() && Utils.isStringValid(currVideo.getCommentsUrl()), currVideo.getNbComments());

			// Each call logs a page view under "VideoDetail" and announces the title to
			// accessibility, so every path that selects a page repeats both.
			StatsManager.getInstance().trackPageView("VideoDetail", currVideo.getTitle());
			StatsManager.getInstance().checkListAndAddItemForStats(currVideo, currVideo.getThumbnail(), mSectionId);

			AccessibilityUtils.Companion.announceAccessibilityEvent(this, currVideo.getTitle());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		final boolean needToReturnPageNumber;

		super.onCreate(savedInstanceState);

		// The layout is inflated into the parent's root container, and every findViewById below
		// relies on it being attached first.
		getLayoutInflater().inflate(R.layout.article_detail_toolbar_android_activity, mRootContainer, true);

		//Navbar
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		addBackButtonToNavbar();

		// The overflow button is added only when the section enables at least one toolbar button;
		// tapping it toggles the toolbar.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton rightButton2 = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(rightButton2, new OnClickListener() {

				@Override
				public void onClick(View v) {
					mTb.toggleToolbar(VideoDetailToolbarAndroidActivity.this);
				}
			});
			mNavbar.bringToFront();
		}

		//ToolBar
		mTb = findViewById(R.id.toolbar_android);
		// initUI must run before any setCurrentSelection call, since that method writes share,
		// favorite and comment state into mTb.
		mTb.initUI(this, mSectionId, this);

		//Drag Management
		mDragLayout = findViewById(R.id.main_content);
		if (isDragEnabled()) {
			manageDragLayout();
		} else {
			mDragLayout.setIsDragEnabled(false);
		}

		//Background
		ImageView mainBackground = findViewById(R.id.main_background);
		mainBackground.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

		int color = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		// A stored color of 0 falls back to white, any other value is used as is, and the gradient
		// setting then decides between a gradient and a flat color.
		int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0 ? Color.WHITE : color;
		mainBackground.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mainBackground.getLayoutParams();
		// With an opaque navbar the background and the drag layout's background start below the
		// collapsed navbar height; with a transparent one they run under it.
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			layoutParams.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}
		mainBackground.setLayoutParams(layoutParams);

		//ViewPager
		mWebviewAdditionnalPadding = getResources().getDimensionPixelOffset(R.dimen.pager_dot_indicator_container_height);
		mPager = findViewById(R.id.viewpager);
		needToReturnPageNumber = getIntent().getExtras().getBoolean("pageNumberReturn", false);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageSelected(int position) {
				// When the caller asked for the page number, page 0 is returned as -555 and any
				// other page as its index, e.g. page 3 returns 3.
				if (needToReturnPageNumber) {
					VideoDetailToolbarAndroidActivity.this.setResult((position == 0) ? -555 : position);
			 	}
				// The index is stored before the toolbar and view model updates so refreshContent
				// later returns to this page.
				mSelectedIndex = position;
				setCurrentSelection(mSelectedIndex);
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();
				mViewModel.setSelectedItemIndex(position);
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		// The listener is registered before the adapter and starting page are set, so starting on
		// a nonzero mSelectedIndex already goes through onPageSelected.
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		// The toolbar state is refreshed once here for the first page; moving to any other page
		// already goes through onPageSelected, which keeps it in step after that.
		if (mPager.getCurrentItem() == 0) {
			setCurrentSelection(mPager.getCurrentItem());
		}

		mPagerAdapter.notifyDataSetChanged();

		//AdBanner
        mAdView = findViewById(R.id.ad_view);
		//Inset
		mAdView.setInsetId(getInsetsId());
		// The ad banner is decided once from the starting page: only with a non-empty list, a
		// full-version video and ads not disabled for the user.
		if (!mVideos.isEmpty() && ((GBVideo) mVideos.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId);
		}

		//Indicators
		mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
		//To hide the container in case the initial colors are transparent do not hide it if not active or the settings are not set
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0 && Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
		// Visible dots add their container height to the insets for this id, which
		// onScreenStateChanged then builds on.
		if (mViewPagerIndicatorDots.getVisibility() != View.GONE) {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		}

		//Drag
		mViewModel.getDragType().observe(this, new Observer<VerticalDragLayout.DragType>() {
			@Override
			public void onChanged(VerticalDragLayout.DragType dragType) {
				if (dragType.getTranslationY() != 0) {
					mTb.hideToolbar(VideoDetailToolbarAndroidActivity.this);
				}
			}
		});
	}


	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState onScreenState) {
		super.onScreenStateChanged(onScreenState);
		// The dots sit on the bottom inset and the ad also clears the dots when they are visible,
		// e.g. an inset of 40 px and a container of 30 px gives an ad margin of 70 px, or 40 px
		// with the dots gone.
		int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);

		//IndicatorDots bottom margin
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		layoutParams.bottomMargin = bottomInset;
		mViewPagerIndicatorDots.setLayoutParams(layoutParams);

		//AdView bottom margin
		int value = (mViewPagerIndicatorDots.getVisibility() == View.VISIBLE) ? bottomInset + getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height) : bottomInset;
		mAdView.setAdBottomMargin(value);
	}

	@Override
    public void onScroll(float ratioX, float ratioY) {
		// The toolbar is hidden before the scroll is passed on to the parent.
		mTb.hideToolbar(this);
		super.onScroll(ratioX, ratioY);
    }

	/**
	 * Builds a fresh adapter on the support fragment manager, returns to mSelectedIndex and
	 * refreshes the toolbar directly, because returning to the first page does not fire
	 * onPageSelected.
	 */
	protected void refreshContent() {
		super.refreshContent();

		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);

		setCurrentSelection(mPager.getCurrentItem());
	}
}
