/*
 * Renders a full-width place banner page. The constructors inflate the layout into mContent, and
 * findViews binds the background, header, title view, address row, distance and info container.
 * initUI(UIParameters) sizes the page and lays the effect over the info container. It then applies
 * the banner-minimal fonts, the location icon and the alignment taken from UIParameters, which
 * generateWidgetParameters fills from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

/**
 * Full-width map place banner: the place's picture as background, with a header line, the title,
 * the address row and the distance over it. Each constructor inflates the layout into mContent.
 */
public class WMapBannerMinimalCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_map_banner_minimal_cell;

    public GBImageView mBackground;
    public GBTextView mHeader;
    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mAddress;
    public GBTextView mDistance;
    private ImageView mAddressIcon;
    /**
     * Container of the texts; it receives the effect overlay and the content gravity.
     */
    private LinearLayout mContainerInfos;

    public WMapBannerMinimalCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerMinimalCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerMinimalCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Lookups run in the inflated layout, so they return views only after the constructor's
     * inflate call. Each target type is inferred from its field.
     */
    @Override
    protected void findViews() {
        mBackground = findViewById(R.id.cell_background);
        mHeader = findViewById(R.id.cell_header);
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mAddress = findViewById(R.id.cell_address_text);
        mDistance = findViewById(R.id.cell_distance);
        mContainerInfos = findViewById(R.id.cell_infos_container);
    }

    /**
     * An overload taking this cell's UIParameters, not an override; super.initUI(param) still runs
     * the base styling first. Callers must hold the parameters as this type to reach this method.
     */
    public void initUI(UIParameters param) {
        super.initUI(param);
        // The banner page takes the screen width; its height comes from the banner list.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Requires mContent to already carry FrameLayout.LayoutParams. Only the width changes, to
        // 1080 px on a screen that wide, and the params are set back so the new width applies.
        lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);
        invalidate();
        // The image effect darkens the info container so the texts stay readable.
        UiUtils.generateEffectImageOverlay(param.mEffectImage, mContainerInfos);

        mItemTitleView.initWidgetUI(param.mWidgetId);
        // Size, line cap and bold face are fixed first and the settings font comes last, so any
        // size, colour or face it sets wins.
        mItemTitleView.getTitleView().setTextSize(30);
        mItemTitleView.getTitleView().setMaxLines(3);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setGBSettingsFont(param.mUneTitleFont);

        mHeader.setGBSettingsFont(param.mUneTextsFont);
        mAddress.setGBSettingsFont(param.mUneSubtitleFont);
        mDistance.setGBSettingsFont(param.mUneSubtitleFont);

        GBIcon addressIcon = new GBIcon();
        addressIcon.setIconKey("location");
        // The icon takes the subtitle font's colour so it matches the address text, and falls back
        // to white when that font is null.
        addressIcon.setColor(param.mUneSubtitleFont != null ? param.mUneSubtitleFont.getColor() : Color.WHITE);
        mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(addressIcon));

        // Gravity positions the boxes and text alignment the lines inside them. Both fall back to
        // centred, per the defaults given in generateWidgetParameters.
        mContainerInfos.setGravity(param.mContentAlignGravity);
        mItemTitleView.setGravity(param.mContentAlignGravity);
        mHeader.setGravity(param.mContentAlignGravity);
        mItemTitleView.getTitleView().setTextAlignment(param.mTextAlignment);
        mHeader.setTextAlignment(param.mTextAlignment);
        mAddress.setTextAlignment(param.mTextAlignment);
    }

    /**
     * Widget parameters plus the minimal banner fonts, the image effect, the alignment and the
     * "showText" flag of the header line.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;
        public int mEffectImage;
        public int mContentAlignGravity;
        public int mTextAlignment;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String wid) {
            // Common fields are filled first; everything below is read per widget id.
            super.generateWidgetParameters(sectionId, wid);

            // Fonts come from the banner-minimal settings, unlike the generic une fonts the
            // polaroid place cell reads.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(wid);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(wid);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(wid);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(wid);
            // Gravity.CENTER and View.TEXT_ALIGNMENT_CENTER are passed to the getters as defaults.
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(wid, Gravity.CENTER);
            mTextAlignment = WidgetsSettings.getGbsettingsWidgetsTextAlign(wid, View.TEXT_ALIGNMENT_CENTER);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(wid);
            return this;
        }
    }
}
