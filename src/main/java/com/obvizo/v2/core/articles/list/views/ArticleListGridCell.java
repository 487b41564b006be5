/*
 * Builds one cell of a two-column article grid: a thumbnail above a title, subtitle and
 * call-to-action. Constructors inflate the grid layout into the inherited mContent. initUI passes
 * only the border and divider settings to CommonCell2, then sets the content colour and minimum
 * height, resolves the views and applies shapes and fonts. setPaddingByPosition is separate and
 * sets margins from the cell's grid position, doubling them on the outer edges.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListGridCell extends CommonCell2
{

	private static final int         ID =  R.layout.article_list_grid_cell;

	protected ItemTitleView mItemTitleView;
	protected GBTextView    mSubtitle;
	protected RelativeLayout mTextContainer;
	private GBTextView mCta;
	private View mCtaContainer;

	private GBImageView mThumbnail;

	public ArticleListGridCell(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	/**
	 * Constructor for inflate
	 * @param context
	 * @param attrs
	 */
	public ArticleListGridCell(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public ArticleListGridCell(Context context)
	{
		super(context);

		LayoutInflater.from(context).inflate(ID, mContent, true);
	}

	public View getCtaContainerView() {
		return mCtaContainer;
	}

	public GBTextView getCtaView()
	{
		return mCta;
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

	public void initUI(ArticleListGridCellUIParams parameters)
	{
		// Unlike the other cells, only the border and divider settings go to the superclass, not
		// the whole parameter object.
		super.initUI(parameters.mBorderColor, parameters.mDividerType, parameters.mDividerColor);

		mContent.setBackgroundColor(parameters.mCellBackgroundColor);

		int height = getResources().getDimensionPixelSize(R.dimen.article_grid_thumb_h);

		// With a thumbnail shown, the minimum height is 1.7 thumb heights: a 200 px thumb gives
		// 340 px, otherwise 200 px.
		int minHeight = parameters.mShowThumb ? (int) (1.7f*height) : height;

		mContent.setMinimumHeight(minHeight);

		mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
		mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
		mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
		mCtaContainer = findViewById(R.id.article_cta_container);
		mCta = (GBTextView) findViewById(R.id.article_cta);
		mThumbnail = (GBImageView) findViewById(R.id.article_thumbnail);

		// The background shape uses the full parameters and is applied before the thumbnail shape.
		applyBackgroundShape(parameters, true);

		mThumbnail.setGBSettingsShapeWithRules(parameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

		mItemTitleView.initUI(parameters.mSectionId);

		mItemTitleView.getTitleView().setMaxLines(3);
		mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
		// A hidden thumbnail uses GONE, so the text block takes its space.
		mThumbnail.setVisibility(parameters.mShowThumb?View.VISIBLE:View.GONE);
		mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
		mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
	}

	/**
	 * Column 0 is left and column 1 is right, and positions 0 and 1 form the first row; any other
	 * column value gets the single margin on both sides.
	 */
	public void setPaddingByPosition(int position, int column, int totalItemCount)
	{
		int baseMargin =  getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);

		// Outer edges get double the inner margin: with a base of 8, column 0 gets left 16 and
		// right 8.
		int left = (column == 0) ? baseMargin * 2 : baseMargin;
		int right = (column == 1) ? baseMargin * 2 : baseMargin;

		int top = (position <= 1) ? baseMargin * 2 : baseMargin;

		int bottom = baseMargin;

		// Items of the last row get a double bottom margin
		if((totalItemCount & 1) != 0)
			bottom *= position >= totalItemCount -1 ? 2 : 1;
		else
			bottom *= position >= totalItemCount -2 ? 2 : 1;


		setPadding(left, top, right, bottom);
	}

	public static class ArticleListGridCellUIParams extends CommonListCellBaseUIParameters
	{

		@Override
		public ArticleListGridCellUIParams generateParameters(String pSectionId)
		{
			super.generateParameters(pSectionId);

			return this;
		}

		/**
		 * Grid parameters always report horizontal margins, whatever the section settings say.
		 */
		@Override
		public boolean hasHorizontalMargins() {
			return true;
		}

	}

}
