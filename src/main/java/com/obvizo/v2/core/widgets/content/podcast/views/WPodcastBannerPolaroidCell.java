/*
 * Lays out a podcast banner cell sized from the screen in both width and height, with a centered
 * title, subtitle, info text, author avatar and a localized play label. Each constructor inflates
 * a fixed layout into the inherited content container, findViews caches its children, and initUI
 * sizes and styles them from a WPodcastBannerPolaroidUIParameters. That class fills its values
 * from per-widget settings in generateWidgetBannerParameters. The cached fields are shared by
 * initUI and the getters, so findViews must run before initUI dereferences them.
 */
package com.obvizo.v2.core.widgets.content.podcast.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.AuthorDefaultAvatarView;
import com.obvizo.v2.core.common.views.GBImageView;
import com.obvizo.v2.core.common.views.GBTextView;
import com.obvizo.v2.core.common.views.ItemTitleView;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerPolaroidCell extends WidgetCommonCell
{
    /**
     * Cached child views, each null until findViews finds it by id in the inflated layout.
     */
    private GBImageView viewThumbnailImage;
    private ItemTitleView mItemTitleView;
    private GBTextView viewSubtitleText;
    private GBTextView viewInfosText;
    private GBTextView viewPlayText;
    private LinearLayout viewLinearContainer;
    private AuthorDefaultAvatarView viewImageAuthor;
    private FrameLayout viewPlayContainer;

    
    /**
     * Layout inflated by every constructor and attached straight into mContent.
     */
    private static final int LAYOUT_ID = R.layout.widget_podcast_banner_polaroid_layout;
    public WPodcastBannerPolaroidCell(Context pContext, AttributeSet pAttrs, int pDefStyle)
    {
        super(pContext, pAttrs, pDefStyle);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context pContext, AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerPolaroidCell(Context pContext)
    {
        super(pContext);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Each lookup casts the view found by id; a view of another class under that id throws
     * ClassCastException, and an id missing from the layout leaves the field null.
     */
    protected void findViews()
    {
        this.viewLinearContainer = (LinearLayout) this.findViewById(R.id.layoutWPodcastBannerPolaroidContainer);
        this.viewThumbnailImage = (GBImageView) this.findViewById(R.id.ivWPodcastBannerPolaroidImage);
        this.mItemTitleView = (ItemTitleView) this.findViewById(R.id.tvWPodcastBannerPolaroidTitle);
        this.viewSubtitleText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerPolaroidSubtitle);
        this.viewInfosText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerPolaroidInfos);
        this.viewPlayText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerPolaroidPlayTxt);
        this.viewImageAuthor = (AuthorDefaultAvatarView) this.findViewById(R.id.ivWPodcastBannerPolaroidAuthorAvatar);
        // The play container is looked up by the same id as in the minimal and visual banner
        // cells.
        this.viewPlayContainer = (FrameLayout) this.findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * Getters expose the cached views so callers can bind content; each returns null before
     * findViews has run.
     */
    public AuthorDefaultAvatarView getViewImageAuthor()
    {
        return this.viewImageAuthor;
    }

    public GBTextView getViewInfosText()
    {
        return this.viewInfosText;
    }

    public LinearLayout getViewLinearContainer()
    {
        return this.viewLinearContainer;
    }

    public FrameLayout getViewPlayContainer()
    {
        return viewPlayContainer;
    }

    public GBTextView getViewSubtitleText()
    {
        return this.viewSubtitleText;
    }

    public GBImageView getViewThumbnailImage()
    {
        return this.viewThumbnailImage;
    }

    public ItemTitleView getViewTitleText()
    {
        return this.mItemTitleView;
    }

    public void initUI(WidgetCommonBaseUIParameters pParameters)
    {
        super.initUI(pParameters);
        // Requires a WPodcastBannerPolaroidUIParameters; any other subclass throws
        // ClassCastException.
        WPodcastBannerPolaroidUIParameters params = (WPodcastBannerPolaroidUIParameters) pParameters;
        // mContent must hold FrameLayout.LayoutParams. Its height comes from the screen dimensions
        // minus the status bar for this section (mSectionId from the base parameters), and its
        // width from the full screen width, so the cell fills a screen-sized area.
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).height = UiUtils.getScreenDimensionsMinusStatusBarHeight(this.getContext(),
                                                                                                 false,
                                                                                                 true,
                                                                                                 params.mSectionId);
        ((FrameLayout.LayoutParams) lp).width = UiUtils.getScreenWidth(this.getContext());
        mContent.setLayoutParams(lp);
        // Only a redraw request; the new size is carried by setLayoutParams.
        this.invalidate();
        // Title styling follows initWidgetUI, so these explicit values take precedence for the
        // properties they set: size 28, bold, at most two lines, ellipsized at the end.
        this.mItemTitleView.initWidgetUI(params.mWidgetId);
        this.mItemTitleView.getTitleView().setTextSize(28);
        this.mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        this.mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        this.mItemTitleView.getTitleView().setMaxLines(2);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Text alignment and gravity are both centered, so a short title stays centered inside a
        // wider view.
        this.mItemTitleView.getTitleView().setGravity(Gravity.CENTER);
        this.viewSubtitleText.setGBSettingsFont(params.mUneSubtitleFont);
        this.viewInfosText.setGBSettingsFont(params.mUneTextFont);
        // The play label text comes from Languages, so it follows the current language.
        this.viewPlayText.setText(Languages.getPlay());
        // Subtitle and info text have separate switches here: mShowInfos for the subtitle,
        // mShowText for the info text. GONE frees their layout space.
        if (params.mShowInfos)
        {
            viewSubtitleText.setVisibility(View.VISIBLE);
        } else
        {
            viewSubtitleText.setVisibility(View.GONE);
        }
        if (params.mShowText)
        {
            viewInfosText.setVisibility(View.VISIBLE);
        } else
        {
            viewInfosText.setVisibility(View.GONE);
        }
        // The author avatar shows only when the widget setting enables it.
        if (params.mEnableAuthorAvatar)
        {
            viewImageAuthor.setVisibility(View.VISIBLE);
        } else
        {
            viewImageAuthor.setVisibility(View.GONE);
        }
    }

    /**
     * Per-widget settings read by initUI.
     */
    public static class WPodcastBannerPolaroidUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public boolean mShowText;
        public boolean mEnableAuthorAvatar;

        /**
         * Runs the base generator first, then reads the title, subtitle and text fonts, the text
         * switch and the avatar flag for pWidgetID; pSectionID reaches only the base. Returns this
         * so it can be passed on directly.
         */
        public WPodcastBannerPolaroidUIParameters generateWidgetBannerParameters(String pSectionID, String pWidgetID)
        {
            super.generateWidgetBannerParameters(pSectionID, pWidgetID);
            // These fonts come from the general widget font getters, not the banner-minimal
            // getters the minimal cell uses.
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsUnetitlefont(pWidgetID);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsUnesubtitlefont(pWidgetID);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsUnetextfont(pWidgetID);
            mShowText = WidgetsSettings.getGbsettingsWidgetsShowtext(pWidgetID);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(pWidgetID);

            return this;
        }
    }

}
