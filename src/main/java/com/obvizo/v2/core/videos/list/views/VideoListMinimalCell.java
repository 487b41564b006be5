/*
 * A full-width list cell for videos with a picture mode and a colour mode. The constructor
 * inflates a picture layout for MinimalMode.PICTURE and a colour layout for any other mode,
 * defaulting to COLOR, into the inherited mContent. initUI applies borders and dividers through
 * CommonCell2, stretches the content to the screen width and looks up the views. It adds an image
 * overlay in picture mode and lays out title, subtitle, author and duration according to the
 * section's content alignment gravity. The nested parameters class reads these values from
 * per-section Settings, using minimal-specific title and subtitle fonts; views and getters are
 * filled only by initUI.
 */
package com.obvizo.v2.core.videos.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.CommonConstants.MinimalMode;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.MinimalArticlesParams;
import com.obvizo.v2.data.SettingsConstants.VideoItem;

public class VideoListMinimalCell extends CommonCell2
{
	// =============================================================================================
	// Static members
	// =============================================================================================

	private static final int ID_PICTURE = R.layout.video_list_minimal_cell;

	private static final int ID_COLOR = R.layout.video_list_minimal_colormode_cell;

	// =============================================================================================
	// Members
	// =============================================================================================
	
	private MinimalMode mMinimalMode;
	
	/**
	 * Copied from params in initUI; together with mShowSummary it decides whether the subtitle is
	 * shown.
	 */
	protected boolean mShowInfos;
	protected boolean mShowSummary;
	
	protected int mCesureOffset;
	
	private String mSectionId;
	
	/**
	 * Set, along with mOverlay, only in PICTURE mode; in colour mode both stay null and
	 * getIconView returns null.
	 */
	public ImageView mIcon;
	public View mOverlay;
	
	public ItemTitleView mItemTitleView;
	public LinearLayout mAuthorContainer;
	public GBLinearLayout mInfosContainer;
	public GBTextView mSubtitle;
	public GBTextView mAuthor;	
	public AuthorDefaultAvatarView mAuthorAvatarView;
	
	/**
	 * Looked up by initUI in both modes and used in the centred branch, so each layout needs a
	 * view with the duration id.
	 */
	private GBTextView mDuration;
	
	// =============================================================================================
	// Constructors / initializers
	//	Note: Use CommonCell2 to provide borders
	// =============================================================================================
	
	public VideoListMinimalCell(Context context)
	{
		super(context);
		// Without an explicit mode the colour layout is used.
		inflateCell(context, MinimalMode.COLOR);
	}

	public VideoListMinimalCell(Context context, MinimalMode minimalMode)
	{
		super(context);
		inflateCell(context, minimalMode);
	}

	// =============================================================================================
	// Methods
	// =============================================================================================
	
	private void inflateCell(Context context, MinimalMode minimalMode)
	{
		mMinimalMode = minimalMode;
		
		int cellId = 0;
		// Only PICTURE selects the picture layout; every other mode, including COLOR, gets the
		// colour layout.
		if (minimalMode == MinimalMode.PICTURE)
		{
			cellId = ID_PICTURE;
		}
		else
		{
			cellId = ID_COLOR;
		}
		LayoutInflater.from(context).inflate(cellId, mContent, true);
		
		// With FOCUS_AFTER_DESCENDANTS the cell takes focus only when none of its children wants
		// it.
		setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
	}
	
	// =============================================================================================
	// Getters / Setters
	// =============================================================================================
	
	public GBTextView getDuration()
	{
		return mDuration;
	}
	
	public ImageView getIconView()
	{
		return mIcon;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}
	
	public GBTextView getSubtitleView()
	{
		return mSubtitle;
	}
	
	public GBTextView getTitleView()
	{
		// Throws NullPointerException if called before initUI assigns mItemTitleView.
		return mItemTitleView.getTitleView();
	}
	
	// =============================================================================================
	// Methods
	// =============================================================================================
	
