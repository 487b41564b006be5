/*
 * Builds a list cell that shows an author's thumbnail, name, track and follower counts and a
 * follow button, inflating its own layout into the content container the base cell provides. The
 * nested parameters class turns a section's settings into fonts, colors and two tinted count
 * icons. initUI applies those parameters and binds the child views, which the getters then hand to
 * whatever fills the cell with data. initUI must run after construction and before any getter is
 * used, because every view field stays null until it does.
 */
package com.obvizo.v2.core.sounds.list.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.content.DataManager;

public class SoundCloudListClassicCell1 extends CommonCell2 {
	
	/**
	 * Layout that each constructor inflates into the cell_content container.
	 */
	private static final int ID = R.layout.sound_cloud_list_cell1;
	
	private GBTextView mAuthor;
	private GBTextView mNbTracks;
	private GBTextView mNbFollowers;
	private GBTextView mSeparator;
	
	private ImageView mThumbnail;
	private ImageView mNbTracksIcon;
	private ImageView mNbFollowersIcon;
	private ImageView mFollowBtn;
	
	/**
	 * Per-section styling for this cell; the two count icons are built once per parameters object,
	 * and initUI only assigns them to image views.
	 */
	public static class SoundCloudClassicCelll1UIParameters extends CommonListCellBaseUIParameters {
		public Bitmap nbTracksDrawable;
		public Bitmap nbFollowersDrawable;
		
		@Override
		public SoundCloudClassicCelll1UIParameters generateParameters(String sectionId) {
			// The superclass call has to come first because it fills mSubtitleFont, whose color
			// tints both icons so they match the count text.
			super.generateParameters(sectionId);
			int itemColor = mSubtitleFont.getColor();
			this.nbTracksDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_nbtracks)), itemColor);
			this.nbFollowersDrawable = UiUtils.createColoredBitmap(UiUtils.drawableToBitmap(DataManager.getVectorDrawableFromResource(R.drawable.soundcloud_big_followers)), itemColor);
			
			return this;
		}
	}
	
	public SoundCloudListClassicCell1(Context context) {
		super(context);
		// The lookup runs after the superclass constructor, which must already have created the
		// cell_content view; inflating with attachToRoot true adds the layout's views under it so
		// initUI can later find them by id.
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}
	
	public SoundCloudListClassicCell1(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}
	
	public SoundCloudListClassicCell1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}
	
	public void initUI(final SoundCloudClassicCelll1UIParameters uiParameters) {
		super.initUI(uiParameters);
		addCommonPadding();
		
		mAuthor = findViewById(R.id.pageinfos_author);		
		mNbTracks = findViewById(R.id.pageinfos_nbtracks);
		mNbFollowers = findViewById(R.id.pageinfos_followers);
		mSeparator = findViewById(R.id.pageinfos_separator);
		mThumbnail = findViewById(R.id.pageinfos_thumbnail);
		mNbTracksIcon = findViewById(R.id.pageinfos_nbtracks_icon);
		mNbFollowersIcon = findViewById(R.id.pageinfos_followers_icon);
		mFollowBtn = findViewById(R.id.pageinfos_follow_btn);

		setBackgroundColor(uiParameters.mCellBackgroundColor);
		mAuthor.setGBSettingsFont(uiParameters.mTitleFont);
		// The author name is enlarged from the title font size, so a size of 16 becomes 20.8.
		mAuthor.setTextSize(uiParameters.mTitleFont.getSize() * 1.3f);
		mSeparator.setGBSettingsFont(uiParameters.mSubtitleFont);
		mNbTracks.setGBSettingsFont(uiParameters.mSubtitleFont);
		mNbFollowers.setGBSettingsFont(uiParameters.mSubtitleFont);
		mNbTracksIcon.setImageBitmap(uiParameters.nbTracksDrawable);
		mNbFollowersIcon.setImageBitmap(uiParameters.nbFollowersDrawable);
		
		// For right-to-left the name and the row of counts are right-aligned; otherwise the
		// layout's own gravity is kept.
		if (uiParameters.mIsRtl) {
			mAuthor.setGravity(Gravity.RIGHT);
			LinearLayout infosContainer = findViewById(R.id.soundcloud_infos_text_container);
			infosContainer.setGravity(Gravity.RIGHT);
		}
	}
	
	
	public ImageView getFollowBtn() {
		return mFollowBtn;
	}
	
	public GBTextView getAuthor() {
		return mAuthor;
	}
	
	public GBTextView getNbFollowers() {
		return mNbFollowers;
	}

	public ImageView getThumbnail() {
		return mThumbnail;
	}

	public GBTextView getNbTracks() {
		return mNbTracks;
	}
	
}
