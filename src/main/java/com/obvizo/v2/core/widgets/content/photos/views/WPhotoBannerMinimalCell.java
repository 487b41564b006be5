/*
 * Banner cell with a background image, a container holding title, subtitle and text labels, and an
 * author avatar. Its content is forced to the screen width. initUI only works with
 * WPhotoBannerMinimalUIParameters, because it casts its argument to that type. That parameters
 * object is filled by generateWidgetBannerParameters_2, which first runs the base banner setup and
 * then reads fonts, alignment, image effect and avatar settings for the widget id. Callers
 * therefore generate the parameters before passing them to initUI.
 */
package com.obvizo.v2.core.widgets.content.photos.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPhotoBannerMinimalCell extends WidgetCommonCell {

    /**
     * Container for the text labels; it receives the image-effect overlay and the content gravity.
     */
    private LinearLayout    viewLinearContainer;

    private GBImageView     viewImageBackground;
    private AuthorDefaultAvatarView   viewImageAuthor;
    private GBTextView      viewTextTitle;
    private GBTextView      viewTextSubtitle;
    private GBTextView      viewTextTexts;

    private static final int LAYOUT_ID = R.layout.widget_photo_banner_minimal_layout;

    public WPhotoBannerMinimalCell(final Context context) {
        super(context);
        // Unlike the classic cell, these constructors inflate with the passed context rather than
        // getContext().
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerMinimalCell(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }

    public WPhotoBannerMinimalCell(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LAYOUT_ID, mContent, true);
    }





    @Override
    protected void findViews() {
        viewImageBackground = (GBImageView)findViewById(R.id.ivWPhotoBannerMinimalBackgroundImage);
        viewLinearContainer = (LinearLayout)findViewById(R.id.layoutWPhotoBannerMinimalInfosContainer);
        viewTextTitle = (GBTextView)findViewById(R.id.tvWPhotoBannerMinimalTitle);
        viewTextSubtitle = (GBTextView)findViewById(R.id.tvWPhotoBannerMinimalSubtitle);
        viewTextTexts = (GBTextView)findViewById(R.id.tvWPhotoBannerMinimalText);
        viewImageAuthor = (AuthorDefaultAvatarView) findViewById(R.id.ivWPhotoBannerMinimalAuthorAvatar);
    }

    /**
     * These getters return the cached views, which stay null until findViews has run.
     */
    public AuthorDefaultAvatarView getViewImageAuthor() {
        return viewImageAuthor;
    }

    public GBImageView getViewImageBackground() {
        return viewImageBackground;
    }

    public GBTextView getViewTextSubtitle() {
        return viewTextSubtitle;
    }

    public GBTextView getViewTextTexts() {
        return viewTextTexts;
    }

    public GBTextView getViewTextTitle() {
        return viewTextTitle;
    }

    @Override
    public void initUI(final WidgetCommonBaseUIParameters params) {
        super.initUI(params);

        // Any other parameters type fails here with a ClassCastException.
        final WPhotoBannerMinimalUIParameters minParams = (WPhotoBannerMinimalUIParameters) params;

        // Compute view size
        final FrameLayout.LayoutParams bannerLayoutParams = (FrameLayout.LayoutParams) mContent.getLayoutParams();

        // Only the width is changed, to the full screen width; the height from the layout is kept.
        // The cast above assumes mContent sits in a FrameLayout.
        bannerLayoutParams.width = UiUtils.getScreenWidth(getContext());
        mContent.setLayoutParams(bannerLayoutParams);
        // Requests a redraw after the layout parameters change.
        invalidate();

        viewTextTitle.setGBSettingsFont(minParams.mUneTitleFont);
        viewTextTexts.setGBSettingsFont(minParams.mUneTextFont); // UI: Text label
        viewTextSubtitle.setGBSettingsFont(minParams.mUneSubtitleFont);

        // The effect value from the settings picks the overlay that is drawn on the text
        // container.
        UiUtils.generateEffectImageOverlay(minParams.mEffectImage, viewLinearContainer);

        // Gravity is set on the container, title and text, but not on the subtitle, which only
        // gets the text alignment set below.
        viewLinearContainer.setGravity(minParams.mContentAlignGravity);
        viewTextTitle.setGravity(minParams.mContentAlignGravity);
        viewTextTexts.setGravity(minParams.mContentAlignGravity);

        viewTextTitle.setTextAlignment(minParams.mTextAlign);
        viewTextTexts.setTextAlignment(minParams.mTextAlign);
        viewTextSubtitle.setTextAlignment(minParams.mTextAlign);

        // GONE rather than INVISIBLE, so a hidden avatar takes up no space in the layout.
        viewImageAuthor.setVisibility(minParams.mEnableAuthorAvatar ? View.VISIBLE : View.GONE);
    }

    /**
     * Settings read once for a widget and then handed to initUI.
     */
    public static class WPhotoBannerMinimalUIParameters extends WidgetCommonBaseUIParameters {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;

        /**
         * A Gravity value; mTextAlign holds a View text-alignment constant instead.
         */
        public int mContentAlignGravity;
        public int mTextAlign;
        public int mEffectImage;
        public boolean mEnableAuthorAvatar;
        public boolean mShowTexts;

        /**
         * Runs the base banner setup first, then fills the fields for this cell and returns this,
         * so a caller can create, fill and pass the object in one expression. Center gravity and
         * centered text alignment are given to WidgetsSettings as the second argument of their
         * reads.
         */
        public WPhotoBannerMinimalUIParameters generateWidgetBannerParameters_2(final String sectionId, final String widgetId) {
            super.generateWidgetBannerParameters(sectionId, widgetId);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(widgetId);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(widgetId);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(widgetId);
            mContentAlignGravity = WidgetsSettings.getGbsettingsWidgetsContentAlignGravity(widgetId, Gravity.CENTER);
            mTextAlign = WidgetsSettings.getGbsettingsWidgetsTextAlign(widgetId, View.TEXT_ALIGNMENT_CENTER);
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(widgetId);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(widgetId);
            mShowTexts = WidgetsSettings.getGbsettingsWidgetsShowtext(widgetId);

            return this;
        }
    }

}