	public void initUI(VideoListMinimalCellUIParams params)
	{
		super.initUI(params.mBorderColor, params.mDividerType, params.mDividerColor);
		
		((FrameLayout.LayoutParams)mContent.getLayoutParams()).width = UiUtils.getScreenWidth(getContext());
		// The width is changed in place on mContent's existing FrameLayout.LayoutParams, so its
		// parent must supply that type or the cast throws. Handing the same object back to
		// setLayoutParams makes the view request a new layout at the screen width.
		mContent.setLayoutParams(mContent.getLayoutParams());
		invalidate();
		
		mSectionId = params.mSectionId;
		
		mItemTitleView = (ItemTitleView) findViewById(R.id.minimal_title);
		mSubtitle = (GBTextView) findViewById(R.id.minimal_subtitle);
		mAuthorContainer = (LinearLayout) findViewById(R.id.author_container);
		mAuthorAvatarView = (AuthorDefaultAvatarView) findViewById(R.id.minimal_author_avatar);
		mAuthor = (GBTextView) findViewById(R.id.minimal_author);
		mDuration = (GBTextView) findViewById(R.id.duration);
		
		if (mMinimalMode == MinimalMode.PICTURE)
		{
			mOverlay = (View) findViewById(R.id.minimal_overlay);
			mIcon = (ImageView) findViewById(R.id.minimal_background);
			// The overlay effect is read from Settings using mSectionId, so this has to follow the
			// assignment of mSectionId above.
			UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId), mOverlay);
			
