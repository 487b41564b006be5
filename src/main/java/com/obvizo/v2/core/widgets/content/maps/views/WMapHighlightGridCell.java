/*
 * Builds a highlight grid cell for a map place inside the base cell's mContent. Each constructor
 * inflates the layout, findViews casts and stores the title, subtitle, square background image,
 * info container and distance views, and the getters expose them for binding a place's data.
 * initUI must receive a WMapHighlightGridUIParameters. It styles the title, applies the highlight
 * fonts to the subtitle and distance, tints the location icon with the subtitle color and adds the
 * effect overlay to the info container. The nested parameters class reads alignment, the effect
 * and the highlight fonts from WidgetsSettings for one widget id.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.common.views.SquareImageView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Highlight grid cell of a map place: the picture as background with an effect overlay, a
 * two-line title, the address line and a distance badge. Its layout goes inside mContent.
 */
public class WMapHighlightGridCell extends WidgetCommonCell {

    /**
     * This layout is shared by all three constructors.
     */
    private static final int LAYOUT_ID = R.layout.widget_map_highlight_grid_cell_layout;

    private ItemTitleView mItemTitleView;
    private GBTextView viewTextSubtitle;
    private SquareImageView viewImageBackground;
    private LinearLayout viewLinearContainer;
    private ViewGroup viewContainerDistance;
    private GBTextView viewTextDistanceTxt;
    private ImageView viewImageDistanceIcon;

    public WMapHighlightGridCell(Context context) {
        super(context);
        // The layout is attached to mContent, so its views sit inside the base cell's content
        // frame.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapHighlightGridCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapHighlightGridCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each cast names the view type the layout must use for this id; a different type throws a
        // ClassCastException.
        mItemTitleView = (ItemTitleView) findViewById(R.id.tvWCommonHighlightTitle);
        viewTextSubtitle = (GBTextView) findViewById(R.id.tvWCommonHighlightSubtitle);
        viewImageBackground = (SquareImageView) findViewById(R.id.ivWCommonHighlightGridBackgroundImage);
        viewLinearContainer = (LinearLayout) findViewById(R.id.layoutWCommonHighlightGridInfosContainer);
        viewContainerDistance = (ViewGroup) findViewById(R.id.layoutWMapHighlightDistanceContainer);
        viewTextDistanceTxt = (GBTextView) findViewById(R.id.tvWMapHighlightDistance);
        viewImageDistanceIcon = (ImageView) findViewById(R.id.ivWMapHighlightDistanceIcon);
    }

    /**
     * The getters return the views stored by findViews and return null until it has run.
     */
    public ItemTitleView getItemTitleView() {
        return mItemTitleView;
    }

    public ViewGroup getViewContainerDistance() {
        return viewContainerDistance;
    }

    public SquareImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public LinearLayout getViewLinearContainer() {
        return viewLinearContainer;
    }

    public GBTextView getViewTextDistanceTxt() {
        return viewTextDistanceTxt;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters params) {
        // The base initialization runs before the cast, so a wrong parameter type fails only after
        // the base has styled the cell.
        super.initUI(params);
        // Callers pass WMapHighlightGridUIParameters; any other type fails this cast.
        WMapHighlightGridUIParameters p = (WMapHighlightGridUIParameters) params;

        mItemTitleView.initWidgetUI(p.mWidgetId);
        // The unit is given explicitly, so the title is 20 scaled pixels.
        mItemTitleView.getTitleView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(p.mTitleFont);
        // A title longer than two lines is cut at the end of the second line with an ellipsis.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);

        viewTextSubtitle.setGBSettingsFont(p.mSubtitleFont);
        // The distance uses the subtitle font, so it matches the address line rather than the
        // general text font.
        viewTextDistanceTxt.setGBSettingsFont(p.mSubtitleFont);
        // The settings icon named "location" is drawn in the subtitle font's color, so the pin
        // matches the distance text beside it.
        viewImageDistanceIcon.setImageBitmap(DataManager.instance().getSettingsIcon(new GBIcon("location", p.mSubtitleFont.getColor())));

        // A zero mEffectImage from unfilled parameters is passed on unchanged.
        UiUtils.generateEffectImageOverlay(p.mEffectImage, viewLinearContainer);
    }

    public static class WMapHighlightGridUIParameters extends WidgetCommonBaseUIParameters {

        /**
         * These settings default to START | TOP gravity and view-start text alignment when the
         * widget has none.
         */
        public int mContentAlignGravity;
        public int mTextAlign;
        /**
         * This stays 0 until generateWidgetParameters replaces it with the widget's setting.
         */
        public int mEffectImage = 0;

        @Override
        public WMapHighlightGridUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // This call must come first: calling it after the lines below would put the base title
            // and subtitle fonts back.
            super.generateWidgetParameters(sectionId, widgetId);

            // The default combines two gravity bit flags with OR, so an unset widget aligns its
            // content to the top start corner.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.START | Gravity.TOP);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_VIEW_START);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            // The highlight fonts replace the base title and subtitle fonts.
            mTitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightTitlefont(widgetId);
            mSubtitleFont = WidgetsSettings.getGbsettingsWidgetsHighlightSubtitlefont(widgetId);
            // Returning this lets getUIParameters-style callers chain construction and generation
            // in one expression.
            return this;
        }
    }
}
