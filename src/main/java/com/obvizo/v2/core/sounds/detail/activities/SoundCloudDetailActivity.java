/*
 * Shows a swipeable pager of SoundCloud sounds for one section above a player bar, and keeps both
 * in step with the shared GBSoundPlayerManager. onCreate reads the section id and start index from
 * the intent and builds the navbar, pager, equalizer and ad banner. It then subscribes to the
 * manager's state, position and sound-event LiveData and finally calls setupPlayer to bind the
 * transport controls. currentPosition, set by setCurrentSound on each page selection, decides
 * which sound the buttons act on and whether player updates apply to this screen. A sound-change
 * event moves the pager, which in turn refreshes the position, stats and ad banner.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.accessibility.IAccessibilityInterface;
import com.obvizo.v2.core.common.activities.DetailSwipeActivity;
import com.obvizo.v2.core.common.music.GBSoundDataParser;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.SoundEventData;
import com.obvizo.v2.core.common.music.SoundEventType;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.AccessibilityUtils;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBAdBannerContainerView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.live.views.EqualizatorLayout;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundCloudDetailFragment;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;

import java.util.List;

public class SoundCloudDetailActivity extends DetailSwipeActivity implements BaseSoundDetailFragment.SoundContainer, IAccessibilityInterface {

    /**
     * Index in mSounds of the page now shown; the button handlers, the playback filter and the
     * first/last checks all read it.
     */
    private int currentPosition;

    private ImageButton mPlayButton;
    private SeekBar mSeekBar;
    private ProgressBar mProgressBar;
    private TextView mStart;
    private TextView mEnd;
    private ImageButton mRewindButton;
    private ImageButton mForwardButton;
    /**
     * False while the user drags the seek bar, so playback updates do not pull the thumb away from
     * the finger.
     */
    private boolean mUpdateSeekbar = true;
    private GBAdBannerContainerView mAdView;
    private EqualizatorLayout mEqualizatorLayout;

    protected int mSelectedIndex;
    protected String mSectionId;

    /**
     * Same list as the parent's mItems, holding GBSoundCloud elements; every access below casts to
     * that type.
     */
    protected List mSounds;

    @Override
    protected int nbFragments() {
        return mSounds.size();
    }

    @Override
    protected Fragment newFragment(int position) {
        // Each page gets its own fragment built from the section id and the sound at that index.
        return SoundCloudDetailFragment.newInstance(mSectionId, (GBSoundCloud) mSounds.get(position));
    }

    @Override
    protected void refreshContent() {
        // Not handled
    }

    @Override
    protected boolean observeSubscriptionUpdates() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init parameters
        Bundle extras = getIntent().getExtras();
        // The section id and the starting page come from these intent extras; the section id then
        // drives every Settings lookup and player call.
        mSectionId = extras.getString("sectionIndex");
        mSelectedIndex = extras.getInt("selectedItem");
        mSounds = mItems;

        //Init View & layout
        getLayoutInflater().inflate(R.layout.sound_cloud_detail_classic_activity, mRootContainer, true);

        mNavbar = NavbarUtils.generateNavbar(this, mSectionId, -1, true, false, (ViewGroup) findViewById(R.id.souncloud_navbar));
        mNavbar.removeClickOnNavbarLogo();
        addBackButtonToNavbar();

        CommonNavbarButton share = CommonNavbarButton.createShareButton(SoundCloudDetailActivity.this, mSectionId);
        mNavbar.addRightButton(share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSong();
            }
        });

        // The adapter is set before setCurrentItem so the start index refers to existing pages.
        // setCurrentSound comes after both, because it reads the title from the pager's current
        // item rather than from its argument.
        mPager = (ViewPager) findViewById(R.id.souncloud_viewpager);
        mPager.setAdapter(mPagerAdapter);
        mPager.setCurrentItem(mSelectedIndex);
        mPagerAdapter.notifyDataSetChanged();
        // mAdView is still null here, so the ad refresh inside setCurrentSound is skipped; the
        // banner is initialized further down instead.
        setCurrentSound(mSelectedIndex);
        StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()),
                ((GBSoundCloud) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPosition must be updated before the first/last checks, since both read
                // it.
                setCurrentSound(position);
                mRewindButton.setEnabled(!isFirstSong());
                mForwardButton.setEnabled(!isLastSong());
                StatsManager.getInstance().checkListAndAddItemForStats((GBItem) mSounds.get(mPager.getCurrentItem()),
                        ((GBSoundCloud) mSounds.get(mPager.getCurrentItem())).getThumbnail(), mSectionId);
                AccessibilityUtils.Companion.announceAccessibilityEvent(getApplicationContext(),
                        ((GBSoundCloud) mSounds.get(mPager.getCurrentItem())).getTitle());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        LinearLayout mContainerEqualizator = (LinearLayout) findViewById(R.id.llMainContainerEqualizator);
        mEqualizatorLayout = new EqualizatorLayout(this);

        //Equalizator colors
        final int equalizatorColor = Settings.getGbsettingsSectionDetailEqualizerColor(mSectionId);
        final float equalizatorOpacity = Settings.getGbsettingsSectionDetailEqualizerOpacity(mSectionId);
        // The color and opacity settings are merged into one color. The layout is built in every
        // case but is only added to the container when the section enables the equalizer.
        mEqualizatorLayout.setColorEqualizator(UiUtils.addOpacity(equalizatorColor, equalizatorOpacity));

        if (Settings.getGbsettingsSectionDetailEqualizerEnabled(mSectionId))
            mContainerEqualizator.addView(mEqualizatorLayout);

        mAdView = (GBAdBannerContainerView) findViewById(R.id.ad_view);

        // The banner is set up only when the list is not empty, the shown sound is the full
        // version and ads are not disabled for the user; handleAdDisplay repeats this test on each
        // page change.
        if (!mSounds.isEmpty() && ((GBSoundCloud) mSounds.get(mPager.getCurrentItem())).isFullVersion()
                && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()) {
            mAdView.initializeAdBanner(mSectionId);
        }

        // Pushes the banner down by the navbar height so it sits below the navbar.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mAdView.getLayoutParams();
        lp.topMargin = mNavbar.getNavBarHeight();
        mAdView.setLayoutParams(lp);

        // Observe playerState
        GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().observe(this, new Observer<PlayerState>() {
            @Override
            public void onChanged(PlayerState playerState) {
                // The manager is shared across screens, so its updates apply here only when this
                // section owns the playlist and the playing sound is the one on screen.
                if (isSongCurrentlyPlaying()) {
                    updatePlayerState(playerState);
                }
            }
        });

        // Observe song progress
        GBSoundPlayerManager.INSTANCE.getCurrentSoundPositionMillis().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long soundProgress) {
                if (isSongCurrentlyPlaying()) {
                    updateProgress(soundProgress);
                }
            }
        });

        GBSoundPlayerManager.INSTANCE.getSoundEventDispatcherLiveData().observe(this, new Observer<SoundEventData>() {
            @Override
            public void onChanged(SoundEventData soundEventData) {
                // When the player reports a new sound, the pager follows it; ids not found in this
                // list are ignored by updateViewPagerPosition.
                if (soundEventData != null && soundEventData.getEventType() == SoundEventType.SOUND_CHANGED) {
                    updateViewPagerPosition(soundEventData.getSoundId());
                }
            }
        });

        //Init media player
        setupPlayer();
    }

    /**
     * Binds the player view's controls. It must run after mSounds and currentPosition are set,
     * because the first/last checks and the click handlers read them.
     */
    private void setupPlayer() {
        SoundCloudPlayer player = (SoundCloudPlayer) findViewById(R.id.souncloud_player);
        player.initUI(this, Settings.getGbsettingsSectionDetailPlayertintcolor(mSectionId));

        mPlayButton = (ImageButton) player.findViewById(R.id.player_play);
        mSeekBar = (SeekBar) player.findViewById(R.id.player_seekbar);
        mProgressBar = (ProgressBar) player.findViewById(R.id.player_progress);
        mStart = (TextView) player.findViewById(R.id.player_start);
        mEnd = (TextView) player.findViewById(R.id.player_end);
        mRewindButton = (ImageButton) player.findViewById(R.id.player_rewind);
        mRewindButton.setContentDescription(Languages.getAccessibilitySoundPreviousButton());
        mRewindButton.setEnabled(!isFirstSong());
        mForwardButton = (ImageButton) player.findViewById(R.id.player_forward);
        mForwardButton.setContentDescription(Languages.getAccessibilitySoundNextButton());
        mForwardButton.setEnabled(!isLastSong());

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no state published by the manager yet, the tap does nothing.
                PlayerState playerState = (PlayerState) GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue();

                if (playerState != null) {
                    GBSoundPlayerManager.INSTANCE.playPlaylist(
                        mSectionId,
                        mSectionId,
                        getAvailableSongs(),
                        ((GBSoundCloud) mSounds.get(currentPosition)).getId(),
                        false
                    );
                }
            }
        });

        mRewindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity does not move the pager itself here; the pager only changes when a
                // SOUND_CHANGED event arrives through the observer in onCreate.
                GBSoundPlayerManager.INSTANCE.playPreviousSound(
                    mSectionId,
                    mSectionId,
                    getAvailableSongs(),
                    ((GBSoundCloud) mSounds.get(currentPosition)).getId(),
                    false
                );
            }
        });

        mForwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBSoundPlayerManager.INSTANCE.playNextSound(
                    mSectionId,
                    mSectionId,
                    getAvailableSongs(),
                    ((GBSoundCloud) mSounds.get(currentPosition)).getId(),
                    false
                );
            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                // Progress is in milliseconds because updateDuration sets the max to the duration
                // in milliseconds; for example, 125000 gives 125 seconds, shown as 02:05. This
                // also fires while the user drags, so the start label follows the thumb.
                int seconds = progress / 1000;
                mStart.setText(DateUtils.formatElapsedTime(seconds));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                mUpdateSeekbar = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // Sends the thumb's progress value, on the millisecond scale set by
                // updateDuration, then turns automatic updates back on.
                GBSoundPlayerManager.INSTANCE.moveToPercentagePlayed(seekbar.getProgress());
                mUpdateSeekbar = true;
            }
        });
    }

    /**
     * Called from setCurrentSound on every page change; the null check covers the first call in
     * onCreate, which runs before mAdView is looked up.
     */
    public void handleAdDisplay() {
        if (mAdView != null) {
            mAdView.refreshAdBanner(
                mSectionId,
                !mSounds.isEmpty() && ((GBSoundCloud)mSounds.get(mPager.getCurrentItem())).isFullVersion()
                    && !GBApiUserHelper.INSTANCE.isAdsDisabledForUser()
            );
        }
    }

    @Override
    public List getAvailableSongs() {
        // Converts the whole list, not just the shown sound, into the player's playlist form on
        // every call.
        return GBSoundDataParser.INSTANCE.parseListGBSoundCloudToPlaylist(mSounds);
    }

    @Override
    public String getPlaylistID() {
        return mSectionId;
    }

    @Override
    public String getScreenTitleForAccessibility() {
        return ((GBSoundCloud) mSounds.get(currentPosition)).getTitle();
    }


    /**
     * True only when all three hold: this section is the manager's current playlist, a sound is
     * playing, and its id equals the shown sound's id.
     */
    private boolean isSongCurrentlyPlaying() {
        PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();
        return GBSoundPlayerManager.INSTANCE.isSectionCurrentPlaylist(mSectionId) && playerSound != null &&
                playerSound.getId().contentEquals(((GBSoundCloud) mSounds.get(currentPosition)).getId());
    }

    private void shareSong() {
        GBSoundCloud mediaBean = (GBSoundCloud) mSounds.get(mPager.getCurrentItem());
        IntentUtils.share(SoundCloudDetailActivity.this, mediaBean.getTitle(), mediaBean.getUrl(), mediaBean.getId(), mSectionId);
    }

    /**
     * The title for the page-view stat is read from the pager's current item, not from position,
     * so the pager must already be on that page; both callers set the pager first.
     */
    public void setCurrentSound(int position) {
        currentPosition = position;
        StatsManager.getInstance().trackPageView("SoundCloudDetail", ((GBSoundCloud) mSounds.get(mPager.getCurrentItem())).getTitle());

        handleAdDisplay();
    }

    /**
     * Looks the shown sound up again with indexOf, which returns the first equal element, so the
     * answer rests on the elements' equals. A null or empty list counts as neither first nor last.
     */
    private boolean isFirstSong() {
        if (mSounds != null && !mSounds.isEmpty()) {
            int currentIndex = mSounds.indexOf(mSounds.get(currentPosition));
            if (currentIndex == 0) return true;
        }
        return false;
    }

    private boolean isLastSong() {
        if (mSounds != null && !mSounds.isEmpty()) {
            int currentIndex = mSounds.indexOf(mSounds.get(currentPosition));
            int count = mSounds.size();
            if (currentIndex == count - 1) return true;
        }
        return false;
    }

    /**
     * The duration in milliseconds becomes the seek bar's max, so progress values stay in
     * milliseconds; for example, 245000 gives a max of 245000 and an end label of 04:05.
     */
    private void updateDuration(long duration) {
        int seconds = (int) (duration / 1000);

        mSeekBar.setMax((int) duration);

        mEnd.setText(DateUtils.formatElapsedTime(seconds));
    }

    /**
     * Duration and status are refreshed together, and only when a current sound exists; a null
     * state or no current sound leaves the bar unchanged.
     */
    private void updatePlayerState(PlayerState playerState) {
        if (playerState != null) {
            PlayerSound playerSound = GBSoundPlayerManager.INSTANCE.getCurrentSoundPlaying();

            if (playerSound != null) {
                updateDuration(playerSound.getDuration());
                updatePlayerStatus(playerState.getStatus());
            }
        }
    }

    /**
     * The play button is marked selected only while PLAYING. STOPPED also rewinds the bar to zero.
     * LOADING disables both controls, shows the spinner and leaves the content description as it
     * was.
     */
    private void updatePlayerStatus(PlayerStatus status) {
        switch (status) {
            case PLAYING:
                mPlayButton.setSelected(true);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPauseButton());
                break;
            case STOPPED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.GONE);
                mSeekBar.setProgress(0);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case PAUSED:
                mPlayButton.setSelected(false);
                mPlayButton.setEnabled(true);
                mSeekBar.setEnabled(true);
                mProgressBar.setVisibility(View.GONE);
                mPlayButton.setContentDescription(Languages.getAccessibilitySoundPlayButton());
                break;
            case LOADING:
                mPlayButton.setEnabled(false);
                mPlayButton.setSelected(false);
                mSeekBar.setEnabled(false);
                mProgressBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateProgress(long soundProgressInMillis) {
        // Skipped during a drag so the user's thumb position is not overwritten.
        if (mUpdateSeekbar) {
            mSeekBar.setProgress((int) soundProgressInMillis);

            long seconds = soundProgressInMillis / 1000;
            mStart.setText(DateUtils.formatElapsedTime(seconds));
        }
    }

    private void updateViewPagerPosition(String soundId) {
        int size = mSounds.size();

        // A linear scan by id where the first match wins; changing the page runs onPageSelected,
        // which updates currentPosition. If no id matches, the pager stays where it is.
        for (int i = 0; i < size; i++) {
            GBSoundCloud soundCloud = (GBSoundCloud) mSounds.get(i);
            if (soundCloud.getId().equals(soundId)) {
                mPager.setCurrentItem(i);
                break;
            }
        }
    }
}
