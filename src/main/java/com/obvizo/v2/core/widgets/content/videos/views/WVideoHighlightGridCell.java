/*
 * Video tile for the highlight grids. Each constructor inflates the tile layout into the base
 * cell's mContent. findViews caches the background image, the two avatar slots, the infos
 * container, the title, infos and duration views, and the getters expose them for binding. initUI
 * casts its parameters to the nested WVideoHighlightGridUIParameters and styles those cached
 * views, so findViews must have run first. generateWidgetParameters fills that class from
 * WidgetsSettings for one widget id: per-widget avatar, alignment and effect values, plus
 * highlight title and subtitle fonts.
 */
package com.obvizo.v2.core.widgets.content.videos.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Highlight grid cell of a video: the thumbnail as background with the duration over it, two
 * author avatar slots (beside or above the texts), a two-line title and an infos line. Its layout
 * goes inside the base cell's mContent.
 */
public class WVideoHighlightGridCell extends WidgetCommonCell {

    /**
     * One layout is shared by all three constructors.
     */
    private static final int LAYOUT_ID = R.layout.widget_video_highlight_grid_cell_layout;

    /**
     * These fields stay null until findViews runs, because the constructors only inflate.
     */
    private SquareImageView viewImageBackground;
    /**
     * Two avatar slots exist, one beside and one above the texts; initUI gives both the same text
     * size.
     */
    private AuthorDefaultAvatarView viewImageAvatar, viewImageAvatarAbove;
    /**
     * The infos container is the view that receives the image effect overlay in initUI.
     */
    private LinearLayout viewLinearContainer;
    private GBTextView viewTextInfos;
    private GBTextView viewTextDuration;
    /**
     * The title is wrapped in an ItemTitleView, and styling goes to its inner title view.
     */
    private ItemTitleView mItemTitleView;

    public WVideoHighlightGridCell(Context context) {
        super(context);
        // Attaching to mContent keeps the base cell's own children and puts the tile inside its
        // content area.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WVideoHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WVideoHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast must match the view type declared in the layout for that id, or it throws
        // ClassCastException.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWVideoHighlightTitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWVideoHighlightGridBackgroundImage);
        viewImageAvatar = (AuthorDefaultAvatarView) findViewById(R.id.ivWVideoHighlightAvatarPhoto);
        viewImageAvatarAbove = (AuthorDefaultAvatarView) findViewById(R.id.ivWVideoHighlightAvatarPhotoAbove);
        viewTextInfos = (GBTextView) findViewById(R.id.tvWVideoHighlightInfos);
        viewTextDuration = (GBTextView) findViewById(R.id.tvWVideoHighlightDuration);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWVideoHighlightGridInfosContainer);
    }

    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public AuthorDefaultAvatarView getViewImageAvatar() {
        return viewImageAvatar;
    }

    public AuthorDefaultAvatarView getViewImageAvatarAbove() {
        return viewImageAvatarAbove;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBTextView getViewTextDuration() {
        return viewTextDuration;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // Callers pass WVideoHighlightGridUIParameters; any other type fails this cast.
        WVideoHighlightGridUIParameters gridParameters = (WVideoHighlightGridUIParameters) parameters;

        // initWidgetUI runs first, so the settings below are the last ones applied to the title
        // text view.
        mItemTitleView.initWidgetUI(gridParameters.mWidgetId);
        // The title is capped at two lines, with an ellipsis at the end when it is longer.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        // A fixed size of 20 and a bold typeface are set before the configured title font.
        mItemTitleView.getTitleView().setTextSize(20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(gridParameters.mTitleFont);
        // The infos line uses the subtitle font and the duration uses the texts font.
        viewTextInfos.setGBSettingsFont(gridParameters.mSubtitleFont);
        viewTextDuration.setGBSettingsFont(gridParameters.mTextsFont);

        // The image effect overlays the info container, not the background image.
        UiUtils.generateEffectImageOverlay(gridParameters.mEffectImage, viewLinearContainer);

        // Both avatar slots get text size 13, whichever one the binding code shows.
        viewImageAvatarAbove.setTextSize(13);
        viewImageAvatar.setTextSize(13);
    }

    public static class WVideoHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * These public fields carry per-widget settings, filled only by generateWidgetParameters;
         * initUI reads mEffectImage among them.
         */
        public boolean mEnableAuthorAvatar;
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * mEffectImage stays 0 until generateWidgetParameters runs.
         */
        public int mEffectImage = 0;

        @Override
        public WVideoHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Fonts set by the base call are replaced below by the highlight-specific title and
            // subtitle fonts, because those assignments come later.
            super.generateWidgetParameters(sectionId, widgetId);

            // Every setting here is read with the widget id alone; the section id goes only to the
            // base call.
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            // Gravity.START | Gravity.TOP is passed as the default gravity value.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.START | Gravity.TOP);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            // View.TEXT_ALIGNMENT_VIEW_START is passed as the default text alignment.
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, android.view.View.TEXT_ALIGNMENT_VIEW_START);
            // Returning this typed as the subclass lets callers use the result as
            // WVideoHighlightGridUIParameters without a cast.
            return this;
        }
    }
}
