/*
 * Video cell with a thumbnail on top and the title and infos laid out below it. Each constructor
 * inflates video_list_classicune_cell into the cell_content view created by the base class. initUI
 * resolves the views and applies the section's Une fonts, RTL direction, infos visibility,
 * thumbnail visibility and one overlay icon. Getters return null until initUI has run, and
 * getDuration stays null unless a thumbnail is shown with the DURATION video item.
 * VideoListClassicUneUIParameters adds the Une fonts, the video item and the four margins to the
 * common parameters.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBFrameLayout;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicUneCell extends CommonCell2
{
	private static final int ID = R.layout.video_list_classicune_cell;

	private ItemTitleView			mItemTitleView;
	private GBTextView				mSubtitle;
	private GBImageView				mThumbnail;
	private GBFrameLayout			mPlayIconContainer;
	private GBLinearLayout			mInfosContainer;
	private GBTextView				mDuration;

	public VideoListClassicUneCell(Context context)
	{
		super(context);

		// The inflation target is found by id among the views the base constructor created, not
		// taken from a field.
		final ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, parent, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, parent, true);
	}

	public VideoListClassicUneCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		final ViewGroup parent = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, parent, true);
	}

	public GBTextView getDuration()
	{
		return mDuration;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}

	public FrameLayout getPlayIconContainer()
	{
		return mPlayIconContainer;
	}

	public GBTextView getSubtitle()
	{
		return mSubtitle;
	}

	public GBImageView getThumbnailView()
	{
		return mThumbnail;
	}

	public GBTextView getTitle()
	{
		return mItemTitleView.getTitleView();
	}

	public void initUI(VideoListClassicUneUIParameters parameters)
	{
		super.initUI(parameters);

		mThumbnail = (GBImageView) findViewById(R.id.video_thumbnail_top);
		mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		mPlayIconContainer = (GBFrameLayout) findViewById(R.id.icon_container);
		// Both containers get the RTL flag, so the icon overlay and the info row follow the
		// section's text direction.
		mPlayIconContainer.setIsRtl(parameters.mIsRtl);
		mInfosContainer = (GBLinearLayout) findViewById(R.id.video_info_container);
		mInfosContainer.setIsRtl(parameters.mIsRtl);

		// The thumbnail shape uses the rules for content placed at the bottom of the image.
		mThumbnail.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

		mItemTitleView.initUI(parameters.mSectionId);
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// This cell uses the section's Une fonts rather than the common title and subtitle fonts.
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);

		if (parameters.mIsRtl)
		{
			mItemTitleView.setGravity(Gravity.RIGHT);
		}

		// The visibility of the infos is fixed once at init, not per item. GONE removes the
		// subtitle from the layout.
		if (parameters.mShowInfos)
		{
			mSubtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitle.setVisibility(View.GONE);
		}

		// Without a thumbnail the image is GONE, and none of the overlay icons is revealed.
		if (parameters.mShowThumb)
		{
			mThumbnail.setVisibility(View.VISIBLE);

			View iconView;
			// CAMERA reveals icon_camera_left, DURATION stores the duration view in mDuration for
			// later filling, and every other item reveals icon_play. Exactly one of these views is
			// then made visible.
			switch (parameters.mVideoItem)
			{
				case CAMERA:
					iconView = findViewById(R.id.icon_camera_left);
					break;

				default:
					iconView = findViewById(R.id.icon_play);
					break;

				case DURATION:
					iconView = mDuration = (GBTextView) findViewById(R.id.duration);
					break;
			}
			iconView.setVisibility(View.VISIBLE);
		}
		else
		{
			mThumbnail.setVisibility(View.GONE);
		}

	}

	/**
	 * The margin fields mirror the classic cell parameters, read with the same true argument.
	 */
	public static class VideoListClassicUneUIParameters extends CommonListCellBaseUIParameters
	{

		public GBSettingsFont	mUneTitleFont;
		public GBSettingsFont	mUneSubtitleFont;
		public SettingsConstants.VideoItem		mVideoItem;

		public int			mMarginLeft;
		public int			mMarginTop, mMarginRight, mMarginBottom;


		@Override
		public VideoListClassicUneUIParameters generateParameters(String sectionId)
		{
			super.generateParameters(sectionId);

			// Title and subtitle fonts come from the section's Une settings, which initUI applies
			// instead of the base fonts.
			this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);

			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}

	}

}
