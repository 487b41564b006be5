package com.obvizo.v2.core.sounds.detail.activities;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.sounds.detail.views.SoundPodcastDetailToolbarUp;
import com.obvizo.v2.data.Settings;

/**
 * Podcast detail screen whose actions sit in a toolbar added to the navbar, paging through the
 * sounds with a ViewPager and its dot indicator.
 */
public class SoundPodcastDetailToolbarUpActivity extends BaseSoundPodcastDetailToolbarActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.sound_podcast_detail_toolbarup_activity;
	}

	@Override
	protected AbstractToolbar createToolbar() {
		SoundPodcastDetailToolbarUp toolbar = new SoundPodcastDetailToolbarUp(this);
		toolbar.initUI(this, mSectionId, this);
		mNavbar.addToolbar(toolbar, Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId), Settings.getGbsettingsSectionDetailShownavbartitle(mSectionId));
		return toolbar;
	}
}
