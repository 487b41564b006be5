/*
 * Renders a slideshow list cell with a thumbnail on the left or right, plus a title, subtitle and
 * CTA. The constructors only inflate the layout into mContent. initUI looks up every subview and
 * applies padding, RTL gravity, thumbnail size and fonts, so each getter returns null until initUI
 * has run. The nested parameter class adds no fields and only narrows the return type of
 * generateParameters.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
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
import com.obvizo.v2.data.SettingsConstants;

public class ArticleListSlideshowCell2 extends CommonCell2 {

    private static final int ID = R.layout.article_list_slideshow_cell_2;
    private GBRelativeLayout mView;
    public GBImageView mThumbnail;

    protected ItemTitleView mItemTitleView;

    protected GBTextView mSubtitle;
    private GBTextView mCta;

    public ArticleListSlideshowCell2(Context context) {
        super(context);
        // Attaches the layout to mContent, which the superclass has created by this point.
        // Children are not looked up here.
        LayoutInflater.from(context).inflate(ID, mContent, true);

    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);

    }

    public ArticleListSlideshowCell2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public GBTextView getCtaView(){ return mCta;}

    public ItemTitleView getItemTitleView(){ return mItemTitleView;}

    public GBTextView getSubtitleView(){ return mSubtitle;}

    public GBImageView getThumbnail(){ return mThumbnail;}

    public GBTextView getTitleView(){ return mItemTitleView.getTitleView();}

    /**
     * Must run before any getter is used, because every view field is first assigned here from the
     * inflated layout.
     */
    public void initUI(ArticleListClassicCellUIParams params){
        super.initUI(params);
        int padding;

        // A transparent cell with horizontal margins gets only top and bottom padding of
        // common_padding. Any other case uses the common padding.
        if (params.mCellBackgroundColor == Color.TRANSPARENT && params.hasHorizontalMargins()) {
            padding = getResources().getDimensionPixelOffset(R.dimen.common_padding);
            setCustomPadding(0, padding, 0, padding);
        } else {
            addCommonPadding();
        }

        mView = (GBRelativeLayout) findViewById(R.id.slideshow_cell_2_rootView);

        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mItemTitleView.initUI(params.mSectionId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);


        mSubtitle = (GBTextView) findViewById(R.id.article_infos);


        // Only the RTL case is handled. In LTR, the title and subtitle keep the gravity defined in
        // the layout.
        if(params.mIsRtl) {
            mItemTitleView.setGravity(Gravity.RIGHT);
            mSubtitle.setGravity(Gravity.RIGHT);

        }

        // Picks one of the two icon views. LEFT selects the left icon, and any other position
        // selects the right icon. The icon that is not picked is not touched here.
        mThumbnail = (GBImageView) findViewById(params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT ? R.id.article_icon_left : R.id.article_icon_right);

        mThumbnail.setGBSettingsShape(params.mThumbShape);

        mCta = (GBTextView) findViewById(R.id.article_cta);

        mView.setIsRtl(params.mIsRtl);

        setCellBackgroundColor(Color.TRANSPARENT);
        mContent.setBackgroundColor(params.mCellBackgroundColor);

//************sizing**********//
        ViewGroup.MarginLayoutParams parameters = (ViewGroup.MarginLayoutParams)mThumbnail.getLayoutParams();
        if(params.mShowThumb){

            mThumbnail.setVisibility(View.VISIBLE);

            // RATIO_43 shares the square dimensions. A format with no case leaves the width and
            // height as the layout defined them.
            switch (params.mThumbFormat) {
                case RATIO_43:
                case SQUARE:
                    parameters.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_w);
                    parameters.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h);
                    break;
                case WIDE:
                    parameters.width = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_w);
                    parameters.height = getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_rectangle_h);
                    break;
            }

            mThumbnail.setLayoutParams(parameters);

        }else{
            // Without a thumbnail, the content keeps the square icon height as its minimum and
            // centers vertically. Rows with and without a thumbnail therefore have matching
            // heights.
            mContent.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.article_slideshow_icon_square_h));
            mContent.setGravity(Gravity.CENTER_VERTICAL);
        }

//************font**********//
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);
        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
    }

    public static class ArticleListClassicCellUIParams extends CommonListCellBaseUIParameters {

        /**
         * Only fills the inherited fields, returning this typed as the subclass.
         */
        public ArticleListClassicCellUIParams generateParameters(String section_id){
            super.generateParameters(section_id);
            return this;
        }
    }
}
