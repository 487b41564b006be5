/*
 * Builds a list cell that shows a thumbnail shaped with the bottom-of-image content rule, together
 * with a title, info line and call-to-action text. Unlike the other cells, each constructor looks
 * up the R.id.cell_content container after CommonCell2 is built and inflates into it. initUI,
 * which must run before the getters are used, resolves the views, colours and shows or hides the
 * thumbnail, sets RTL on the info container, and applies the section's Une fonts. The nested
 * parameters load those fonts and the section margins.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.viewgroups.GBLinearLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListClassicUneCell extends CommonCell2
{
	private static final int 		ID = R.layout.article_list_classicune_cell;
	private ItemTitleView mItemTitleView;
	private GBTextView              mSubtitle;

	private GBLinearLayout mViewInfos;

	private GBImageView mThumbnail;
	private GBTextView mCta;

	/**
	 * Constructor for inflate
	 * @param context
	 * @param attrs
	 */
	public ArticleListClassicUneCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The container is found inside the view tree built by the superclass, so this lookup must
		// follow the super call.
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}

	public ArticleListClassicUneCell(Context context)
	{
		super(context);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}

	public ArticleListClassicUneCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		ViewGroup contentContainer = (ViewGroup) findViewById(R.id.cell_content);
		LayoutInflater.from(context).inflate(ID, contentContainer, true);
	}


	public GBTextView getCtaView()
	{
		return mCta;
	}

	public ItemTitleView getItemTitleView()
	{
		return mItemTitleView;
	}

	public GBTextView getSubtitleView()
	{
		return mSubtitle;
	}

	public GBImageView getThumbnail()
	{
		return mThumbnail;
	}

	public GBTextView getTitleView()
	{
		return mItemTitleView.getTitleView();
	}


	public void initUI(ArticleListClassicUneCellUIParams parameters)
	{
		super.initUI(parameters);

		int height =  getResources().getDimensionPixelSize(R.dimen.article_classic_minimum_height);

		// The cell uses the same minimum height resource as the classic cell.
		setMinimumHeight(height);
		mViewInfos = (GBLinearLayout) findViewById(R.id.article_info_container);
		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle =  (GBTextView) findViewById(R.id.article_infos);
		// Header
		mThumbnail = (GBImageView) findViewById(R.id.article_une_thumbnail);
		// The shape depends on the full parameter set and on text being placed below the image.
		mThumbnail.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
		// The default thumbnail colour fills the view background.
		mThumbnail.setBackgroundColor(parameters.mDefaultThumbColor);
		// A hidden thumbnail uses GONE, so it takes no space in the layout.
		mThumbnail.setVisibility(parameters.mShowThumb?View.VISIBLE:View.GONE);
		mViewInfos.setIsRtl(parameters.mIsRtl);

		mItemTitleView.initUI(parameters.mSectionId);

		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

		// Fonts
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
		// The call-to-action view is resolved only here, so getCtaView returns null before initUI.
		mCta = (GBTextView) findViewById(R.id.article_cta);
		mSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);
	}

	public static class ArticleListClassicUneCellUIParams extends CommonListCellBaseUIParameters
	{
		/**
		 * Fonts loaded per section in generateParameters; initUI uses them instead of the base
		 * title and subtitle fonts.
		 */
		public GBSettingsFont mUneTitleFont;
		public GBSettingsFont mUneSubtitleFont;

		/**
		 * These hide same-named margin fields of the base parameter type, so code typed as the
		 * base class reads those instead.
		 */
		public int mMarginLeft;
		public int mMarginTop;
		public int mMarginRight;
		public int mMarginBottom;

		@Override
		public ArticleListClassicUneCellUIParams generateParameters(String pSectionId)
		{
			super.generateParameters(pSectionId);

			// These reads run after the base settings are loaded, for the same section id.
			mUneTitleFont = Settings.getGbsettingsSectionsUnefont(pSectionId);
			mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(pSectionId);

			mMarginLeft = Settings.getGbsettingsSectionsMarginLeft(pSectionId, true);
			mMarginTop = Settings.getGbsettingsSectionsMarginTop(pSectionId, true);
			mMarginRight = Settings.getGbsettingsSectionsMarginRight(pSectionId, true);
			mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(pSectionId, true);


			return this;
		}

	}
}
