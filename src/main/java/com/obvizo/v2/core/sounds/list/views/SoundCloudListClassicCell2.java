/*
 * Builds a list cell for one track that shows its title, play and like counts, duration, age and a
 * thumbnail, plus an is-playing badge drawn in the section's play color. Each constructor inflates
 * the track layout into the base cell's content container. initUI then binds the views, records
 * the section id, and applies fonts, icons and right-to-left alignment from parameters made by
 * generateParameters. isSongCurrentlyPlayed relies on that recorded id and on the shared player
 * manager's current state, so callers must run initUI before using it or any getter.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBSoundCloud;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundCloudListClassicCell2 extends CommonCell2 {

    private static final int ID = R.layout.sound_cloud_list_cell2;
    private GBTextView mTitle;
    private GBTextView mAgo;
    private GBTextView mSeparator1;
    private GBTextView mSeparator2;
    private GBTextView mSeparator3;
    private GBTextView mPlayCount;
    private GBTextView mDuration;
    private GBTextView mLikeCount;
    private LinearLayout mInfosContainer;
    private ImageView mIcon;
    private ImageView mPlayIcon;
    private ImageView mLikeIcon;
    private ImageView mIsPlayingIcon;
    /**
     * Set by initUI and read by isSongCurrentlyPlayed to check whether this cell's section owns
     * the current playlist.
     */
    private String mSectionId;

    /**
     * Besides the fonts and colors of the base class, this holds the section's play color and the
     * like and play-count icons tinted with the subtitle color.
     */
    public static class SoundCloudClassicCell2UIParameters extends CommonListCellBaseUIParameters {
        public int mPlayColor;
        public Bitmap nbPlaybacksDrawable;
        public Bitmap nbLikesDrawable;

        @Override
        public SoundCloudClassicCell2UIParameters generateParameters(String sectionId) {
            // Must run before mSubtitleFont is read for the icon tint.
            super.generateParameters(sectionId);
            int itemColor = mSubtitleFont.getColor();
            this.mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);
            this.nbLikesDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_favbutton)), itemColor);
            this.nbPlaybacksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_playdetail)), itemColor);
            return this;
        }
    }

    public SoundCloudListClassicCell2(Context context) {
        super(context);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentContainer, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentContainer, true);
    }

    public SoundCloudListClassicCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup contentContainer = findViewById(R.id.cell_content);
        LayoutInflater.from(context).inflate(ID, contentContainer, true);
    }

    public GBTextView getTitle() {
        return mTitle;
    }

    public GBTextView getPlayCount() {
        return mPlayCount;
    }

    public GBTextView getLikeCount() {
        return mLikeCount;
    }

    public GBTextView getDuration() {
        return mDuration;
    }

    public GBTextView getAgo() {
        return mAgo;
    }

    public LinearLayout getInfosContainer() {
        return mInfosContainer;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public ImageView getIsPlayingIcon() {
        return mIsPlayingIcon;
    }

    public void initUI(SoundCloudClassicCell2UIParameters uiParameters) {
        super.initUI(uiParameters);
        mSectionId = uiParameters.mSectionId;

        mTitle = findViewById(R.id.soundcloud_title);
        mInfosContainer = findViewById(R.id.soundcloud_infos);
        mPlayCount = findViewById(R.id.soundcloud_play_count);
        mSeparator1 = findViewById(R.id.soundcloud_separator1);
        mLikeCount = findViewById(R.id.soundcloud_like_count);
        mSeparator2 = findViewById(R.id.soundcloud_separator2);
        mDuration = findViewById(R.id.soundcloud_duration);
        mSeparator3 = findViewById(R.id.soundcloud_separator3);
        mAgo = findViewById(R.id.soundcloud_ago);
        mIsPlayingIcon = findViewById(R.id.sound_is_playing_icon);
        // Only one of the two thumbnail slots is used, chosen by the thumbnail position setting;
        // that one is made visible and returned by getIcon. Unlike SoundListClassicCell, this
        // choice does not depend on right-to-left.
        mIcon = findViewById(uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.soundcloud_icon_left : R.id.soundcloud_icon_right);
        mIcon.setVisibility(View.VISIBLE);
        mPlayIcon = findViewById(R.id.soundcloud_play_icon);
        mLikeIcon = findViewById(R.id.soundcloud_like_icon);
        
		// The badge is a circle filled with the play color, with the is-playing drawable on top.
		GradientDrawable circle = UiUtils.createOvalBackground(uiParameters.mPlayColor);
		mIsPlayingIcon.setBackground(circle);
		int iconColor = uiParameters.mPlayColor;
		Drawable isPlayingDrawable = getResources().getDrawable(R.drawable.is_playing);
		// On a white circle the glyph is tinted gray so it stays visible; any other play color
		// leaves the drawable's own colors.
		if(iconColor == Color.WHITE) {
			isPlayingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);

        setBackgroundColor(uiParameters.mCellBackgroundColor);
        mTitle.setGBSettingsFont(uiParameters.mTitleFont);
        mSeparator1.setGBSettingsFont(uiParameters.mSubtitleFont);
        mSeparator2.setGBSettingsFont(uiParameters.mSubtitleFont);
        mSeparator3.setGBSettingsFont(uiParameters.mSubtitleFont);
        mPlayCount.setGBSettingsFont(uiParameters.mSubtitleFont);
        mLikeCount.setGBSettingsFont(uiParameters.mSubtitleFont);
        mDuration.setGBSettingsFont(uiParameters.mSubtitleFont);
        mAgo.setGBSettingsFont(uiParameters.mSubtitleFont);
        mPlayIcon.setImageBitmap(uiParameters.nbPlaybacksDrawable);
        mLikeIcon.setImageBitmap(uiParameters.nbLikesDrawable);
        
        // Right-to-left right-aligns both the title and the info row, and the row stays vertically
        // centered.
        if(uiParameters.mIsRtl) {
        	mInfosContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        	mTitle.setGravity(Gravity.RIGHT);
        }
    }

    /**
     * Returns true only when all of these hold: this cell's section owns the current playlist, a
     * player state exists with a non-null playing id, the status is PLAYING, and that id equals
     * the sound's id. A paused or stopped player, or the same sound playing from another section,
     * gives false.
     */
    public boolean isSongCurrentlyPlayed(GBSoundCloud sound) {
        GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
        PlayerState state = playerManager.getPlayerStateLiveData().getValue();
        // The checks are ordered so that getStatus and contentEquals are reached only with a
        // non-null state and playing id; the sound and its id must be non-null.
        boolean isPlaying = playerManager.isSectionCurrentPlaylist(mSectionId) &&
                state != null &&
                state.getPlayingSoundId() != null && state.getStatus() == PlayerStatus.PLAYING && sound.getId().contentEquals(state.getPlayingSoundId());
        return isPlaying;
    }
}
