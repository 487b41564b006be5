package com.obvizo.v2.core.widgets.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Card of a classic horizontal banner: a thumbnail, square or round, above a title, a subtitle
 * and a distance line. Its layout goes inside the base cell's mContent.
 */
public class WCommonBannerClassicCell extends WidgetCommonCell {

    /**
     * Thumbnail formats given to initUI: the widget's shape, or a round picture.
     */
    public static final int THUMB_SQUARE = 0;
    public static final int THUMB_ROUND = 1;

    private static final int LAYOUT_ID = R.layout.widget_common_banner_classic_cell;

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDistance;
    public GBImageView mImage;

    public WCommonBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WCommonBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WCommonBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    @Override
    protected void findViews() {
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDistance = (GBTextView) findViewById(R.id.cell_distance);
    }

    /**
     * Styles the card; thumbFormat is THUMB_SQUARE or THUMB_ROUND.
     */
    public void initUI(WidgetCommonBaseUIParameters parameters, int thumbFormat) {
        super.initUI(parameters);

        // The card keeps a fixed width so that the banner shows several of them.
        ViewGroup.LayoutParams contentParams = mContent.getLayoutParams();
        contentParams.width = getResources().getDimensionPixelSize(R.dimen.widget_common_banner_classic_item_width);
        mContent.setLayoutParams(contentParams);

        mTitle.setGBSettingsFont(parameters.mTitleFont);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        mDistance.setGBSettingsFont(parameters.mSubtitleFont);

        if (thumbFormat == THUMB_ROUND) {
            mImage.setGBSettingsShape(new GBSettingsShape(null, GBUIShape.ShapeType.ROUND));
        } else {
            mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(parameters.mWidgetId));
        }
        mImage.setBackgroundColor(parameters.mDefaultThumbColor);
    }

    /**
     * Parameters of the classic banner cards: the widget parameters with a transparent widget
     * background, the cards floating on the page.
     */
    public static class WCommonBannerClassicCellUIParameters extends WidgetCommonBaseUIParameters {

        @Override
        public WCommonBannerClassicCellUIParameters generateWidgetParameters(String sectionId, String widgetId) {
            super.generateWidgetParameters(sectionId, widgetId);
            mWidgetBackgroundColor = Color.TRANSPARENT;
            return this;
        }

        /**
         * The cards sit away from each other, so their shape is kept.
         */
        @Override
        public boolean hasHorizontalMargins() {
            return true;
        }
    }
}
