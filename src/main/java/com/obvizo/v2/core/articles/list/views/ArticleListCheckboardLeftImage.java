/*
 * Builds one article cell for a checkerboard list, using the left-image layout. Each constructor
 * lets CommonCell2 build the cell, then inflates the layout into the inherited mContent container.
 * initUI must run next: it resolves the child views, makes the content as tall as half the screen
 * width, and applies colours, shape, fonts and title rules from the nested parameter class. Until
 * initUI has run, the view fields are null and getTitle cannot be used.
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

public class ArticleListCheckboardLeftImage  extends CommonCell2
{

    private static final int         ID =  R.layout.article_list_checkerboard_left_image;

    protected ItemTitleView mItemTitleView;
    protected GBTextView    mSubtitle;
    public GBImageView	mIcon;
    protected boolean       mShowInfos, mShowSummary;
    protected int mCesureOffset;

    private GBRelativeLayout mViewInfos;

    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // Attaches the layout under mContent, so its child views exist by the time initUI looks
        // them up.
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    /**
     * Constructor for inflate
     * @param context
     */
    public ArticleListCheckboardLeftImage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public ArticleListCheckboardLeftImage(Context context)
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

    public void initUI(ArticleListCheckboardLeftImageUIParams parameters)
    {
        super.initUI(parameters);

        // Views are resolved here rather than in the constructors, so this must follow inflation
        // and precede any getter call.
        mItemTitleView = (ItemTitleView) findViewById(R.id.article_title);
        mSubtitle = (GBTextView) findViewById(R.id.article_subtitle);
        mIcon = (GBImageView) findViewById(R.id.article_icon);
        mViewInfos = (GBRelativeLayout) findViewById(R.id.checkersboard_left_infos);

        mContent.setBackgroundColor(parameters.mCellBackgroundColor);
        // The cell colour goes on the inner content while the outer cell is made transparent, so
        // only the content area shows it.
        setCellBackgroundColor(Color.TRANSPARENT);

        mViewInfos.setIsRtl(parameters.mIsRtl);

        // The thumbnail shape is applied only when the section has horizontal margins and the cell
        // colour is fully transparent.
        if (parameters.hasHorizontalMargins() && parameters.mCellBackgroundColor == Color.TRANSPARENT) {
            mIcon.setGBSettingsShape(parameters.mThumbShape);
        }

        // Half the screen width sets the content height and is the base for the icon width; a 1080
        // px screen gives 540.
        int width = UiUtils.getScreenWidth(getContext()) / 2;
        // The cast requires mContent's current layout params to be FrameLayout.LayoutParams, or it
        // throws ClassCastException.
        FrameLayout.LayoutParams emptyLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        emptyLayoutParams.height = width;
        mContent.setLayoutParams(emptyLayoutParams);

        ViewGroup.LayoutParams layoutParams = mIcon.getLayoutParams();

        // Only the margin sum is halved: with margins 20 and 40 on a 1080 px screen the icon is
        // 540 - 60 / 2 = 510 px wide.
        layoutParams.width = width - (parameters.mMarginLeft + parameters.mMarginRight) / 2;
        mIcon.setLayoutParams(layoutParams);

        mShowInfos = parameters.mShowInfos;
        mShowSummary = parameters.mShowSummary;
        mCesureOffset = parameters.mCesureOffset;

        mItemTitleView.initUI(parameters.mSectionId);

        // Alignment
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // This left-image cell aligns the title to the view end; the right-image cell uses the
        // view start.
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        // The separator takes the title font colour, so it follows the title styling.
        findViewById(R.id.article_separator).setBackgroundColor(parameters.mTitleFont.getColor());
    }

    /**
     * Adds no fields; it narrows the return type of generateParameters so the result can be passed
     * straight to initUI.
     */
    public static class ArticleListCheckboardLeftImageUIParams extends CommonListCellBaseUIParameters
    {

        @Override
        public ArticleListCheckboardLeftImageUIParams generateParameters(String pSectionId)
        {
            // The base class fills this object from the section's settings, and the object is
            // returned for chaining.
            super.generateParameters(pSectionId);

            return this;
        }

    }
}
