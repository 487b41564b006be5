/*
 * Lays out a podcast banner card at 90% of the screen width, with a shaped thumbnail, a title, an
 * optional subtitle and a localized play label. The constructors inflate a fixed layout into the
 * inherited content container, findViews caches the children, and initUI sizes and styles them. It
 * uses only fields of the base WidgetCommonBaseUIParameters, so it needs no cast. The nested
 * parameters class adds no fields and only reports that horizontal margins apply.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

public class WPodcastBannerVisualCell extends WidgetCommonCell
{
    /**
     * Cached child views, each null until findViews resolves it by id.
     */
    private ViewGroup viewContainerThumbnail;
    private GBImageView viewImageThumbnail;
    private ViewGroup viewInfosContainer;
    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private GBTextView viewTextPlay;
    private FrameLayout viewPlayContainer;

    /**
     * Layout inflated by all three constructors and attached into mContent.
     */
    private static final int LAYOUT_ID = R.layout.widget_podcast_banner_visual_layout;

    public WPodcastBannerVisualCell(Context pContext, AttributeSet pAttrs, int pDefStyle)
    {
        super(pContext, pAttrs, pDefStyle);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerVisualCell(Context pContext, AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerVisualCell(Context pContext)
    {
        super(pContext);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Each lookup casts the view found by id; a view of another class throws ClassCastException,
     * and an id missing from the layout leaves the field null.
     */
    protected void findViews()
    {
        this.mItemTitleView = (ItemTitleView) this.findViewById(R.id.tvWPodcastBannerVisualTitle);
        this.viewTextSubtitle = (GBTextView) this.findViewById(R.id.tvWPodcastBannerVisualSubtitle);
        this.viewTextPlay = (GBTextView) this.findViewById(R.id.tvWPodcastBannerVisualPlayTxt);
        this.viewImageThumbnail = (GBImageView) this.findViewById(R.id.ivWPodcastBannerVisualThumbnail);
        this.viewContainerThumbnail = (ViewGroup) this.findViewById(R.id.frameWPodcastBannerVisualThumbnailContainer);
        this.viewInfosContainer = (ViewGroup)this.findViewById((R.id.cell_infos_container));
        this.viewPlayContainer = (FrameLayout) this.findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * Getters expose the cached views for binding content; each returns null before findViews has
     * run.
     */
    public ViewGroup getViewContainerThumbnail()
    {
        return this.viewContainerThumbnail;
    }

    public GBImageView getViewImageThumbnail()
    {
        return this.viewImageThumbnail;
    }

    public FrameLayout getViewPlayContainer()
    {
        return viewPlayContainer;
    }

    public GBTextView getViewTextPlay()
    {
        return this.viewTextPlay;
    }

    public GBTextView getViewTextSubtitle()
    {
        return this.viewTextSubtitle;
    }

    public ItemTitleView getViewTextTitle()
    {
        return this.mItemTitleView;
    }

    public void initUI(WidgetCommonBaseUIParameters pParameters)
    {
        super.initUI(pParameters);
        // The width is 90% of the screen width, truncated by the int cast: a 1081-pixel screen
        // gives 972.9, stored as 972.
        int contentWidth = (int) (0.9 * UiUtils.getScreenDimensions(this.getContext()).x);
        // mContent must hold FrameLayout.LayoutParams; only its width changes.
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).width = contentWidth;
        mContent.setLayoutParams(lp);
        this.invalidate();
        // The content background shape is applied before the thumbnail shape, and the thumbnail is
        // told the content sits at the bottom of the image.
        applyContentBackgroundShape(pParameters);
        this.viewImageThumbnail.setGBSettingsShapeWithRules(pParameters, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);
        // The explicit title styling follows initWidgetUI, so it takes precedence for these
        // properties: size 18, at most two lines, ellipsized at the end, start-aligned.
        this.mItemTitleView.initWidgetUI(pParameters.mWidgetId);
        this.mItemTitleView.getTitleView().setTextSize(18);
        this.mItemTitleView.getTitleView().setGBSettingsFont(pParameters.mTitleFont);
        this.mItemTitleView.getTitleView().setMaxLines(2);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        this.viewTextSubtitle.setGBSettingsFont(pParameters.mSubtitleFont);
        // The play label is taken from Languages, so it follows the current language.
        viewTextPlay.setText(Languages.getPlay());

        // Only mShowInfos controls the subtitle; GONE also drops its layout space.
        if (pParameters.mShowInfos)
        {
            viewTextSubtitle.setVisibility(View.VISIBLE);
        } else
        {
            viewTextSubtitle.setVisibility(View.GONE);
        }
        // With a transparent cell background (Color.TRANSPARENT, 0) the left padding of the info
        // container is 0; any other color pads all four sides equally with this dimension.
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        if(pParameters.mCellBackgroundColor == Color.TRANSPARENT)
            viewInfosContainer.setPadding(0, padding, padding,padding);
        else
            viewInfosContainer.setPadding(padding, padding, padding,padding);
    }

    /**
     * Carries only the base parameters; hasHorizontalMargins always returns true for this widget.
     */
    public static class WidgetPodcastBannerVisualCellUIParams extends WidgetCommonBaseUIParameters
    {
        // no need to add parameters
        public boolean hasHorizontalMargins()
        {
            return true;
        }
    }

}
