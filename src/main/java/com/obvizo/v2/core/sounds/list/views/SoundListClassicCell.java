/*
 * Builds a general sound list cell with a title view, a subtitle line, an optional shape-styled
 * thumbnail and an is-playing badge in the section's play color. The constructors inflate the
 * layout into the base cell's content container. initUI binds the views and applies the
 * parameters: right-to-left alignment, thumbnail side and visibility, the badge, and the fonts.
 * isSongCurrentlyPlayed checks the shared player state against a section id that the caller passes
 * in.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.PlayerState;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class SoundListClassicCell extends CommonCell2 {
	private static final int LAYOUT_ID = R.layout.sound_list_classic_cell;
	
	protected ItemTitleView mItemTitleView;
	protected GBTextView mSubtitle;

	public ViewGroup mIconContainer;
	private GBImageView mIcon;
	private ImageView mIsPlayingIcon;
	
	/**
	 * Adds only the section's play color to the base parameters; the field is package-private and
	 * is read by initUI.
	 */
	public static class SoundListClassicUIParameters extends CommonListCellBaseUIParameters {
		int mPlayColor;
		
		@Override
		public SoundListClassicUIParameters generateParameters(String sectionId) {
			super.generateParameters(sectionId);
			mPlayColor = Settings.getGbsettingsSectionsPlaycolor(sectionId);
			return this;
		}
	}
	
	
	//region Constructors
	public SoundListClassicCell(Context context) {
		super(context);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(LAYOUT_ID, contentContainer, true);
	}
	
	public SoundListClassicCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(LAYOUT_ID, contentContainer, true);
	}
	
	public SoundListClassicCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(LAYOUT_ID, contentContainer, true);
	}
	//endregion
	
	public void initUI(final SoundListClassicUIParameters uiParameters) {
		super.initUI(uiParameters);
		mItemTitleView = (ItemTitleView) findViewById(R.id.sound_title);
		mSubtitle = (GBTextView) findViewById(R.id.sound_infos);
		// The title view is set up from the section id before its gravity and font are adjusted
		// below.
		mItemTitleView.initUI(uiParameters.mSectionId);
		
		
		if (uiParameters.mIsRtl) {
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// The thumbnail slot is mirrored for right-to-left: the left slot is used when the setting
		// is LEFT in left-to-right or RIGHT in right-to-left, and the right slot otherwise. For
		// example, right-to-left with LEFT picks the right slot.
		mIcon = (GBImageView) findViewById(uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !uiParameters.mIsRtl
													  || (uiParameters.mIsRtl && uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) ? R.id.sound_icon_left : R.id.sound_icon_right );
		// Uses the same condition so the visibility set below applies to the container that holds
		// mIcon.
		mIconContainer = (ViewGroup) findViewById(uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT && !uiParameters.mIsRtl
													  || (uiParameters.mIsRtl && uiParameters.mThumbPosition == SettingsConstants.ThumbPosition.RIGHT) ? R.id.sound_icon_left_container : R.id.sound_icon_right_container);
		mIcon.setGBSettingsShape(Settings.getGbsettingsSectionsShape(uiParameters.mSectionId));
		mIcon.setVisibility(VISIBLE);
		mIsPlayingIcon = (ImageView) findViewById(R.id.sound_is_playing_icon);

		
		GradientDrawable circle = UiUtils.createOvalBackground(uiParameters.mPlayColor);
		mIsPlayingIcon.setBackground(circle);
		int iconColor = uiParameters.mPlayColor;
		Drawable isPlayingDrawable = ContextCompat.getDrawable(getContext(), R.drawable.is_playing);
		// On a white circle the glyph is tinted gray so it stays visible; other play colors keep
		// the drawable's own colors.
		if(iconColor == Color.WHITE) {
			isPlayingDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);
		}
		mIsPlayingIcon.setImageDrawable(isPlayingDrawable);
		
		// With no thumbnail the container is removed from the layout; the content then gets a
		// minimum height from a dimension resource and is aligned to the top through the inherited
		// alignContentTop.
		if(uiParameters.mShowThumb == true) {
			mIconContainer.setVisibility(VISIBLE);
		} else {
			mIconContainer.setVisibility(GONE);
			mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.sound_classic_minimum_height));
			alignContentTop();
		}
		
		// The title font goes on the text view inside ItemTitleView, which getTitle also returns.
		mItemTitleView.getTitleView().setGBSettingsFont(uiParameters.mTitleFont);
        mSubtitle.setGBSettingsFont(uiParameters.mSubtitleFont);
	}
	
	//region Getters
	public GBTextView getTitle() { return mItemTitleView.getTitleView(); }
	public GBTextView getSubtitle() { return mSubtitle; }
	public ItemTitleView getItemTitleView() { return mItemTitleView; }
	public GBImageView getIcon() { return mIcon; }
	public ImageView getIsPlayingIcon() { return mIsPlayingIcon; }
    //endregion

	public boolean isSongCurrentlyPlayed(GBSound sound, String sectionId) {
		GBSoundPlayerManager playerManager = GBSoundPlayerManager.INSTANCE;
		PlayerState state = playerManager.getPlayerStateLiveData().getValue();
		boolean isPlaying = playerManager.isSectionCurrentPlaylist(sectionId) &&
				state != null &&
				state.getPlayingSoundId() != null && state.getStatus() == PlayerStatus.PLAYING && sound.getId().contentEquals(state.getPlayingSoundId());
		return isPlaying;
	}
}
