/*
 * A video grid cell. Each constructor inflates the same layout into the inherited mContent
 * container. initUI then configures the cell from a parameters object that generateParameters
 * fills from per-section Settings. initUI looks up the title, subtitle and icon views, applies
 * fonts, RTL right gravity and the background shape. When thumbnails are on, it also sizes the
 * icon container to the available screen width at 16:9 and reveals one badge view chosen by the
 * video item setting. The view fields and getters are filled only by initUI, so the expected order
 * is: construct, generateParameters, initUI, then read views.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonSpacedCell;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListGridUneCell1 extends CommonSpacedCell
{
	// =============================================================================================
	// Static members
	// =============================================================================================
	
	private static final int ID = R.layout.video_cell_gridune_1;
	
	
	// =============================================================================================
	// Private members
	// =============================================================================================

	private String mSectionId;
	
	/**
	 * Assigned only when params.mShowThumb is true, so getThumbnail returns null otherwise.
	 */
	private GBImageView mThumbnail;
	private GBRelativeLayout rlIcon;
	
	private ItemTitleView mItemTitleView;
	private GBTextView mSubtitle;
	/**
	 * Assigned only when thumbnails are shown and the video item is DURATION; in every other case
	 * getDuration returns null.
	 */
	private GBTextView mDuration;

	
	// =============================================================================================
	// Constructors / initializers
	// =============================================================================================
	
	public VideoListGridUneCell1(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public VideoListGridUneCell1(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(ID, mContent, true);
	}
	
	public VideoListGridUneCell1(Context context, AttributeSet attrs, int defStyle)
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
		// Dereferences mItemTitleView, so calling this before initUI throws NullPointerException.
		return mItemTitleView.getTitleView();
	}
	
	
	// =============================================================================================
	// Methods
	// =============================================================================================
	
	public void initUI(VideoListGridUneCell1UIParameters params)
	{
		// Passes 0 as the second argument, where the second grid variant passes the section's left
		// margin.
		super.initUI(params, 0);
		
		mSectionId = params.mSectionId;
		
		int height = getResources().getDimensionPixelSize(R.dimen.video_grid_thumbnail_height);
		// The minimum height is multiplied by 1.7 when a thumbnail is shown, and the cast
		// truncates: a 100px dimension gives 170px with a thumbnail and stays 100px without.
		height = (int)(height * (params.mShowThumb ? 1.7f : 1.0f));
		
		mContent.setMinimumHeight(height);
		
		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		rlIcon = (GBRelativeLayout) findViewById(R.id.rl_icon);
		
		rlIcon.setIsRtl(params.mIsRtl);
		
		applyBackgroundShape(params, true);
		
		// Title
		mItemTitleView.initUI(params.mSectionId);
		
		mItemTitleView.getTitleView().setMaxLines(2);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);

		// Subtitle
		mSubtitle.setGBSettingsFont(params.mUneSubtitleFont);
		
		if (params.mIsRtl)
		{
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		// INVISIBLE rather than GONE keeps the subtitle's space, so cells with and without infos
		// keep the same layout height.
		mSubtitle.setVisibility(params.mShowInfos ? View.VISIBLE : View.INVISIBLE);
		
		if(params.mShowThumb)
		{
			// Thumbnail width follows the screen width, height keeps a 16:9 ratio
			final Resources resources = GBApplication.getAppResources();
			final int screenWidth = resources.getDisplayMetrics().widthPixels;
			// Width available to the thumbnail is the screen width minus, on each side, the common
			// padding plus the section margin. Example: a 1080px screen, 16px padding and 8px
			// margins give 1080 - 24 - 24 = 1032px wide and (int)(1032 * 0.5625) = 580px high.
			final int cellPadding = screenWidth
					- (resources.getDimensionPixelSize(R.dimen.common_padding) + params.mMarginLeft)
					- (resources.getDimensionPixelSize(R.dimen.common_padding) + params.mMarginRight);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(cellPadding, (int)(cellPadding * 0.5625f));
			
			rlIcon.setLayoutParams(lp);
			rlIcon.setVisibility(View.VISIBLE);

			mThumbnail = (GBImageView) findViewById(R.id.article_icon);
			mThumbnail.setGBSettingsShapeWithRules(params, ContentPosition.BOTTOM_OF_IMAGE);
			
			View videoItem = null;
			// params.mVideoItem must be non-null, since switching on a null enum throws
			// NullPointerException; CAMERA and DURATION pick their own views and any other value
			// falls back to the play icon.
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
			// Only the chosen badge is made visible here; the other badge views are left as the
			// layout defines them.
			videoItem.setVisibility(View.VISIBLE);
			
		}
	}
	
	public void setPadding()
	{
		final int margin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
		// Overloads the four-argument View.setPadding with a fixed pattern: double margin on the
		// left, top and right, single margin at the bottom, so a 4px margin gives 8, 8, 8, 4.
		this.setPadding(margin * 2, margin * 2, margin * 2, margin);
	}
	
	
	// =============================================================================================
	// UI parameters class
	// =============================================================================================
	
	public static class VideoListGridUneCell1UIParameters extends CommonListCellBaseUIParameters
	{
		// =========================================================================================
		// Public members
		// =========================================================================================
		
		/** Font to use for title of the cell */
		public GBSettingsFont mUneTitleFont;
		/** Font to use for subtitle of the cell */
		public GBSettingsFont mUneSubtitleFont;
		/** Video item to display in the cell */		
		public VideoItem mVideoItem;
		
		public int mMarginLeft;
		public int mMarginRight;
		
		@Override
		public VideoListGridUneCell1UIParameters generateParameters(String sectionId)
		{
			// The base setup runs first, then the fields declared here are filled from the same
			// section's Settings; returning this lets the result be passed straight into initUI.
			super.generateParameters(sectionId);
			
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);
			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(sectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(sectionId, true);
			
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
