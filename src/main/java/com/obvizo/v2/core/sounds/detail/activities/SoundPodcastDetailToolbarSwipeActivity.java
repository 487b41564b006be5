package com.obvizo.v2.core.sounds.detail.activities;

import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.slidesmenumanager.SlidingMenu;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarSwipe;
import com.obvizo.v2.data.Settings;

/**
 * Podcast detail screen whose actions sit in a side menu (SoundPodcastDetailToolbarSwipe) that
 * slides in from the right, opened from the navbar overflow button.
 */
public class SoundPodcastDetailToolbarSwipeActivity extends BaseSoundPodcastDetailToolbarActivity {

	private SlidingMenu mToolbarSwipeSliding;

	@Override
	protected int getLayoutId() {
		return R.layout.sound_podcast_detail_toolbar_swipe_activity;
	}

	@Override
	protected AbstractToolbar createToolbar() {
		// The overflow button is added only when at least one toolbar button is enabled; it opens
		// the sliding menu, which is created in onPagerReady, before any click can arrive.
		if (!Settings.getGbsettingsSectionDetailToolbarButtonsEnabledIndexes(mSectionId).isEmpty()) {
			CommonNavbarButton button = CommonNavbarButton.createOverflowButton(this, mSectionId);
			mNavbar.addRightButton(button, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mToolbarSwipeSliding.showMenu();
				}
			});
		}

		// The toolbar is built in code because it becomes the sliding menu's content.
		SoundPodcastDetailToolbarSwipe toolbar = new SoundPodcastDetailToolbarSwipe(this);
		toolbar.initUI(this, mSectionId, this);
		return toolbar;
	}

	@Override
	protected boolean reservesDotsHeight() {
		// Dot bar height is reserved only with more than one sound and at least one dot color set.
		return super.reservesDotsHeight() && (Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0 || Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0);
	}

	@Override
	protected void onPagerReady() {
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
	}

	@Override
	protected void showCommentButton(GBSound sound) {
		mTb.showCommentButtonUsingVisibilityGone(sound.isCommentsEnabled(), sound.getNbcomments());
	}
}
