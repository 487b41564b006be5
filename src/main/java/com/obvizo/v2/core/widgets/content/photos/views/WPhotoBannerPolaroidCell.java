/*
 * Polaroid-style banner cell: a photo, an author avatar and three text labels inside a container.
 * initUI sizes the content to the full screen width and to a height computed from the screen
 * dimensions for the section. It then applies three fonts and shows or hides the avatar. initUI
 * casts its argument to WPhotoBannerPolaroidCellUIParameters, so those parameters must be built
 * first through generateWidgetBannerParameters_2. The cached views are exposed through getters.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerPolaroidCell extends WidgetCommonCell {

    /**
     * Outer container of the polaroid layout; initUI does not style it, and it is reachable only
     * through its getter.
     */
    private ViewGroup viewLayoutContainer;

    private GBImageView viewImagePhoto;
    private AuthorDefaultAvatarView viewImageAuthor;

    private GBTextView viewTextTitle;
    private GBTextView viewTextInfos;
    private GBTextView viewTextSubtitle;

    private static final int LAYOUT_ID = R.layout.widget_photo_banner_polaroid_layout;

    public WPhotoBannerPolaroidCell(final Context context) {
        super(context);
        // Each constructor inflates the same layout into the inherited mContent container.
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerPolaroidCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerPolaroidCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }






    @Override
    protected void findViews() {
        viewLayoutContainer = (ViewGroup)findViewById(R.id.layoutWPhotoBannerPolaroidContainer);
        viewImagePhoto = (GBImageView)findViewById(R.id.ivWPhotoBannerPolaroidImage);
        viewTextTitle = (GBTextView)findViewById(R.id.tvWPhotoBannerPolaroidTitle);
        viewTextInfos = (GBTextView)findViewById(R.id.tvWPhotoBannerPolaroidInfos);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPhotoBannerPolaroidSubtitle);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerPolaroidAuthorAvatar);
    }

    /**
     * These getters return null until findViews has cached the views.
     */
    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    public GBImageView getViewImagePhoto() {
        return viewImagePhoto;
    }

    public ViewGroup getViewLayoutContainer() {
        return viewLayoutContainer;
    }

    public GBTextView getViewTextInfos() {
        return viewTextInfos;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }


    @Override
    public void initUI(final WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Passing any other parameters type throws a ClassCastException.
        final WPhotoBannerPolaroidCellUIParameters polaroidParams = (WPhotoBannerPolaroidCellUIParameters) params;

        // Compute view size
        final FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();
        // Unlike the minimal banner, the height is also fixed here. UiUtils computes it from the
        // screen size minus the status bar, using the section id held by the parameters, and the
        // two boolean flags are passed as given.
        bannerLayoutParams.height = UiUtils.getScreenDimensionsMinusStatusBarHeight(getContext(), false, true, polaroidParams.mSectionId);
        bannerLayoutParams.width = UiUtils.getScreenWidth(getContext());
        // The cast above assumes mContent's parent is a FrameLayout; the new size is pushed back
        // and a redraw is requested.
        mContent.setLayoutParams(bannerLayoutParams);
        invalidate();

        viewTextTitle.setGBSettingsFont(polaroidParams.mUneTitleFont);
        // The info label uses the text font; there is no separate info font.
        viewTextInfos.setGBSettingsFont(polaroidParams.mUneTextFont); // UI: Text label
        viewTextSubtitle.setGBSettingsFont(polaroidParams.mUneSubtitleFont);

        // GONE removes the avatar from the layout entirely when the setting is off.
        viewImageAuthor.setVisibility(polaroidParams.mEnableAuthorAvatar ? View.VISIBLE : View.GONE);
    }

    public static class WPhotoBannerPolaroidCellUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;

        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        /**
         * Calls the base banner setup first and then reads the general widget font getters, not
         * the minimal-banner ones. Returns this, so a new instance can be filled and passed in one
         * expression.
         */
        public WPhotoBannerPolaroidCellUIParameters generateWidgetBannerParameters_2(final String sectionId, final String widgetId) {
            super.generateWidgetBannerParameters(sectionId, widgetId);
            this.mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(widgetId);
            this.mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(widgetId);
            this.mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(widgetId);
            this.mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);
            this.mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);

            return this;
        }
    }

}
