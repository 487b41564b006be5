/*
 * Builds one article list cell with a thumbnail, a title block and an infos block, laid out either
 * as a stacked CARD or as a SPLIT arrangement that shows a triangle shape. initUI applies fonts,
 * visibility and colours from a WArticleListCardCellUIParameters built by generateWidgetParameters
 * for one widget id. The chosen CardViewType is kept in currentCardViewType.
 * setCurrentCardViewType has to run before initStandardMode or initUnderNavbarMode, because each
 * sets the minimum height for its mode and then calls switchCardViewType with that stored type.
 * switchCardViewType rewrites the layout params of the infos container, the subtitle and the
 * thumbnail container, so an already laid-out cell can be moved from one arrangement to the other.
 */
package com.obvizo.v2.core.widgets.content.articles.views;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.TriangleShapeView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetUnderNavbarCommonCell;

public class WArticleListCardCell extends WidgetUnderNavbarCommonCell
{

    /**
     * Layout inflated into mContent by every constructor; findViews looks up the ids it contains.
     */
    private static final int LAYOUT_ID = R.layout.widget_article_card_cell;

    private ViewGroup viewThumbnailContainer;
    private TriangleShapeView viewTriangleShape;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextInfos;
    private GBImageView viewImageThumbnail;
    private LinearLayout viewLinearInfosContainer;
    /**
     * Null until setCurrentCardViewType or switchCardViewType stores a value; switching on null in
     * switchCardViewType throws a NullPointerException, so a type has to be set before either init
     * mode method runs.
     */
    private CardViewType currentCardViewType = null;

    public WArticleListCardCell(Context context)
    {
        super(context);
        // mContent comes from the parent class and is only used here, once super has returned.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WArticleListCardCell(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WArticleListCardCell(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews()
    {
        viewThumbnailContainer = (ViewGroup) findViewById(R.id.frameWArticleListCardThumbnailContainer);
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWArticleListCardTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWArticleListCardSubtitle);
        viewTextInfos = (GBTextView) findViewById(R.id.tvWArticleListCardInfos);
        viewImageThumbnail = (GBImageView) findViewById(R.id.ivWArticleListCardThumbnailImage);
        viewTriangleShape = (TriangleShapeView) findViewById(R.id.viewWArticleListCardTriangleShape);
        viewLinearInfosContainer = (LinearLayout) findViewById(R.id.linearWArticleListCardInfosVerticalLayout);
    }

    public CardViewType getCurrentCardViewType()
    {
        return currentCardViewType;
    }

    public ItemTitleView getItemTitleView()
    {
        return mItemTitleView;
    }

    public GBImageView getViewImageThumbnail()
    {
        return viewImageThumbnail;
    }

    public LinearLayout getViewLinearInfosContainer()
    {
        return viewLinearInfosContainer;
    }

    public GBTextView getViewTextInfos()
    {
        return viewTextInfos;
    }

    public GBTextView getViewTextSubtitle()
    {
        return viewTextSubtitle;
    }

    public ViewGroup getViewThumbnailContainer()
    {
        return viewThumbnailContainer;
    }

    public TriangleShapeView getViewTriangleShape()
    {
        return viewTriangleShape;
    }

