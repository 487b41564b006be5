package com.obvizo.v2.core.sounds.detail.activities;

/**
 * Podcast detail screen for the banner template: the same navbar toolbar and pager as
 * SoundPodcastDetailToolbarUpActivity. Its pages (SoundPodcastDetailToolbarUpBannerFragment,
 * chosen by the section's content template) place the cover as a banner under the navbar and
 * handle their own top margins.
 */
public class SoundPodcastDetailToolbarUpBannerActivity extends SoundPodcastDetailToolbarUpActivity {
}
