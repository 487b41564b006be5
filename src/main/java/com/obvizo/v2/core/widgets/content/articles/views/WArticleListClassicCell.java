/*
 * Builds a compact article list row with a title, a subtitle and an optional thumbnail, all
 * configured in initUI from WidgetCommonBaseUIParameters for one widget id. The constructors
 * inflate the row layout into mContent, and findViews binds the three public views. initUI then
 * applies padding, title limits, fonts, the image shape from WidgetsSettings and a thumbnail size
 * chosen from the thumb format.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WArticleListClassicCell extends WidgetCommonCell
{

    /**
     * Assigned by findViews and null until it has run.
     */
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    private static final int ID = R.layout.widget_list_classic_cell;

    public WArticleListClassicCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WArticleListClassicCell(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    @Override
    protected void findViews()
    {
        mItemTitleView = (ItemTitleView) findViewById(R.id.cell_title);
        mSubtitle      = (GBTextView)   findViewById(R.id.cell_subtitle);
        mImage         = (GBImageView)  findViewById(R.id.cell_image);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters)
    {
        super.initUI(parameters);

        // The same padding, as a pixel offset, goes on all four sides of mContent.
        int padding = getResources().getDimensionPixelOffset(R.dimen.widget_common_padding);
        mContent.setPadding(padding, padding, padding, padding);

        // The title keeps at most three lines, starts at the view's start edge and ends with an
        // ellipsis.
        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mTitleFont);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);

        mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(parameters.mWidgetId));

        ViewGroup.LayoutParams params = mImage.getLayoutParams();
        // The size changes only when the thumbnail is shown. RATIO_43 falls through to SQUARE, so
        // both use the square size, while WIDE takes separate width and height dimensions.
        // Otherwise the image's visibility and size stay as the layout or an earlier call set
        // them.
        if (parameters.mShowThumb) {
            mImage.setVisibility(View.VISIBLE);
            switch (parameters.mThumbFormat) {
                case RATIO_43:
                case SQUARE:
                    params.width  = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    params.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_square_size);
                    break;

                case WIDE:
                    params.width  = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_w);
                    params.height = getResources().getDimensionPixelSize(R.dimen.widget_article_classic_icon_rectangle_h);
                    break;

            }
            // The params are set back on the view so the new width and height take effect.
            mImage.setLayoutParams(params);
        }
    }

}
