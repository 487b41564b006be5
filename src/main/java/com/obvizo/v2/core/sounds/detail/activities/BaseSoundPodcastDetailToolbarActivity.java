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
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ViewPagerIndicatorDots;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

/**
 * Podcast detail screen paging through the sounds with a ViewPager and its dot indicator, under a
 * navbar with a back button. Subclasses give the layout and build the toolbar holding the actions
 * (createToolbar); the rest of the screen is the same for all of them.
 */
public abstract class BaseSoundPodcastDetailToolbarActivity extends SoundPodcastDetailActivity {

	protected AbstractToolbar mTb;

	private ViewPagerIndicatorDots mViewPagerIndicatorDots;

	/** The layout inflated into mRootContainer. */
	protected abstract int getLayoutId();

	/** Builds the toolbar (and whatever opens it) once the navbar is there; mTb is set to it. */
	protected abstract AbstractToolbar createToolbar();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getLayoutInflater().inflate(getLayoutId(), mRootContainer, true);

		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.navbar_container));
		mNavbar.removeClickOnNavbarLogo();
		addBackButtonToNavbar();

		mTb = createToolbar();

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
		// With an opaque navbar the background starts below its collapsed height. With a
		// transparent one it extends underneath.
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId), 0, 0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}
		backgroundIv.setLayoutParams(lp);

		if (reservesDotsHeight()) {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), getResources().getDimensionPixelSize(R.dimen.pager_dot_indicator_container_height));
		} else {
			InsetsManager.INSTANCE.setAdditionalHeight(getInsetsId(), 0);
		}

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		// setAdapter puts the pager back on page 0, so the saved index is applied after it. The
		// initial page is set before the listener is attached, so its setup and stats are done
		// explicitly below.
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		shouldAutoplay = false;
		setCurrentSound(mSelectedIndex);
		if (!mSounds.isEmpty()) {
			StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()), ((GBSound) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);
		}

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				mSelectedIndex = position;
				setCurrentSound(position);
				StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(position), ((GBSound) mSounds.get(position)).getThumbnail(), mSectionId);
				AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), ((GBSound) mSounds.get(position)).getTitle());
				mNavbar.refreshNavbarState(0);
				handleAdDisplay();

				//Update the selected view model position index
				mViewModel.setSelectedItemIndex(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		onPagerReady();

		mAdView = findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		if (!mSounds.isEmpty() && ((GBSound) mSounds.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId, mAdListener);
		}

		mViewPagerIndicatorDots = findViewById(R.id.viewpager_indicator_dots);
		mViewPagerIndicatorDots.setViewPager(mPager, Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId));
		mViewPagerIndicatorDots.setBackgroundColor(Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId),
				Settings.getGbsettingsSectionDetailToolbarPagerBackgroundopacity(mSectionId));
		// When both the dot color and the background color are 0, the indicator is hidden.
		if (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) == 0
				&& Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) == 0) {
			mViewPagerIndicatorDots.setVisibility(View.GONE);
		}
	}

	/** Whether the insets keep room for the dots: here when there is more than one sound. */
	protected boolean reservesDotsHeight() {
		return mSounds.size() > 1;
	}

	/** Called once the pager and its listener are set, before the ad banner. */
	protected void onPagerReady() {
	}

	/** Shows the comment button of the toolbar for the current sound. */
	protected void showCommentButton(GBSound sound) {
		mTb.showCommentButton(sound.isCommentsEnabled(), sound.getNbcomments());
	}

	@Override
	protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
		super.onScreenStateChanged(screenState);
		// Keeps the dots above the current bottom inset.
		if (mViewPagerIndicatorDots == null) return;
		int dotsBottomMargin = InsetsManager.INSTANCE.getInsetValue(getInsetsId(), false, true, false, false);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mViewPagerIndicatorDots.getLayoutParams();
		layoutParams.bottomMargin = dotsBottomMargin;
		mViewPagerIndicatorDots.setLayoutParams(layoutParams);
	}

	@Override
	protected void refreshContent() {
		super.refreshContent();

		// A new adapter replaces the old one, then the previous selection is restored.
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
			showCommentButton(currentSound);
			mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(currentSound.getPurchaseUrl()));
		}
	}
}
