/*
 * Renders a full-screen polaroid page for one place. The constructors inflate the layout into
 * mContent, and findViews binds the picture, header, title view, address row and distance.
 * initUI(UIParameters) sizes the page to the screen, styles the centred bold title, and applies
 * the generic une fonts and a location icon. UIParameters.generateWidgetParameters reads those
 * fonts from the widget settings.
 */
package com.obvizo.v2.core.widgets.content.maps.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
 * Full-screen polaroid page of a map place: its picture above a header line, the centred title,
 * the address row and the distance. Each constructor inflates the layout into mContent.
 */
public class WMapBannerPolaroidCell extends WidgetCommonCell {

    private static final int LAYOUT_ID = R.layout.widget_map_banner_polaroid_cell;

    /**
     * Bound to the cell_image view, the picture shown above the texts.
     */
    public GBImageView mBackground;
    public GBTextView mHeader;
    public ItemTitleView mItemTitleView;
    public ViewGroup mAddressContainer;
    public GBTextView mAddress;
    public GBTextView mDistance;
    private ImageView mAddressIcon;

    public WMapBannerPolaroidCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WMapBannerPolaroidCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Views are looked up in the inflated layout, so they exist only after the constructor's
     * inflate call.
     */
    @Override
    protected void findViews() {
        mBackground = findViewById(R.id.cell_image);
        mHeader = findViewById(R.id.cell_header);
        mItemTitleView = findViewById(R.id.cell_title);
        mAddressContainer = findViewById(R.id.cell_address_container);
        mAddressIcon = findViewById(R.id.cell_address_icon);
        mAddress = findViewById(R.id.cell_address_text);
        mDistance = findViewById(R.id.cell_distance);
    }

    /**
     * Overload for this cell's own parameters; super.initUI(param) runs the base styling before
     * the page sizing below.
     */
    public void initUI(UIParameters param) {
        super.initUI(param);
        // The page takes the screen width and the height left under the navbar.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Needs mContent to carry FrameLayout.LayoutParams. Both height and width are replaced,
        // and setLayoutParams makes the new size apply; the section id is passed through to the
        // height computation.
        lp.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, param.mSectionId);
        lp.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(lp);
        invalidate();

        mItemTitleView.initWidgetUI(param.mWidgetId);
        // The title is held to two lines with an end ellipsis and centred as both gravity and text
        // alignment. The settings font is applied last, so any size or face it sets overrides the
        // 30 and bold set here.
        mItemTitleView.getTitleView().setMaxLines(2);
        mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        mItemTitleView.getTitleView().setTextSize(30);
        mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        mItemTitleView.getTitleView().setGBSettingsFont(param.mUneTitleFont);

        mHeader.setGBSettingsFont(param.mUneTextsFont);
        mAddress.setGBSettingsFont(param.mUneSubtitleFont);
        mDistance.setGBSettingsFont(param.mUneSubtitleFont);
        // Needs mUneSubtitleFont to be non-null, since its colour is read without a check; the
        // icon then matches the address text colour.
        mAddressIcon.setImageBitmap(DataManager.instance().getSettingsIcon(new GBIcon("location", param.mUneSubtitleFont.getColor())));
    }

    /**
     * Widget parameters plus the generic "une" fonts and the "showText" flag of the header line.
     */
    public static class UIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextsFont;
        public boolean mShowText;

        @Override
        public UIParameters generateWidgetParameters(String sectionId, String wid) {
            // Common fields are filled first, then the per-widget fonts and flag.
            super.generateWidgetParameters(sectionId, wid);

            // Generic une fonts, not the banner-minimal ones the minimal place banner reads.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(wid);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(wid);
            mUneTextsFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(wid);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(wid);
            return this;
        }
    }
}
