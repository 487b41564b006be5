/*
 * Lays out one card of a horizontal map banner inside the mContent frame of WidgetCommonCell. Each
 * constructor inflates the card's layout into mContent, and findViews keeps references to the
 * image, title, subtitle, distance and info container views. initUI takes a UIParameters object:
 * it sizes the content to a share of the screen width, applies the background and image shapes and
 * the configured fonts, then pads the text block according to the cell background color. The
 * picture and text views are public fields.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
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
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Card of a horizontal map banner: the place's picture above its title, address and distance.
 * The card takes 90% of the screen width, so the next one shows at the edge.
 */
public class WMapBannerVisualCell extends WidgetCommonCell {

    /**
     * All three constructors inflate this same layout.
     */
    private static final int LAYOUT_ID = R.layout.widget_map_banner_visual_cell;

    public GBImageView mImage;
    public ItemTitleView mItemTitleView;
    public GBTextView mSubtitle;
    public GBTextView mDistance;
    private ViewGroup mInfosContainer;

    public WMapBannerVisualCell(Context context) {
        super(context);
        // With attachToRoot set to true, the inflated views become children of mContent, not of
        // this view.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerVisualCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        // Each id must exist in this layout; a missing one leaves its field null and initUI then
        // throws a NullPointerException.
        mImage = findViewById(R.id.cell_image);
        mItemTitleView = findViewById(R.id.cell_title);
        mSubtitle = findViewById(R.id.cell_subtitle);
        mDistance = findViewById(R.id.cell_distance);
        mInfosContainer = findViewById(R.id.cell_infos_container);
    }

    public void initUI(UIParameters params) {
        // The base cell applies the shared parameters first, and the steps below then adjust this
        // card.
        super.initUI(params);

        Point windowSize = UiUtils.getScreenDimensions(getContext());
        // The cast assumes mContent sits in a FrameLayout; any other parent type throws a
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // On a screen 1080 px wide this gives 972 px; the int cast truncates, so 1081 px also
        // gives 972.
        layoutParams.width = (int) (windowSize.x * 0.9);
        mContent.setLayoutParams(layoutParams);
        invalidate();

        applyContentBackgroundShape(params);
        // The image's shape follows the rule for content placed below the picture.
        mImage.setGBSettingsShapeWithRules(params, SettingsConstants.ContentPosition.BOTTOM_OF_IMAGE);

        mItemTitleView.initWidgetUI(params.mWidgetId);
        mItemTitleView.getTitleView().setMaxLines(1);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(18);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // The settings font is applied after the size, typeface and alignment defaults, so
        // anything it sets overrides them.
        mItemTitleView.getTitleView().setGBSettingsFont(params.mTitleFont);

        mSubtitle.setGBSettingsFont(params.mSubtitleFont);
        mDistance.setGBSettingsFont(params.mTextsFont);

        // This is a pixel size taken from a dimension resource, so it scales with screen density.
        int padding = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_visual_items_padding);
        // Without a cell background the texts line up with the picture's left edge.
        if (params.mCellBackgroundColor == 0) {
            mInfosContainer.setPadding(0, padding, padding, padding);
        } else {
            // Any nonzero color gets padding on all four sides, including opaque black
            // (0xFF000000).
            mInfosContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * The banner parameters, under the map visual cell's name.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        /**
         * The base fills the shared fields and this returns the same object, typed as
         * UIParameters, so a caller can chain the call.
         */
        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            return this;
        }

        /**
         * Always true, so banners of this kind keep horizontal margins.
         */
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }
}
