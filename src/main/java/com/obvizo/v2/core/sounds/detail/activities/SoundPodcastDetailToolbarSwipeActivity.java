package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * Podcast detail screen whose actions sit in a side menu (SoundPodcastDetailToolbarSwipe) that
 * slides in from the right, opened from the navbar overflow button.
 */
public class SoundPodcastDetailToolbarSwipeActivity extends SoundPodcastDetailActivity {

	private SlidingMenu mToolbarSwipeSliding;
	private SoundPodcastDetailToolbarSwipe mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_swipe_activity, mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		addBackButtonToNavbar();

		// The overflow button is added only when at least one toolbar button is enabled; it opens
		// the sliding menu, which is created further down, before any click can arrive.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mToolbarSwipeSliding.showMenu();
				}
			});
		}

		// The toolbar is built in code because it becomes the sliding menu's content below.
		mTb = new SoundPodcastDetailToolbarSwipe(this);
		mTb.initUI(this, mSectionId, this);

		mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);
		if (isDragEnabled()) {
			manageDragLayout();
		} else {
			mDragLayout.setIsDragEnabled(false);
		}

		ImageView backgroundIv = (ImageView) findViewById(R.id.main_background);
		backgroundIv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));
		int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		// A configured color of 0 means unset, so white is used.
		backgroundColor = backgroundColor == 0 ? Color.WHITE : backgroundColor;
		backgroundIv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backgroundIv.getLayoutParams();
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}
		backgroundIv.setLayoutParams(lp);

		// Dot bar height is reserved only with more than one sound and at least one dot color set.
		if (mSounds.size() > 1 && (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0 || Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0)) {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		} else {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
		}

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// setAdapter puts the pager back on page 0, so the saved index is applied after it.
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);
		if (!mSounds.isEmpty()) {
			StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()), ((GBSound) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);
		}

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int i) {
				mSelectedIndex = i;
				setCurrentSound(i);
				StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(i), ((GBSound) mSounds.get(i)).getThumbnail(), mSectionId);
				AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), ((GBSound) mSounds.get(i)).getTitle());
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();

				//Update the selected view model position index
				mViewModel.setSelectedItemIndex(i);
			}

			public void onPageScrolled(int i, float v, int i1) {
			}

			public void onPageScrollStateChanged(int i) {
			}
		});

		// The toolbar is the menu behind the content, on the right.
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
			// With dragging on, the sliding menu gets a transparent background.
			mToolbarSwipeSliding.setTransparentBackground();
		}

		mAdView = findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		if (!mSounds.isEmpty() && ((GBSound) mSounds.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId, mAdListener);
		}

		mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
		// The dots are hidden when neither the on color nor the background color is set.
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
				&& Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		// The dot bar is kept just above the bottom inset.
		if (mViewPagerIndicatorDots == null) return;
		int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		layoutParams.bottomMargin = bottomInset;
		mViewPagerIndicatorDots.setLayoutParams(layoutParams);
	}

	@Override
	protected void refreshContent() {
		super.refreshContent();

		// A fresh adapter replaces the old one, and the selected index is reapplied.
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		setCurrentSound(mSelectedIndex);
	}

	@Override
	protected void manageSoundChange(int position) {
		// The base class uses currentPosition for the download and removal dialogs and the
		// accessibility title.
		currentPosition = position;

		GBSound currentSound = (GBSound) mSounds.get(position);

		StatsManager.getInstance().trackPageView("PodcastDetail", currentSound.getTitle());
		shouldAutoplay = false;

		if (mTb != null) {
			String shareUrl = currentSound.getUrl();
			// Share is disabled for an empty URL or the literal string "null".
			mTb.setShareEnabled(!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("null"));
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentSound));
			mTb.showCommentButtonUsingVisibilityGone(currentSound.isCommentsEnabled(), currentSound.getNbcomments());
			mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(currentSound.getPurchaseUrl()));
		}
	}
}
