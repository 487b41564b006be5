/*
 * Grid tile for a video. Each constructor inflates video_grid_cell into mContent. initUI resolves
 * the views, sets a minimum height and the cell colors, applies fonts, RTL alignment and the
 * background shape, and when a thumbnail is shown it reveals one overlay icon. mThumbnail and
 * mDuration are only looked up inside the thumbnail branch, so their getters return null when
 * thumbnails are off or before initUI. The parameters class adds the video item and the left
 * margin, and it reports horizontal margins.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListGridCell extends CommonCell2
{

	private static final int	ID	= R.layout.video_grid_cell;

	private ItemTitleView		mItemTitleView;
	private GBTextView			mSubtitle;
	private GBImageView			mThumbnail;

	private GBTextView			mDuration;
	/**
	 * Icon container that gets the RTL flag and is only made visible when a thumbnail is shown.
	 */
	private GBRelativeLayout	rlIcon;

	public VideoListGridCell(Context context)
	{
		super(context);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, mContent, true);

	}

	public VideoListGridCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, mContent, true);
	}

	public VideoListGridCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, mContent, true);
	}

	public GBTextView getDuration()
	{
		return mDuration;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}

	public GBTextView getSubtitle()
	{
		return mSubtitle;
	}

	public GBImageView getThumbnail()
	{
		return mThumbnail;
	}

	public GBTextView getTitle()
	{
		return mItemTitleView.getTitleView();
	}

	public void initUI(VideoListGridCellUIParameters parameters)
	{
		super.initUI(parameters);

		mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
		rlIcon.setIsRtl(parameters.mIsRtl);

		mItemTitleView.initUI(parameters.mSectionId);

		int height = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// With a thumbnail the minimum height is the thumbnail dimension times 1.7, truncated by
		// the int cast: 100 px gives 170 px. Without a thumbnail it is the plain 100 px.
		mContent.setMinimumHeight(parameters.mShowThumb ? (int) (height * 1.7f) : height);

		// The outer view is transparent, so only mContent shows the cell background color and the
		// area around it stays see-through.
		setBackgroundColor(Color.TRANSPARENT);
		mContent.setBackgroundColor(parameters.mCellBackgroundColor);

		if (parameters.mIsRtl)
		{
			mItemTitleView.setGravity(Gravity.RIGHT);
			// In RTL both the title and the subtitle are right-aligned, unlike the classic cells,
			// which align only the title.
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

		// The background shape is applied with the flag true, as passed here.
		applyBackgroundShape(parameters, true);

		if (parameters.mShowThumb)
		{
			rlIcon.setVisibility(View.VISIBLE);
			mThumbnail = (GBImageView) findViewById(R.id.video_icon);
			// The shape uses the rules for content at the bottom of the image, as in the other
			// top-thumbnail cell.
			mThumbnail.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

			View iconView;
			// CAMERA reveals icon_camera, DURATION keeps the duration view for later filling, and
			// any other item reveals icon_play.
			switch (parameters.mVideoItem)
			{
				case CAMERA:
					iconView = findViewById(R.id.icon_camera);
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
	}

	public static class VideoListGridCellUIParameters extends CommonListCellBaseUIParameters
	{

		public SettingsConstants.VideoItem	mVideoItem;
		/**
		 * Only the left margin is read here, unlike the classic cells, which read all four.
		 */
		public int			mMarginLeft;

		@Override
		public VideoListGridCellUIParameters generateParameters(String sectionId)
		{
			super.generateParameters(sectionId);

			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);

			return this;
		}

		@Override
		public boolean hasHorizontalMargins()
		{
			// Returns true unconditionally, whatever the margin values are.
			return true;
		}

	}
}