    @Override
    public void initStandardMode()
    {
        // Standard mode passes true as the third flag to the screen-height helper and under-navbar
        // mode passes false, so the two modes can get different minimum heights for the same
        // section.
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, mSectionId));
        switchCardViewType(currentCardViewType, false);

    }

    public void initUI(WArticleListCardCellUIParameters parameters)
    {
        super.initUI(parameters);

        mItemTitleView.initWidgetUI(parameters.mWidgetId);
        // The title is capped at three lines and cut with an end ellipsis; its size is set in raw
        // pixels, so the pixel value read from the dimension resource is used as is.
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        mItemTitleView.getTitleView().setEllipsize(TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.widget_podcast_list_card_title_textsize));
        mItemTitleView.setGravity(Gravity.START);

        mItemTitleView.getTitleView().setGBSettingsFont(parameters.mUneTitleFont);
        viewTextSubtitle.setGBSettingsFont(parameters.mUneSubtitleFont);
        viewTextInfos.setGBSettingsFont(parameters.mUneTextFont);

        viewTextSubtitle.setVisibility(parameters.mShowInfos   ? VISIBLE : GONE);
        viewTextInfos.setVisibility(parameters.mShowText    ? VISIBLE : GONE);

        // The same colour fills the content background and the triangle, so the triangle matches
        // the card behind it.
        int backColor = getSplitCardColor(parameters);
        mContent.setBackgroundColor(backColor);
        viewTriangleShape.setColor(backColor);

        // The triangle's direction follows the widget's RTL setting from WidgetsSettings, not the
        // view's own layout direction.
        viewTriangleShape.setIsRtl(WidgetsSettings.getGbsettingsWidgetsIsrtl(parameters.mWidgetId));

    }

    @Override
    public void initUnderNavbarMode()
    {
        mContent.setMinimumHeight(UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, false, mSectionId));
        switchCardViewType(currentCardViewType, true);
    }

    public void setCurrentCardViewType(CardViewType currentCardViewType)
    {
        this.currentCardViewType = currentCardViewType;
    }

    public enum CardViewType
    {
        CARD, SPLIT
    }

    /**
     * Each branch removes the rule the other branch adds before adding its own, because
     * RelativeLayout keeps earlier rules on the same params; without that, a cell switched from
     * SPLIT to CARD would carry both ALIGN_TOP and BELOW. isUnderNavBarMode only picks the mode
     * for the thumbnail height helpers, not the arrangement, and the type is stored after the
     * layout has changed.
     */
    public void switchCardViewType(CardViewType type, boolean isUnderNavBarMode)
    {
        ViewGroup.LayoutParams thumbnailLayoutParams;

        switch (type)
        {

            case CARD:
                getViewTriangleShape().setVisibility(GONE);

                // The cast requires the infos container to sit in a RelativeLayout; in CARD it
                // goes under the thumbnail container with the card top margin.
                RelativeLayout.LayoutParams infosLayoutParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                infosLayoutParams.removeRule(RelativeLayout.ALIGN_TOP);
                infosLayoutParams.addRule(RelativeLayout.BELOW, R.id.frameWArticleListCardThumbnailContainer);
                infosLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_top_margin);
                viewLinearInfosContainer.setLayoutParams(infosLayoutParams);

                LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                // CARD uses no end margin on the subtitle; SPLIT sets one from the title
                // right-margin dimension.
                subTitleParams.setMarginEnd(0);
                getViewTextSubtitle().setLayoutParams(subTitleParams);

                thumbnailLayoutParams = viewThumbnailContainer.getLayoutParams();
                // The height is recomputed on every switch because it depends on both the mode and
                // the section.
                thumbnailLayoutParams.height = WidgetUtils.getWidgetCardThumbnailHeight(getContext(), isUnderNavBarMode, mSectionId);
                viewThumbnailContainer.setLayoutParams(thumbnailLayoutParams);
                break;

            case SPLIT:

                getViewTriangleShape().setVisibility(VISIBLE);

                RelativeLayout.LayoutParams splitParams = (RelativeLayout.LayoutParams) viewLinearInfosContainer.getLayoutParams();
                splitParams.removeRule(RelativeLayout.BELOW);
                // In SPLIT the infos container's top follows the triangle's top instead of sitting
                // below the thumbnail.
                splitParams.addRule(RelativeLayout.ALIGN_TOP, R.id.viewWArticleListCardTriangleShape);
                splitParams.topMargin = getResources().getDimensionPixelSize(R.dimen.widget_common_list_split_top_margin);
                viewLinearInfosContainer.setLayoutParams(splitParams);

                LinearLayout.LayoutParams subTitleSplitParams = (LinearLayout.LayoutParams) getViewTextSubtitle().getLayoutParams();
                subTitleSplitParams.setMarginEnd(getResources().getDimensionPixelSize(R.dimen.widget_common_list_card_title_margin_right));
                getViewTextSubtitle().setLayoutParams(subTitleSplitParams);

                thumbnailLayoutParams = viewThumbnailContainer.getLayoutParams();
                thumbnailLayoutParams.height = WidgetUtils.getWidgetCardSplitThumbnailHeight(getContext(), isUnderNavBarMode, mSectionId);
                viewThumbnailContainer.setLayoutParams(thumbnailLayoutParams);
                break;

        }
        currentCardViewType = type;
    }

    /**
     * Per-widget settings for the card cell, filled from WidgetsSettings and then passed to
     * initUI.
     */
    public static class WArticleListCardCellUIParameters extends WidgetCommonBaseUIParameters
    {

        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean        mShowText;

        @Override
        public WArticleListCardCellUIParameters generateWidgetParameters(String sectionId, String widgetId)
        {
            // Base values are generated first, then left and right margins are forced to zero
            // whatever the base settings hold. The three fonts and the show-text flag are read for
            // the same widget id, and returning this lets the call be chained.
            super.generateWidgetParameters(sectionId, widgetId);

            mMarginLeft  = 0;
            mMarginRight = 0;

            mUneTitleFont    = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            mUneTextFont     = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            mShowText        = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            return this;
        }

    }

}
