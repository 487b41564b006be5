/*
 * Builds the classic list cell: a title and info line next to a thumbnail placed on the left or
 * right. Constructors inflate the layout into the inherited mContent container. initUI must run
 * before the getters are used: it sets the minimum height and padding, picks the icon view for the
 * thumbnail side, sizes it by thumbnail format, or raises the content height when thumbnails are
 * off, and then styles the texts. The nested parameters add the section margins to the base set.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicCell extends CommonCell2
{

	private static final int         ID = R.layout.article_list_classic_cell;

	// Header
	private GBImageView mIcon;

	// Footer
	protected GBTextView    mSubtitle;

	private GBRelativeLayout mView;

	protected ItemTitleView mItemTitleView;

	private GBTextView mCta;

	/**
	 * Constructor for inflate
	 * @param context
	 * @param attrs
	 */
	public ArticleListClassicCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

			// Inflating in every constructor means the views exist before initUI resolves them.
			LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public ArticleListClassicCell(Context context)
	{
		super(context);

		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public ArticleListClassicCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

			LayoutInflater.from(context).inflate(ID, mContent, true);
	}


	public GBTextView getCtaView()
	{
		return mCta;
	}

	public GBImageView getIconView()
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
		return mItemTitleView.getTitleView();
	}

	public void initUI(ArticleListClassicCellUIParams parameters)
	{
		super.initUI(parameters);

		// The whole cell gets a floor height from resources, whatever the thumbnail settings.
		int height =  getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height);

		setMinimumHeight(height);

		addCommonPadding();

		mView = (GBRelativeLayout) findViewById(R.id.classic_cell_root_layout);

		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_infos);

		// Right-to-left sections push the title and info text to the right; otherwise the gravity
		// is left unchanged.
		if (parameters.mIsRtl)
		{
			mItemTitleView.setGravity(Gravity.RIGHT);
			mSubtitle.setGravity(Gravity.RIGHT);
		}

		// Header
		mIcon = (GBImageView) findViewById(parameters.mThumbPosition==SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);

		mIcon.setGBSettingsShape(parameters.mThumbShape);

		mCta = (GBTextView) findViewById(R.id.article_cta);

		mView.setIsRtl(parameters.mIsRtl);

		ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();

		// Only the selected icon is made visible and resized; the icon on the other side is left
		// untouched.
		if (parameters.mShowThumb)
		{
			mIcon.setVisibility(View.VISIBLE);

			switch (parameters.mThumbFormat)
			{
			// A 4:3 format falls through to the square size.
			case RATIO_43:
			case SQUARE:
				layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_w);
				layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h);
				break;

			case WIDE:
				layoutParams.width = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_w);
				layoutParams.height = getResources().getDimensionPixelSize(R.dimen.article_classic_icon_rectangle_h);
				break;

			// Any other format keeps the size set in the layout, although the params are still
			// reapplied below.
			default:
				break;
			}
			mIcon.setLayoutParams(layoutParams);
		}
		else
		{
			// Without a thumbnail, keep the cell at least as tall as a square thumbnail.
			mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_classic_icon_square_h));
			// Alignment
			alignContentTop();
		}

		// The title view is set up for the section before its line limit and font are applied.
		mItemTitleView.initUI(parameters.mSectionId);

		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
	}


	public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters
	{
		/**
		 * These fields share names with margin fields that the base parameter type already
		 * exposes, so they hide them: code that holds this object as
		 * CommonListCellBaseUIParameters reads the base values, not these.
		 */
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;

		@Override
		public ArticleListClassicCellUIParams generateParameters(String pSectionId)
		{
			super.generateParameters(pSectionId);

			// Margins are read after the base settings, so they overwrite nothing from the super
			// call.
			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
			mMarginTop = Settings.getGbsettingsSectionsMarginTop(pSectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(pSectionId, true);
			mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionId, true);


			return this;
		}

	}
}
