/*
 * Renders the minimal live banner. The constructors inflate the layout into mContent, and
 * findViews binds the background, the effect container, the thumbnail and the three texts. initUI
 * styles them from this cell's own UIParameters, which adds the banner-minimal fonts, the effect
 * setting and the live section's pictures to the common fields.
 */
package com.obvizo.v2.core.widgets.content.live.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;
import com.obvizo.v2.data.Settings;

/**
 * Minimal live banner: the live's picture as a full background, with a header line, the title, a
 * subtitle and the picture again as a thumbnail over it. Its layout goes inside the base cell's
 * mContent.
 */
public class WLiveBannerMinimalCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_live_banner_minimal_cell;

    public GBTextView mHeader;
    public GBTextView mTitle;
    public GBTextView mSubtitle;
    public GBImageView mImage;
    public GBImageView mBackground;
    /**
     * Container that receives the effect overlay. It is private because only initUI uses it.
     */
    private FrameLayout mEffectContainer;

    public WLiveBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WLiveBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Lookups run inside the inflated layout, so they find views only after the constructor's
     * inflate call.
     */
    @Override
    protected void findViews() {
        mBackground = (GBImageView) findViewById(R.id.cell_background);
        mEffectContainer = (FrameLayout) findViewById(R.id.view_effect_container);
        mImage = (GBImageView) findViewById(R.id.cell_image);
        mHeader = (GBTextView) findViewById(R.id.cell_header);
        mTitle = (GBTextView) findViewById(R.id.cell_title);
        mSubtitle = (GBTextView) findViewById(R.id.cell_subtitle);
    }

    @Override
    public void initUI(WidgetCommonBaseUIParameters parameters) {
        super.initUI(parameters);
        // The cast requires a WLiveBannerMinimalCell.UIParameters. Any other parameter type throws
        // ClassCastException here, after the base styling but before this cell's own styling.
        UIParameters uiParameters = (UIParameters) parameters;

        // Fonts come from the banner-minimal settings rather than the common title and subtitle
        // fonts the classic banner uses.
        mHeader.setGBSettingsFont(uiParameters.mUneTextFont);
        mTitle.setGBSettingsFont(uiParameters.mUneTitleFont);
        mTitle.setMaxLines(2);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mSubtitle.setGBSettingsFont(uiParameters.mUneSubtitleFont);

        // Only the thumbnail gets the widget's shape; the full background is left unshaped.
        mImage.setGBSettingsShape(WidgetsSettings.getGbsettingsWidgetsShape(parameters.mWidgetId));
        // The image effect darkens the background so the texts stay readable.
        UiUtils.generateEffectImageOverlay(uiParameters.mEffectImage, mEffectContainer);
    }

    /**
     * Banner parameters plus the minimal banner fonts, the image effect and the live pictures of
     * the widget's section ("liveDefaultThumb", "liveOff.backgroundImage").
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {

        public String mLiveDefaultThumb;
        public String mLiveOffBackgroundImage;
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        /**
         * Effect setting kept as an int and handed to UiUtils.generateEffectImageOverlay in
         * initUI.
         */
        public int mEffectImage;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String widgetId) {
            // Common fields are filled first from the page section; the live pictures below use
            // the widget's own section instead.
            super.generateWidgetParameters(sectionId, widgetId);

            String liveSectionId = WidgetsSettings.getGbsettingsWidgetsSectionid(widgetId);
            mLiveDefaultThumb = Settings.getGbsettingsSectionsLivedefaultthumbImageUrl(liveSectionId);
            mLiveOffBackgroundImage = Settings.getGbsettingsSectionsLiveoffBackgroundimageImageurl(liveSectionId);

            // Fonts and the effect are read per widget id, so two widgets on one page can differ.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);

            // Returning this lets the caller chain the call right after construction.
            return this;
        }
    }
}
