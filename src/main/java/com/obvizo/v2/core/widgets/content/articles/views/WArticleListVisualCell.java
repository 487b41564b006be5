/*
 * Builds an article list cell with a large image, a title and a subtitle, with the image sized for
 * standard or under-navbar display. initStandardMode and initUnderNavbarMode both pass the image
 * and the widget_article_visual_size dimension to setupUnderNavbar and differ only in the flag.
 * initUI requires a WArticleListVisualCellUIParameters, whose generateWidgetParameters adds the
 * title and subtitle fonts to the base parameters for one widget id.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WArticleListVisualCell extends WidgetUnderNavbarCommonCell
{

    /**
     * Assigned by findViews and null until it has run.
     */
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBImageView mImage;

    private static final int ID = R.layout.widget_list_visual_cell;

    public WArticleListVisualCell(Context context)
    {
        super(context);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WArticleListVisualCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ID, mContent, true);
    }

    public WArticleListVisualCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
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
    public void initStandardMode()
    {
        // False selects standard mode; initUnderNavbarMode makes the same call with true.
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), false);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters)
    {
        super.initUI(parameters);
        // The cast throws ClassCastException for any other parameter type, so callers must build
        // parameters through WArticleListVisualCellUIParameters.
        WArticleListVisualCellUIParameters wArticleListVisualCellParams = (WArticleListVisualCellUIParameters) parameters;

        // Shape rules are applied with BOTTOM_OF_IMAGE as the content position, and the default
        // thumbnail colour fills the image background wherever no picture is drawn.
        mImage.setGBSettingsShapeWithRules(wArticleListVisualCellParams,SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        mImage.setBackgroundColor(parameters.mDefaultThumbColor);

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        // The title font comes from the visual-specific parameters; the title is then capped at
        // three lines with an end ellipsis.
        mItemTitleView.getTitleView().setGBSettingsFont(wArticleListVisualCellParams.mUneTitleFont);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);

        mSubtitle.setGBSettingsFont(wArticleListVisualCellParams.mUneSubtitleFont);

        // This only turns the image on; when mShowThumb is false, its visibility stays as the
        // layout or an earlier call set it.
        if (wArticleListVisualCellParams.mShowThumb)
            mImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void initUnderNavbarMode()
    {
        setupUnderNavbar(mImage, GBApplication.getAppResources().getDimensionPixelSize(R.dimen.widget_article_visual_size), true);
    }

    /**
     * Unlike the card parameters, this keeps the inherited margins and reads no text font or
     * show-text flag.
     */
    public static class WArticleListVisualCellUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;

        @Override
        public WArticleListVisualCellUIParameters generateWidgetParameters(String sectionId, String widgetId)
        {
            // Base values are generated before both fonts are read for the same widget id;
            // returning this allows chaining.
            super.generateWidgetParameters(sectionId, widgetId);

            mUneTitleFont    = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);

            return this;
        }

    }

}
