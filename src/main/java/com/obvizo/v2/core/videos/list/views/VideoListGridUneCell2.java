/*
 * A second video grid cell variant. Its constructors inflate its own layout into the inherited
 * mContent, and initUI configures it from a parameters object built by generateParameters from
 * per-section Settings. initUI looks up views, applies fonts with a three-line title, RTL gravity,
 * the cell background colour and shape. When thumbnails are on, it reveals the icon container at
 * its layout size plus one badge chosen by the video item setting. setPaddingByPosition lets the
 * caller pad each cell by its column (0 or 1) and its position in the data.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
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
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListGridUneCell2 extends CommonSpacedCell
{
	// =============================================================================================
	// Static members
	// =============================================================================================
	
	private static final int ID = R.layout.video_cell_gridune_2;
	
	
	// =============================================================================================
	// Private members
	// =============================================================================================

	private GBImageView mThumbnail;
	private GBRelativeLayout rlIcon;
	
	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	/**
	 * Set only when thumbnails are shown and the video item is DURATION; otherwise getDuration
	 * returns null.
	 */
	private GBTextView mDuration;

	
	// =============================================================================================
	// Constructors / initializers
	// =============================================================================================
	
	public VideoListGridUneCell2(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public VideoListGridUneCell2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public VideoListGridUneCell2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	
	// =============================================================================================
	// Getters / Setters
	// =============================================================================================
	
	public GBTextView getDuration()
	{
		return mDuration;
	}
	
	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}
	
	public View getRlIcon()
	{
		return rlIcon;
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
	
	
	// =============================================================================================
	// Methods
	// =============================================================================================
	
	public void initUI(VideoListGridUneCell2UIParameters params)
	{
		// Forwards the section's left margin as the second argument to the base setup.
		super.initUI(params, params.mMarginLeft);
		
		int height = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// Same minimum-height rule as the first grid cell: the base dimension times 1.7 when a
		// thumbnail is shown, truncated to an int.
		height = (int)(height * (params.mShowThumb ? 1.7f : 1.0f));
		
		mContent.setMinimumHeight(height);
		
		mItemTitleView = (ItemTitleView) findViewById(R.id.video_title);
		mSubtitle = (GBTextView) findViewById(R.id.video_infos);
		rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
		
		rlIcon.setIsRtl(params.mIsRtl);
		
		// Title
		mItemTitleView.initUI(params.mSectionId);
		
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// mTitleFont and mSubtitleFont are inherited fields that this cell's generateParameters
		// does not assign.
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		
		// Subtitle
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		mSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.INVISIBLE);
		
		if(params.mIsRtl)
		{
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		// The flat colour is applied to mContent before applyBackgroundShape runs on the same
		// cell.
		mContent.setBackgroundColor(params.mCellBackgroundColor);
		applyBackgroundShape(params, true);
		
		if(params.mShowThumb)
		{
			// Unlike the first grid cell, the icon container keeps the size given by its layout;
			// no screen-width size is computed here.
			rlIcon.setVisibility(View.VISIBLE);

			mThumbnail = (GBImageView) findViewById(R.id.article_icon);
			mThumbnail.setGBSettingsShapeWithRules(params, ContentPosition.BOTTOM_OF_IMAGE);
			
			View videoItem = null;
			// params.mVideoItem must be non-null; any value other than CAMERA or DURATION shows
			// the play icon.
			switch (params.mVideoItem)
			{
			case CAMERA:
				videoItem =  findViewById(R.id.icon_camera);
				break;
			case DURATION:
				mDuration = (GBTextView) findViewById(R.id.duration);
				videoItem = mDuration;
				break;
			default:
				videoItem =  findViewById(R.id.icon_play);
				break;
			}
			videoItem.setVisibility(View.VISIBLE);
			
		}
	}
	
	public void setPaddingByPosition(int position, int columnPosition, int dataSize)
	{
		final int margin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
	
		// Column 0 gets a doubled left margin and column 1 a doubled right margin; any other
		// column value gets single margins on both sides.
		final int leftMargin 	= 	
			(columnPosition == 0)
			? margin * 2
			: margin;
		final int rightMargin 	= 
			(columnPosition == 1) 
			? margin * 2
			: margin;
		int topMargin			= margin;
		// The last-row threshold is dataSize - 1 for even sizes and dataSize - 2 for odd sizes.
		// With dataSize 6 the threshold is 5, so only position 5 gets the doubled bottom; with
		// dataSize 5 the threshold is 3, so positions 3 and 4 do.
		final int botMargin		= 
			(position >= (dataSize % 2 == 0 ? dataSize - 1 : dataSize - 2)) 
			? margin * 2 
			: margin;
		
		this.setPadding(leftMargin, topMargin, rightMargin, botMargin);
	}
	
	
	// =============================================================================================
	// UI parameters class
	// =============================================================================================
	
	public static class VideoListGridUneCell2UIParameters extends CommonListCellBaseUIParameters
	{
		// =========================================================================================
		// Public members
		// =========================================================================================
		
		public int mMarginLeft;
		public int mMarginRight;
		
		/** Video item to display in the cell */		
		public VideoItem mVideoItem;
		
		@Override
		public VideoListGridUneCell2UIParameters generateParameters(String sectionId)
		{
			// The base setup runs first; this class adds only the video item and the two margin
			// values, and returns this for chaining.
			super.generateParameters(sectionId);
			
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			
			return this;
		}
		
		@Override
		public boolean hasHorizontalMargins()
		{
			// Always true for this cell type.
			return true;
		}
	}
}
