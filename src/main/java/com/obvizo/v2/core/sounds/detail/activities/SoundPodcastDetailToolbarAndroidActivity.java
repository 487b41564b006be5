/*
 * Concrete detail screen with an Android-style toolbar. onCreate inflates the layout into the
 * inherited root, builds the navbar with a back button and, when the section enables toolbar
 * buttons, an overflow button that toggles the toolbar. It then sets up drag, background and
 * pager. Two page listeners are added: one updates the current sound, stats, the accessibility
 * announcement and the view model index, and the other refreshes the ad. manageSoundChange records
 * currentPosition and updates the toolbar buttons for the sound. Scrolling or any vertical drag
 * offset hides the toolbar.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarAndroid;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

public class SoundPodcastDetailToolbarAndroidActivity extends SoundPodcastDetailActivity {

	private SoundPodcastDetailToolbarAndroid mTb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before the findViewById calls below, which look up views from this layout.
		getLayoutInflater().inflate(R.layout.sound_podcast_detail_toolbar_android_activity, mRootContainer, true);

		ViewGroup navbarContainer = findViewById(R.id.navbar_container);
		mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, navbarContainer);
		mNavbar.removeClickOnNavbarLogo();
		addBackButtonToNavbar();

		// The overflow button is added only when at least one toolbar button index is enabled for
		// the section.
		if(!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()){
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mTb.toggleToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
				}
			});

			// Keeps the navbar drawn above the other views in its parent.
			mNavbar.bringToFront();
		}

		mTb = findViewById(R.id.toolbar_android);
		// The overflow listener reads mTb only on click, after this assignment.
		mTb.initUI(this, mSectionId, this);

		mDragLayout = (VerticalDragLayout) findViewById(R.id.main_content);

		if(isDragEnabled()){
			manageDragLayout();
		}else{
			mDragLayout.setIsDragEnabled(false);
		}

		ImageView backgroundIv = (ImageView) findViewById(R.id.main_background);
		backgroundIv.setImageDrawable(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsBackgroundimageImageurl(mSectionId)));

		int backgroundColor = Settings.getGbsettingsSectionsBackgroundcolor(mSectionId);
		// A stored color of 0 means unset and falls back to white.
		backgroundColor = (Settings.getGbsettingsSectionsBackgroundcolor(mSectionId) == 0) ? Color.WHITE : backgroundColor;
		backgroundIv.setBackground(UiUtils.getGradientOrColorDrawable(Settings.getGbsettingsSectionsBackgroundcolorgradient(mSectionId), backgroundColor));

		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) backgroundIv.getLayoutParams();
		// With an opaque navbar the background starts below the collapsed navbar height; with a
		// transparent one it runs under the navbar.
		if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
			lp.setMargins(0, NavbarUtils.getCollapsedNavbarHeight(mSectionId),0,0);
			mDragLayout.setBackgroundTopMargin(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
		}
		backgroundIv.setLayoutParams(lp);

		mPager = (ViewPager) findViewById(R.id.viewpager);
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mSelectedIndex);
		mPagerAdapter.notifyDataSetChanged();

		// Clears the flag read from settings in the base onCreate; the player options were already
		// set there.
		shouldAutoplay = false;
		// The first sound is handled directly because the page listeners are added only after the
		// current item is set.
		setCurrentSound(mSelectedIndex);
		StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()), ((GBSound) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);

		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				setCurrentSound(position);
				StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()), ((GBSound) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);
				AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(), ((GBSound) mSounds.get(mPager.getCurrentItem())).getTitle());

				//Update the selected view model position index
				mViewModel.setSelectedItemIndex(position);
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		// handleAdDisplay does nothing until mAdView is assigned below.
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				handleAdDisplay();
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

		mAdView = findViewById(R.id.ad_view);
		mAdView.setInsetId(getInsetsId());

		// The banner is set up only when the list is not empty, the current sound is the full
		// version and the user does not have ads disabled.
		if (!mSounds.isEmpty() && ((GBSound) mSounds.get(mPager.getCurrentItem())).isFullVersion() && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
			mAdView.initializeAdBanner(mSectionId, mAdListener);
		}

		//Toolbar showing management
		mViewModel.getDragType().observe(this, dragType -> {
			// Any non-zero vertical drag offset hides the toolbar.
			if(dragType.getTranslationY() != 0){
				mTb.hideToolbar(SoundPodcastDetailToolbarAndroidActivity.this);
			}
		});
	}

	@Override
	protected void refreshContent() {
		// Repoints mSounds at the refreshed items before the adapter is rebuilt, so nbFragments
		// reports the new count.
		super.refreshContent();

		//Recreate the adapter
		mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		//Get current item position & set it as the current displayed item
		mPager.setCurrentItem(mSelectedIndex);

		//Update content
		setCurrentSound(mSelectedIndex);
	}

	@Override
	protected void manageSoundChange(int position) {
		// Stored for the base class's dialogs and accessibility title.
		currentPosition = position;

		GBSound currentSound = (GBSound) mSounds.get(position);

		StatsManager.getInstance().trackPageView("PodcastDetail", currentSound.getTitle());
		shouldAutoplay = false;

		String shareUrl = ((GBSound) mSounds.get(currentPosition)).getUrl();

		// Toolbar updates are skipped until the toolbar view is bound.
		if(mTb !=null){
			// Share is disabled for an empty URL or the literal string "null".
			mTb.setShareEnabled(!TextUtils.isEmpty(shareUrl) && !shareUrl.equals("null"));
			mTb.setFavoriteSelected(DataManager.instance().isFavorite(currentSound));
			// A disabled comment button is hidden with GONE, so it takes no space.
			mTb.showCommentButtonUsingVisibilityGone(currentSound.isCommentsEnabled(), currentSound.getNbcomments());
			mTb.showPurchaseButtonUsingVisibilityGone(Utils.isStringValid(currentSound.getPurchaseUrl()));
		}
	}

	@Override
	public void onScroll(float posX , float posY) {
		// Any scroll hides the toolbar before the offsets reach the navbar.
		mTb.hideToolbar(this);
        super.onScroll(posX, posY);
	}
}
