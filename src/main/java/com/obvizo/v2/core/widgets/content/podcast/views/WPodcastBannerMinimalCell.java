/*
 * Lays out a podcast banner cell that spans the full screen width. Each constructor inflates one
 * fixed layout into the inherited content container, findViews caches its child views in fields,
 * and initUI sizes and styles those views from a WPodcastBannerMinimalUIParameters. That nested
 * class fills its fonts, alignment, image effect and avatar flag from per-widget settings through
 * generateWidgetBannerParameters, and initUI reads them back. The cached fields are shared by
 * initUI and the getters, so findViews must have run before initUI dereferences them; outside code
 * binds podcast content through the getters.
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
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.common.views.WidgetCommonCell;

public class WPodcastBannerMinimalCell extends WidgetCommonCell
{
    /**
     * Cached child views; each stays null until findViews looks it up by id in the inflated
     * layout.
     */
    private GBImageView viewBackgroundImage;
    private LinearLayout viewInfoContainer;
    private GBTextView viewText;
    private GBTextView viewSubtitleText;
    private ItemTitleView mItemTitleView;
    private GBTextView viewPlayText;
    private AuthorDefaultAvatarView viewImageAuthor;
    private FrameLayout viewPlayContainer;

    
    /**
     * Single layout resource inflated by all three constructors and attached directly to mContent,
     * since attachToRoot is true.
     */
    private static final int LAYOUT_ID = R.layout.widget_podcast_banner_minimal_layout;
    public WPodcastBannerMinimalCell(Context pContext, AttributeSet pAttrs, int pDefStyle)
    {
        super(pContext, pAttrs, pDefStyle);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context pContext, AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    public WPodcastBannerMinimalCell(Context pContext)
    {
        super(pContext);
        LayoutInflater.from(pContext).inflate(LAYOUT_ID, mContent, true);
    }

    /**
     * Each lookup casts the view found by id, so a view of another class under that id throws
     * ClassCastException, and an id absent from the layout leaves the field null.
     */
    protected void findViews()
    {
        this.viewBackgroundImage = (GBImageView) this.findViewById(R.id.ivWPodcastBannerMinimalBackgroundImage);
        this.viewInfoContainer = (LinearLayout) this.findViewById( R.id.layoutWPodcastBannerMinimalInfosContainer);
        this.mItemTitleView = (ItemTitleView) this.findViewById(R.id.tvWPodcastBannerMinimalTitle);
        this.viewSubtitleText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerMinimalSubtitle);
        this.viewText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerMinimalText);
        this.viewPlayText = (GBTextView) this.findViewById(R.id.tvWPodcastBannerMinimalPlayTxt);
        this.viewImageAuthor = (AuthorDefaultAvatarView) this.findViewById(R.id.ivWPodcastBannerMinimalAuthorAvatar);
        this.viewPlayContainer = (FrameLayout) this.findViewById(R.id.ivWPodcastPlayContainer);
    }

    /**
     * These getters hand out the cached views so callers can bind podcast data; each returns null
     * until findViews has run.
     */
    public GBImageView getViewBackgroundImage()
    {
        return this.viewBackgroundImage;
    }

    public AuthorDefaultAvatarView getViewImageAuthor()
    {
        return this.viewImageAuthor;
    }

    public LinearLayout getViewInfoContainer()
    {
        return this.viewInfoContainer;
    }

    public FrameLayout getViewPlayContainer()
    {
        return viewPlayContainer;
    }

    public GBTextView getViewPlayText()
    {
        return this.viewPlayText;
    }

    public GBTextView getViewSubtitleText()
    {
        return this.viewSubtitleText;
    }

    public GBTextView getViewText()
    {
        return this.viewText;
    }

    public ItemTitleView getViewTitleText()
    {
        return this.mItemTitleView;
    }

    /**
     * Applies the parameters in a fixed order: base setup, width, title styling, fonts, alignment,
     * image overlay, then visibility switches.
     */
    public void initUI(WidgetCommonBaseUIParameters pParameters)
    {
        super.initUI(pParameters);
        // The cast requires a WPodcastBannerMinimalUIParameters; any other subclass of the base
        // parameters throws ClassCastException here.
        WPodcastBannerMinimalUIParameters params = (WPodcastBannerMinimalUIParameters) pParameters;
        // mContent must carry FrameLayout.LayoutParams for the cast below; only the width changes,
        // forced to the full screen width (1080 on a 1080-pixel-wide screen), and the height is
        // left as it was.
        ViewGroup.LayoutParams lp = mContent.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).width = UiUtils.getScreenWidth( this.getContext());
        mContent.setLayoutParams( (ViewGroup.LayoutParams) lp);
        // Only requests a redraw; the new size is carried by the setLayoutParams call above.
        this.invalidate();
        // initWidgetUI runs before the explicit styling, so the size, typeface, font, line limit
        // and alignment set afterwards take precedence for those properties.
        this.mItemTitleView.initWidgetUI(params.mWidgetId);
        this.mItemTitleView.getTitleView().setTextSize(25);
        this.mItemTitleView.getTitleView().setTypeface(Typeface.DEFAULT_BOLD);
        // The settings font is applied after the bold default typeface, so whatever it sets is
        // what remains.
        this.mItemTitleView.getTitleView().setGBSettingsFont(params.mUneTitleFont);
        // Titles longer than three lines are cut at the end with an ellipsis.
        this.mItemTitleView.getTitleView().setMaxLines(3);
        this.mItemTitleView.getTitleView().setEllipsize(TextUtils.TruncateAt.END);
        this.mItemTitleView.getTitleView().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        this.viewSubtitleText.setGBSettingsFont(params.mUneSubtitleFont);
        this.viewText.setGBSettingsFont(params.mUneTextFont);
        // As built by generateWidgetBannerParameters, mContentAlignGravity is always
        // Gravity.CENTER, so the container and each text block are centered.
        this.viewInfoContainer.setGravity(params.mContentAlignGravity);
        this.mItemTitleView.setGravity(params.mContentAlignGravity);
        this.viewSubtitleText.setGravity(params.mContentAlignGravity);
        this.viewText.setGravity(params.mContentAlignGravity);
        // The overlay chosen by the per-widget effect value is laid on the info container, not on
        // the background image.
        UiUtils.generateEffectImageOverlay(params.mEffectImage, this.viewInfoContainer);
        // mShowInfos drives both the subtitle and the body text; GONE also removes their space
        // from the layout, unlike INVISIBLE.
        if (params.mShowInfos)
        {
            viewSubtitleText.setVisibility(View.VISIBLE);
        } else
        {
            viewSubtitleText.setVisibility(View.GONE);
        }
        if (params.mShowInfos)
        {
            viewText.setVisibility(View.VISIBLE);
        } else
        {
            viewText.setVisibility(View.GONE);
        }
        // The author avatar is hidden unless the widget setting enables it.
        if (!params.mEnableAuthorAvatar)
        {
            viewImageAuthor.setVisibility(View.GONE);
        } else
        {
            viewImageAuthor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Per-widget settings for this cell, filled by generateWidgetBannerParameters and then passed
     * to initUI.
     */
    public static class WPodcastBannerMinimalUIParameters extends WidgetCommonBaseUIParameters
    {
        public GBSettingsFont mUneTitleFont;
        public GBSettingsFont mUneSubtitleFont;
        public GBSettingsFont mUneTextFont;
        public int mContentAlignGravity;
        public int mEffectImage;
        public boolean mEnableAuthorAvatar;
        /**
         * Calls the base generator first, then reads this cell's fonts, image effect and avatar
         * flag keyed by pWidgetID; pSectionID reaches only the base. Returns this so the result
         * can be handed straight to initUI.
         */
        public WPodcastBannerMinimalUIParameters generateWidgetBannerParameters(String pSectionID, String pWidgetID)
        {
            super.generateWidgetBannerParameters(pSectionID, pWidgetID);
            mUneTitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetitlefont(pWidgetID);
            mUneSubtitleFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnesubtitlefont(pWidgetID);
            mUneTextFont = WidgetsSettings.getGbsettingsWidgetsBannerminimalUnetextfont(pWidgetID);
            // Alignment is fixed here rather than read from the widget settings.
            mContentAlignGravity = Gravity.CENTER;
            mEffectImage = WidgetsSettings.getGbsettingsWidgetsEffectimage(pWidgetID);
            mEnableAuthorAvatar = WidgetsSettings.getGbsettingsWidgetsEnableauthoravatar(pWidgetID);

            return this;
        }
    }

}
