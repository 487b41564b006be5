/*
 * Renders the classic live banner. Each constructor inflates the layout into the base cell's
 * mContent, and findViews binds the picture and the three text views from that layout. initUI then
 * styles them from a parameter object. UIParameters.generateWidgetParameters fills that object
 * from the widget settings and the live section's settings.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.Settings;

/**
 * Classic live banner: the live's picture beside its title, a subtitle and a third line (the
 * duration slot). Its layout goes inside the base cell's mContent.
 */
public class WLiveBannerClassicCell extends WidgetCommonCell {

    /**
     * Layout inflated by every constructor and attached directly to mContent.
     */
    private static final int LAYOUT_ID = R.layout.widget_live_banner_classic_cell;

    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBTextView mDuration;
    public GBImageView mImage;

    public WLiveBannerClassicCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLiveBannerClassicCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLiveBannerClassicCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Looks the views up by id inside the inflated layout, so it gives usable fields only after
     * the constructor's inflate call. The casts assume those ids hold a GBImageView and
     * GBTextViews.
     */
    @Override
    protected void findViews() {
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
        mDuration = (GBTextView) findViewById(R.id.cell_duration);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        // Base styling runs first, and the lines after it set the fonts and line handling of this
        // cell's texts.
        super.initUI(parameters);

        mTitle.setGBSettingsFont(parameters.mTitleFont);
        // Only the title is capped, at two lines and cut with an ellipsis at its end. The subtitle
        // and duration keep their default line handling.
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle.setGBSettingsFont(parameters.mSubtitleFont);
        mDuration.setGBSettingsFont(parameters.mTextsFont);

        mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(parameters.mWidgetId));
        // The default thumbnail colour fills the image area wherever no picture covers it.
        mImage.setBackgroundColor(parameters.mDefaultThumbColor);
    }

    /**
     * Banner parameters plus the live pictures of the widget's section: the default thumbnail
     * ("liveDefaultThumb") and the off-air background ("liveOff.backgroundImage").
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public String mLiveDefaultThumb;
        public String mLiveOffBackgroundImage;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Fills the common fields from the page section and the widget. Returning this lets a
            // caller chain the call, as in new UIParameters().generateWidgetParameters(sectionId,
            // widgetId).
            super.generateWidgetParameters(sectionId, widgetId);

            // The live settings belong to the live section the widget shows, not to the page.
            String liveSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
            mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(liveSectionId);
            mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(liveSectionId);

            return this;
        }
    }
}