			mOverlay.setVisibility(View.VISIBLE);
		}
		
		if(params.mIsRtl)
		{
			// These RIGHT gravities are replaced below when the content alignment gravity is
			// applied; only the non-centred branch sets RIGHT again for RTL.
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}
		
		mShowInfos = params.mShowInfos;
		
		mCesureOffset = params.mCesureOffset;
		
		// Title
		mItemTitleView.initUI(params.mSectionId);
		
		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_VIEW_START);
		mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
		
		// Subtitle
		mSubtitle.setGBSettingsFont(params.mSubtitleFont);
		
		// Author
		mAuthor.setGBSettingsFont(params.mAuthorFont);
		
		if (params.mShowAuthor)
		{
			mAuthorContainer.setVisibility(View.VISIBLE);
		}
		else
		{
			mAuthorContainer.setVisibility(View.GONE);
		}
		
		// Apply gravity to title / subtitle / author			
		mInfosContainer = (GBLinearLayout) findViewById(R.id.minimal_infos_container);
	 	mInfosContainer.setGravity(params.mContentAlignGravity);
	 	mInfosContainer.setIsRtl(params.mIsRtl);

		// Only the horizontal bits of the alignment reach the title and subtitle. Example:
		// CENTER_HORIZONTAL | BOTTOM yields CENTER_HORIZONTAL here, takes the centred branch
		// below, and also triggers the larger bottom padding.
		mItemTitleView.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		mSubtitle.setGravity(params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK);
		
		if((params.mContentAlignGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL)
		{
			mItemTitleView.getTitleView().setTextAlignment(TEXT_ALIGNMENT_CENTER);
			mSubtitle.setTextAlignment(TEXT_ALIGNMENT_CENTER);
			mDuration.setTextAlignment(TEXT_ALIGNMENT_CENTER);			
			// The cast assumes the duration view sits inside a LinearLayout; with another parent
			// it throws ClassCastException.
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mDuration.getLayoutParams();
			params2.gravity = Gravity.CENTER;
			mDuration.setLayoutParams(params2);
			
			// Centred mode stacks the avatar above the author name, so the gap becomes a top
			// margin instead of the start margin used in the horizontal branch.
			mAuthorContainer.setOrientation(LinearLayout.VERTICAL);
			mAuthorContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			
			LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			params3.topMargin = getResources().getDimensionPixelSize(R.dimen.common_padding);
			mAuthor.setLayoutParams(params3);
		}
		else
		{
			if(params.mIsRtl)
			{
				mItemTitleView.setGravity(Gravity.RIGHT);
				mSubtitle.setGravity(Gravity.RIGHT);
			}
			
			mAuthorContainer.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mAuthor.getLayoutParams();
			// A start margin rather than a left margin, so the gap falls after the avatar in both
			// LTR and RTL layouts.
			params2.setMarginStart(getResources().getDimensionPixelSize(R.dimen.common_padding));
			mAuthor.setLayoutParams(params2);
		}
		
		if((params.mContentAlignGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM)
		{
			// Bottom-aligned content keeps its other paddings and only takes the larger bottom
			// padding.
			mInfosContainer.setPadding(mInfosContainer.getPaddingLeft(), 
					mInfosContainer.getPaddingTop(), 
					mInfosContainer.getPaddingRight(), 
					getResources().getDimensionPixelSize(R.dimen.video_minimal_cell_big_padding));
		}
		
		// GONE removes the subtitle's space entirely, so the infos container closes up around the
		// title and author.
		if (mShowInfos || mShowSummary)
		{
			mSubtitle.setVisibility(View.VISIBLE);
		}
		else
		{
			mSubtitle.setVisibility(View.GONE);
		}
		
		// CAMERA and the default case each reveal an icon, while DURATION changes no visibility
		// here; a null mVideoItem throws NullPointerException.
		switch (params.mVideoItem)
		{
		case CAMERA:
			findViewById(R.id.icon_camera).setVisibility(View.VISIBLE);
			break;
		case DURATION:
			break;
		default:
			findViewById(R.id.icon_play).setVisibility(View.VISIBLE);
			break;
		}
		
	}

	
	// =============================================================================================
	// UI parameters class
	// =============================================================================================

	public static class VideoListMinimalCellUIParams extends CommonListCellBaseUIParameters
	{
		public int mContentAlignGravity;
		
		/** Indicates whether the items of the cell are shown in Uppercase */
		public boolean mShowUppercase;
		
		/** Parameters to apply on the elements of the cell */
		public MinimalArticlesParams mMinimalParams[];
		
		/** Font to use for author name */
		public GBSettingsFont mAuthorFont;
		/** Video item to display in the cell */		
		public VideoItem mVideoItem;
		
		/** Indicates whether author' name should be displayed */
		public boolean mShowAuthor;
		
		/** Effect image setting of the section */
		public int mEffectImage;
		
		@Override
		public VideoListMinimalCellUIParams generateParameters(String sectionId)
		{
			// The base setup runs first so that the assignments below to inherited fields such as
			// mShowInfos, mTitleFont and mSubtitleFont take precedence over anything it sets.
			super.generateParameters(sectionId);
			
			mShowUppercase = Settings.getGbsettingsSectionsMinimalShowuppercase(sectionId);
			
			int paramsCount = Settings.getGbsettingsSectionsMinimalArticleparamsCount(sectionId);
			// The array is sized from the section's count, so a count of 0 leaves it empty and the
			// loop does nothing.
			mMinimalParams = new MinimalArticlesParams[paramsCount];
			for (int i = 0; i < paramsCount; i++)
			{
				mMinimalParams[i] = Settings.getGbsettingsSectionsMinimalArticleparamsClass(mSectionId, i);
			}
			
			mAuthorFont = Settings.getGbsettingsSectionsMinimalAuthorfont(sectionId);
			mShowInfos = Settings.getGbsettingsSectionsMinimalShowinfos(sectionId);
			mShowAuthor = Settings.getGbsettingsSectionsMinimalShowauthor(sectionId);
			mEffectImage = Settings.getGbsettingsSectionsMinimalEffectimage(mSectionId);
			
			// initUI uses both the horizontal and the vertical bits of this value.
			mContentAlignGravity = Settings.getGbsettingsSectionMinimalContentAlignGravity(mSectionId, Gravity.CENTER_HORIZONTAL);
			
			// Summary is never displayed in minimal videos
			mShowSummary = false;
			
			mTitleFont = Settings.getGbsettingsSectionsMinimalTitlefont(sectionId);
			mSubtitleFont = Settings.getGbsettingsSectionsMinimalSubtitlefont(sectionId);

			mVideoItem = Settings.getGbsettingsSectionsVideoitem(sectionId);
			
			return this;
		}
	}
}
