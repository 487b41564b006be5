/*
 * Row view for a video in the classic list layout, with the thumbnail beside the text. Each
 * constructor inflates video_list_cell under the base cell's mContent. initUI then resolves the
 * child views and applies the section parameters. The layout holds paired left and right ids for
 * the icon container, thumbnail, play and camera icons and duration, and initUI picks one side
 * from the thumbnail position. The getters expose these views for an indicator to fill per item.
 * They return null before initUI has run, and getDuration stays null unless a thumbnail is shown
 * with the DURATION video item.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class VideoListClassicCell extends CommonCell2
{
	/**
	 * Layout resource inflated by all three constructors.
	 */
	private static final int ID = R.layout.video_list_cell;

	private String mSectionId;

	protected ItemTitleView mItemTitleView;

	protected GBTextView	mSubtitle;
	private GBImageView	mThumbnail;
	private GBTextView	mDuration;
	/**
	 * Both values are copied from the parameters in initUI and stay visible to subclasses.
	 */
	protected int		mCesureOffset;
	protected boolean	mShowSummary;

	public VideoListClassicCell(Context context)
	{
		super(context);

		final LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot set to true, the inflated views become children of mContent, where
		// initUI later finds them by id.
		inflater.inflate(ID, mContent, true);

	}

	public VideoListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		final LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ID, mContent, true);
	}

	public VideoListClassicCell(Context context, AttributeSet attrs)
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

	/**
	 * The base initUI and common padding run first. The lookups that follow depend on the layout
	 * already inflated by the constructor.
	 */
	public void initUI(VideoListClassicUIParameters parameters)
	{
		super.initUI(parameters);

		addCommonPadding();

		((GBRelativeLayout) findViewById(R.id.video_list_cell_container)).setIsRtl(parameters.mIsRtl);

		mSectionId = parameters.mSectionId;
		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mItemTitleView.initUI(parameters.mSectionId);
		mSubtitle = (GBTextView) findViewById(R.id.article_infos);
		// The layout holds two thumbnail views. ThumbPosition.LEFT selects article_icon_left, and
		// any other position selects article_icon_right.
		mThumbnail = (GBImageView) findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);
		mThumbnail.setGBSettingsShape(parameters.mThumbShape);

		if (parameters.mIsRtl)
		{
			// In RTL sections the title is right-aligned. The container itself is told it is RTL a
			// few lines above.
			mItemTitleView.setGravity(Gravity.RIGHT);
		}

		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
		// Titles are capped at three lines and cut with an ellipsis at the end.
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		mShowSummary = parameters.mShowSummary;
		mCesureOffset = parameters.mCesureOffset;

		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

		RelativeLayout iconleft = (RelativeLayout) findViewById(R.id.rl_icon_left);
		RelativeLayout iconright = (RelativeLayout) findViewById(R.id.rl_icon_right);
		// Only the container on the configured side is made visible; the other keeps the
		// visibility it was inflated with.
		if (parameters.mShowThumb)
		{
			final RelativeLayout layout = (parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? iconleft : iconright);
			layout.setVisibility(View.VISIBLE);

			final ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
			// WIDE uses the rectangle width and height. RATIO_43 and SQUARE share the square size
			// on both axes. Any other format keeps the size from the layout.
			switch (parameters.mThumbFormat)
			{
				case WIDE:
					layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_w);
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_rectangle_h);
					break;
				case RATIO_43:
				case SQUARE:
					layoutParams.width = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
					layoutParams.height = getResources().getDimensionPixelSize(R.dimen.video_classic_icon_square_size);
					break;
			}
			layout.setLayoutParams(layoutParams);

			// A viewid of 0 means no overlay icon is revealed here. DURATION sets it to 0 because
			// the duration text view is stored instead and shown later by whoever calls
			// getDuration.
			int viewid = 0;
			switch (parameters.mVideoItem)
			{
				case CAMERA:
					viewid = parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_camera_left : R.id.icon_camera_right;
					break;

				default:
					viewid = parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.icon_play_left : R.id.icon_play_right;
					break;

				case DURATION:
					mDuration = (GBTextView) findViewById(parameters.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.duration_left : R.id.duration_right);
					viewid = 0;
					break;
			}
			if (viewid != 0)
			{
				findViewById(viewid).setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Without a thumbnail, a minimum height keeps the row from shrinking to the height of
			// its text, and the content is aligned to the top.
			mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.video_classic_icon_minimum_height));
			alignContentTop();
		}
	}

	/**
	 * Adds the video item and the four section margins to the common list parameters.
	 */
	public static class VideoListClassicUIParameters extends CommonListCellBaseUIParameters
	{
		public SettingsConstants.VideoItem	mVideoItem;
		public int			mMarginLeft;
		public int			mMarginTop, mMarginRight, mMarginBottom;

		@Override
		public VideoListClassicUIParameters generateParameters(String sectionId)
		{
			super.generateParameters(sectionId);

			// Each margin is read with the second argument true, exactly as passed here.
			this.mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			this.mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			this.mMarginTop = Settings.getGbsettingsSectionsMarginTop(sectionId, true);
			this.mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			this.mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(sectionId, true);

			return this;
		}
	}
}
