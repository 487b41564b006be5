/*
 * Builds one article cell for a checkerboard list, using the right-image layout, and mirrors the
 * left-image cell apart from the layout, its info container id and the title alignment.
 * Constructors let CommonCell2 build the cell and inflate the layout into the inherited mContent.
 * initUI then resolves the views and applies colours, shape, a height of half the screen width and
 * fonts from the nested parameters. Until initUI has run, the view fields are null, so getTitle
 * cannot be used.
 */
package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.cells.CommonCell2;

public class ArticleListCheckboardRightImage  extends CommonCell2
{

    private static final int         ID =  R.layout.article_list_checkerboard_right_image;

    protected ItemTitleView mItemTitleView;
    protected GBTextView    mSubtitle;
    public GBImageView      mIcon;
    protected boolean       mShowInfos, mShowSummary;
    protected int mCesureOffset;

    private GBRelativeLayout mViewInfos;

    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Attaches the layout under mContent, so its child views exist when initUI looks them up.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Constructor for inflate
     * @param context
     */
    public ArticleListCheckboardRightImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListCheckboardRightImage(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ImageView getIcon()
    {
        return mIcon;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBTextView getSubtitle()
    {
        return mSubtitle;
    }

    public GBTextView getTitle()
    {
        return mItemTitleView.getTitleView();
    }

    public void initUI(ArticleListCheckerboardRightImageUIParameters parameters)
    {
        super.initUI(parameters);
        // Views are resolved only here, so initUI must follow construction and precede any getter
        // call.
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mIcon = (GBImageView) findViewById(R.id.article_icon);

        // The right-image layout names its info container differently from the left-image one.
        mViewInfos = (GBRelativeLayout) findViewById(R.id.checkersboard_right_infos);
        mViewInfos.setIsRtl(parameters.mIsRtl);

        mContent.setBackgroundColor(parameters.mCellBackgroundColor);
        // The cell colour is painted on the inner content and the outer cell is cleared to
        // transparent.
        setCellBackgroundColor(Color.TRANSPARENT);


        // The shape is applied only with horizontal margins and a fully transparent cell colour.
        if (parameters.hasHorizontalMargins() && parameters.mCellBackgroundColor == Color.TRANSPARENT) {
            mIcon.setGBSettingsShape(parameters.mThumbShape);
        }

        // Half the screen width becomes the content height; a 1080 px screen gives 540 px.
        int width = UiUtils.getScreenWidth(getContext()) / 2;
        // The cast requires mContent's layout params to be FrameLayout.LayoutParams, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams emptyLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        emptyLayoutParams.height = width;
        mContent.setLayoutParams(emptyLayoutParams);

        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();

        // Division binds before subtraction, so margins 16 and 16 on a 1080 px screen give 540 -
        // 32 / 2 = 524 px.
        layoutParams.width = width - (parameters.mMarginLeft + parameters.mMarginRight) / 2;
        mIcon.setLayoutParams(layoutParams);

        mShowInfos = parameters.mShowInfos;
        mShowSummary = parameters.mShowSummary;
        mCesureOffset = parameters.mCesureOffset;

        mItemTitleView.initUI(parameters.mSectionId);

        // Alignment
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // Start alignment here contrasts with the end alignment used by the left-image cell.
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        // The separator is tinted with the title font colour.
        findViewById(R.id.article_separator).setBackgroundColor(parameters.mTitleFont.getColor());
    }


    /**
     * Adds no fields; it only narrows the generateParameters return type so initUI can take the
     * result directly.
     */
    public static class ArticleListCheckerboardRightImageUIParameters extends CommonListCellBaseUIParameters
    {

        @Override
        public ArticleListCheckerboardRightImageUIParameters generateParameters(String pSectionId)
        {
            super.generateParameters(pSectionId);

            return this;
        }

    }
}
