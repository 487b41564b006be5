/*
 * Builds a grid list cell whose layout is inflated into the inherited mContent container at
 * construction, with a thumbnail, a three-line title, a subtitle and a call-to-action area. initUI
 * must run before any getter is used, because it is the step that looks up the child views and
 * styles them from an ArticleListGridUneCell1UIParams. Those parameters come from the nested
 * class's generateParameters, which fills in the base section settings and then this cell's own
 * title and subtitle fonts for the given section id. The adapter can then call setPadding to give
 * the cell its grid spacing.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.ContentPosition;

public class ArticleListGridUneCell1 extends CommonCell2
{
    private static final int ID = R.layout.article_list_gridune_cell_1;

    /**
     * These view references stay null until initUI looks them up in the inflated layout, so the
     * getters return null before that call.
     */
    protected GBTextView mSubtitle;
    protected RelativeLayout mTextContainer;
    private  GBTextView mCta;
    private View mCtaContainer;
    public GBImageView mThumbnail;
    protected ItemTitleView mItemTitleView;

    public ArticleListGridUneCell1(Context context)
    {
        super(context);
        // Attaching the layout to mContent right away lets initUI find the child views with
        // findViewById.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneCell1(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListGridUneCell1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public View getCtaContainerView()
    {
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

    public void initUI(ArticleListGridUneCell1UIParams uiParams)
    {
        super.initUI(uiParams);
        // The outer cell is made transparent and the colour is applied to mContent instead, so
        // only the inner content area shows the configured background.
        setCellBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(uiParams.mCellBackgroundColor);
        // This minimum height keeps the cell from collapsing when the thumbnail is hidden further
        // down.
        mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_gridune_nothumb_h));

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mTextContainer = (RelativeLayout) findViewById(R.id.text_container);
        mCtaContainer = findViewById(R.id.article_cta_container);
        mCta = (GBTextView) findViewById(R.id.article_cta);

        mThumbnail = (GBImageView) findViewById(R.id.article_icon);

        applyBackgroundShape(uiParams, true);
        // The thumbnail's shape is set with the text placed below the image, so the rules can
        // choose which corners to round.
        mThumbnail.setGBSettingsShapeWithRules(uiParams, ContentPosition.BOTTOM_OF_IMAGE);
        mThumbnail.setBackgroundColor(uiParams.mDefaultThumbColor);

        mItemTitleView.initUI(uiParams.mSectionId);
        // Long titles are capped at three lines and cut with an ellipsis at the end.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        // Only force the subtitle alignment when in RTL
        if (uiParams.mIsRtl) {
            mSubtitle.setGravity(Gravity.RIGHT);
        }

        // GONE removes the thumbnail's space entirely rather than leaving an empty gap.
        mThumbnail.setVisibility(uiParams.mShowThumb ? VISIBLE : GONE);

        // The text and call-to-action areas repeat the content colour so they do not show a
        // different background over it.
        mTextContainer.setBackgroundColor(uiParams.mCellBackgroundColor);
        mCtaContainer.setBackgroundColor(uiParams.mCellBackgroundColor);
        // These fonts are the ones that generateParameters reads, so they are null unless it ran
        // first.
        mItemTitleView.getTitleView().setGBSettingsFont(uiParams.mUneTitleFont);
        mSubtitle.setGBSettingsFont(uiParams.mUneSubtitleFont);
    }

    /**
     * Overloads View.setPadding with fixed grid spacing: top and both sides get twice the internal
     * margin and the bottom gets it once, so an 8px margin gives 16, 16, 16 and 8.
     */
    public void setPadding()
    {
        int smallMargin = getResources().getDimensionPixelSize(R.dimen.article_grid_internal_margin);
        int margin      = 2 * smallMargin;

        setPadding(margin, margin, margin, smallMargin);
    }

    /**
     * Holds the style for this cell, adding the section's title and subtitle fonts to the base
     * list-cell parameters.
     */
    public static class ArticleListGridUneCell1UIParams extends CommonListCellBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }

        @Override
        public ArticleListGridUneCell1UIParams generateParameters(String sectionId)
        {
            // The base parameters are filled first, and then the section-specific fonts are read
            // on top of them.
            super.generateParameters(sectionId);

            this.mUneTitleFont = Settings.getGbsettingsSectionsUnefont(sectionId);
            this.mUneSubtitleFont = Settings.getGbsettingsSectionsUneSubtitlefont(sectionId);

            return this;
        }
    }
}
