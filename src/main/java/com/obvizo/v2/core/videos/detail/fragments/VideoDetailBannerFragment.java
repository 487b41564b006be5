/*
 * Shows one video's detail page as generated HTML in a plugin web view inside a scroll view, with
 * an optional premium sticker and restricted overlay for subscription videos. onCreate reads the
 * section id, video id, subtype and bottom padding from the arguments, loads the video from the
 * detail cache and builds the page by filling placeholders of a raw HTML template from section
 * settings. onCreateView wires the views and LiveData observers, onStart sets up the web view
 * client and JavaScript bridges, and loadWV loads the HTML with the collapsed navbar height
 * applied as top padding. Once the page finishes, images are requested from DataManager and faded
 * in by script through imageRetrieved, while scrolls go to the host detail activity and to a
 * shared DetailsViewModel.
 */
package com.obvizo.v2.core.videos.detail.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.viewmodels.DetailsViewModel;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.ObservableScrollView;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.dragview.DragLayoutUtils;
import com.obvizo.v2.core.common.views.dragview.VerticalDragLayout;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements ImageListener so DataManager can hand back downloaded photos, and
 * OnScrollChangedCallback so both the web view and the outer scroll view report scrolls to
 * onScroll.
 */
public class VideoDetailBannerFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = "VideoDetailBannerFragment";
    /**
     * Layout inflated by onCreateView; it must contain the scroll view, web view, corner view,
     * premium sticker and obstrusive view ids looked up there.
     */
    static final int ID = R.layout.video_detail_classic_fragment;

    /**
     * Passed as the third argument of the page's fadeIn script call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Substituted as a px value for the [BORDER_WIDTH] placeholder of the template.
     */
    private static int BORDER_WIDTH = 1;

    private GBVideo mVideo;
    private String mSectionId;

    private float screenDensity;

    private String mVideoId;
    private String mVideoSubType;

    /**
     * Reset in onStart and set after the first onPageFinished, so images are requested once per
     * start even if the page finishes loading several times.
     */
    private boolean imagesRequested;
    /**
     * Bottom padding from the "padding_bottom" argument, in pixels; when it equals the toolbar
     * height, formatHtml and the obstrusive view treat it as extra space for a bottom toolbar.
     */
    private int mAditionnalPaddingBottom;

    private PluginWebView mWebView;
    public RelativeLayout mCustomViewContainer;
    /**
     * Built once by formatHtml in onCreate; loadWV rewrites its first padding-top and
     * onPageFinished strips image URLs from it before later reloads.
     */
    private String htmlContent;

    /**
     * Values are CSS px (density-independent) written into the template; mPaddingBottom is
     * overwritten by formatHtml and mMarginTop by the section top margin in onCreate.
     */
    private int mPaddingLeft = 12, mPaddingRight = 12, mPaddingTop = 12, mPaddingBottom = 4, mMarginTop = 0;
    /**
     * Comes from the saved preference or, when unset, from the host activity; it sizes body text
     * and is updated later by updateFontSize.
     */
    private int mTextFontSize;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;

    /**
     * Set in onCreate from the section settings; formatHtml reads its own local copies of the same
     * settings instead.
     */
    private int marginLeft = 0;
    private int marginRight = 0;
    private boolean mIsRtl = false;

    /**
     * Collapsed navbar height in pixels cached in onCreate, used to place the corner background
     * and in the scroll thresholds.
     */
    private int navbarHeight;

    private GBSettingsShape mBackgroundShape;

    private ObservableScrollView mScrollView;
    private RelativeLayout mScrollViewContent;
    private PremiumStickerView mPremiumStickerView;

    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private DetailsViewModel mViewModel;

    /**
     * Cleared in onCreateView so the layout listener registers a fresh observer tied to the new
     * view lifecycle.
     */
    private Observer<Integer> mPageIndexObserver = null;
    /**
     * Kept so onPageFinished can remove the previous listener before adding a new one; without
     * that, each page load would stack another listener on the scroll view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;

    /**
     * Arguments are only attached by newInstance after construction, so the real state is filled
     * by the recoverBundle call in onCreate.
     */
    public VideoDetailBannerFragment() {
        recoverBundle(getArguments());
    }

    /**
     * JavaScript bridge registered under the name "VideoInterface" in onStart; the page calls
     * openVideo on it to play a video.
     */
    public class WebAppInterfaceVideo {

        Context mContext;

        WebAppInterfaceVideo(Context c) {
            mContext = c;
        }

        /**
         * The annotation is what makes the method callable from page script; unannotated public
         * methods are not exposed.
         */
        @JavascriptInterface
        public void openVideo(String url, boolean useExoplayer) {
            VideoDetailBannerFragment.this.openVideo(url, useExoplayer);
        }

    }

    /**
     * Places the native premium sticker under the video area of the page; posY is the video bottom
     * in pixels, shifted by the section top margin and the collapsed navbar height. Horizontal
     * padding is the section margin plus the template padding converted to pixels, e.g. 12 dp at
     * density 2 adds 24 px, so the sticker lines up with the HTML text.
     */
    private void configurePremiumSticker(int posY) {
        // Set Background color to transparent
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);

        // Set sticker padding
        int paddingLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingRight);
        // This 24 dp is matched by the 24 dp added to the sticker height that
        // displayPremiumSticker reports back to the page.
        int paddingBottom = UiUtils.convertDpToPixel(24f);

        // setPadding takes left, top, right, bottom, so the 24 dp value is the top padding and the
        // bottom padding is zero.
        mPremiumStickerView.setPadding(paddingLeft, paddingBottom, paddingRight, 0);

        // Set sticker position
        mPremiumStickerView.setY(posY + Settings.getGbsettingsSectionsMarginTop(mSectionId, true) + NavbarUtils.getCollapsedNavbarHeight(mSectionId));

        // Set sticker align
        mPremiumStickerView.setAlignment(Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
    }

    /**
     * Builds the full page: the section's HTML template becomes the content, filled with the
     * video's tags, and the raw video_html resource gets every layout, font, color and shape
     * placeholder replaced before the content is inserted. Reads mSectionId, mVideo, mIsRtl,
     * mMarginTop, mTextFontSize and mBackgroundShape, so onCreate must set these first.
     */
    private String formatHtml() {

        // The false variants of the margin settings are used here as CSS px, while
        // configurePremiumSticker and the corner view use the true variants next to pixel values.
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Converts the pixel argument to dp so it matches the CSS px units of the template, e.g.
        // 112 px at density 2 gives 56.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String content = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        if (mVideo != null && mVideo.isAvailableForSubscription()) {
            // Subscription videos get an empty premiumStickerWrapper element ahead of the section
            // content.
            content = "<div id=\"premiumStickerWrapper\"></div>" + content;
        }
        // Removing every [EMBEDHTML] and prefixing one keeps exactly one embed tag, always at the
        // very start, whatever the section template contains.
        content = "[EMBEDHTML]" + content.replace("[EMBEDHTML]", "");
        // The video's fields replace the tags of the content; with no cached video the tags stay
        // as written.
        content = mVideo != null ? mVideo.replaceTagsInString(content) : content;
        // The patterns hold no regex metacharacters, so each literal img and iframe start tag gets
        // the width and height attributes added.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        content = content.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        String template = DataManager.instance().getStringFromResources(R.raw.video_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace affects every closing style tag, so the custom CSS is appended after
            // each one, and later insertions before "</style>" also land inside these new blocks.
            template = template.replace("</style>", "</style><style type=\"text/css\">" + customCss + "</style>");
        }

        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            // Hiding photos is done purely with CSS; the images are still requested in
            // onPageFinished.
            template = template.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // Fixes the viewport to the device width with zoom disabled.
        template = template.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));
        // Pattern.quote is needed because the square brackets of the placeholders are regex
        // metacharacters; each replaceAll then swaps every occurrence literally.
        template = template.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        template = template.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        template = template.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        template = template.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        template = template.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        template = template.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");

        // With toolbar-height padding the bottom padding is folded into [MARGINBOTTOM] and
        // [PADDINGBOTTOM] stays untouched, e.g. margin 10 and padding 56 give "66px"; otherwise
        // both placeholders get their own value.
        if (mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height)) {
            String padding = (mPaddingBottom + marginBottom) + "px";
            template = template.replaceAll(Pattern.quote("[MARGINBOTTOM]"), padding);
        } else {
            String margin = marginBottom + "px";
            template = template.replaceAll(Pattern.quote("[MARGINBOTTOM]"), margin);
            template = template.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");
        }

        // Corner radius of the section shape converted to dp; top corners always use it.
        int radius = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));

        template = template.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), radius + "px");
        template = template.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radius + "px");
        // Bottom corners are rounded only when the content has a left or right margin;
        // edge-to-edge content gets 0px there.
        template = template.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), (marginLeft > 0 || marginRight > 0 ? radius : 0) + "px");
        template = template.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), (marginLeft > 0 || marginRight > 0 ? radius : 0) + "px");

        String titleInfoFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleInfoFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleInfoFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // RTL sections force right alignment, but a "center" setting still wins in the fontCss
        // call below.
        String titleInfoAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String titleInfoFontCss = Utils.fontCss(titleInfoFont, titleInfoFontSize, titleInfoFontColor, Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : titleInfoAlign);
        // The font URL is made absolute through DataManager before the font-face rule is
        // generated.
        String titleInfoFontFaceCss = Utils.fontFaceCss(titleInfoFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subtitleInfoFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleInfoFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleInfoFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleInfoAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String subtitleInfoFontCss = Utils.fontCss(subtitleInfoFont, subtitleInfoFontSize, subtitleInfoFontColor, Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : subtitleInfoAlign);
        String subtitleInfoFontFaceCss = Utils.fontFaceCss(subtitleInfoFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        String textFontAlign = mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId);
        // Body text uses the user's size in mTextFontSize and its own alignment setting, unlike
        // title and subtitle which use section sizes and the shared title alignment.
        String textFontCss = Utils.fontCss(textFont, mTextFontSize, textFontColor, textFontAlign);
        String textFontFaceCss = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        // The three font-face rules go into one [FONT-FACE] slot, title first.
        template = template.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleInfoFontFaceCss, subtitleInfoFontFaceCss, textFontFaceCss));
        template = template.replaceAll(Pattern.quote("[TITLEFONT]"), titleInfoFontCss);
        template = template.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleInfoFontCss);
        template = template.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        template = template.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link color of 0 means unset and falls back to the subtitle color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        template = template.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        template = template.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // The list background color is combined with its opacity setting before conversion to CSS.
        template = template.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"),
                UiUtils.colorForCss(UiUtils.addOpacity(
                        Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                        Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));

        int bordercolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        // The border is colored only when some margin is non-zero; with all four margins at 0 the
        // border gets colorForCss(0).
        if ((marginBottom + marginLeft + marginRight + marginTop) != 0) {
            template = template.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bordercolor));
        } else {
            template = template.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0));
        }
        template = template.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        template = template.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));
        // The separator type setting is mapped to a CSS border style by UiUtils.
        String separatortype = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        template = template.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatortype);


        // Centered titles get auto side margins so the separator is centered too; otherwise it
        // starts flush at 0.
        template = template.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "auto" : "0");

        // Blockquote
        template = template.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // Global margins
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            // An empty value when global margins are disabled, otherwise "0 !important" forces
            // zero margins.
            template = template.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            template = template.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }
        // Adds dir="rtl" only when the template contains this exact body and main div text,
        // newline included; any other formatting leaves the page unchanged.
        if (mIsRtl) {
            template = template.replace("<body>\n" +
                    "<div class=\"main\">", "<body>\n" +
                    "<div class=\"main\" dir=\"rtl\">");
        }

        // Content is inserted after the style placeholders, so the later [TITLE_TOP_MARGIN] and
        // "</style>" replacements also run over the video content.
        template = template.replace("[CONTENT]", content);

        // Each image's quoted src attribute is emptied so the page does not fetch it itself;
        // photos arrive through DataManager and imageRetrieved instead. Images with an invalid URL
        // are left as written.
        List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;
        if (images != null) {
            for (GBItemPhoto p : images) {
                if (!Utils.isStringValid(p.getUrl())) {
                    continue;
                }
                template = template.replaceAll(Pattern.quote("src=\"" + p.getUrl() + "\""), "src=\"\"");
            }
        }

        // Subscription videos get a 14px title top margin; others get nothing in that slot.
        template = mVideo != null && mVideo.isAvailableForSubscription() ?
                template.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;") :
                template.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");

        // Shape
        template = template.replaceAll("</style>", Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");

        // Return
        return template;
    }

    /**
     * Returns the value of the query parameter matched by the pattern, stopping at the next ? or
     * &, e.g. the parameter set to abc123 and followed by &autoplay=1 yields abc123; returns null
     * when absent.
     */
    private String getYoutubeUrl(String url) {
        Pattern p = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return null;
    }

    /**
     * Observes the error LiveData of the YouTube player for the view lifecycle. Recoverable errors
     * show the player's error dialog, others are only logged, and in both cases the video is
     * opened with a view intent, preferring the URL from the response over the video's own URL.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {

                    if (response.getErrorReason() != null) {
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    if (Utils.isStringValid(response.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    } else if (mVideo != null) {
                        IntentUtils.doActionView(getActivity(), mVideo.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Pixel topPadding is divided by density to get CSS px and written into the first padding-top
     * rule, e.g. 112 px at density 2 gives padding-top:56px. Does nothing before onCreate has
     * built htmlContent.
     */
    private void loadWV(int topPadding) {
        if (htmlContent != null) {
            // Guards the division below against a zero density.
            screenDensity = this.screenDensity == 0.0f ? 1 : this.screenDensity;
            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (topPadding / screenDensity) + "px");

            String baseUrl = Settings.getGbsettingsWebviewbaseurl();
            // A blank base URL setting or a lone "/" falls back to the app's base URL so relative
            // links and assets still resolve.
            if (!Utils.isStringValid(baseUrl)
                    || baseUrl.trim().contentEquals("/")) {
                baseUrl = GBLinksManager.getAppBaseURL();
            }

            mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Only plain values go into the arguments, and video must be non-null because its id and
     * subtype are read. The custom view container is held only in the field, not in the bundle.
     */
    public static VideoDetailBannerFragment newInstance(String mSectionId, GBVideo mVideo, int mTextSize, int mAditionnalPaddingBottom, RelativeLayout customViewContainer, int pageIndex) {
        VideoDetailBannerFragment fragment = new VideoDetailBannerFragment();

        Bundle args = new Bundle();
        args.putString("section_id", mSectionId);
        args.putString("video_id", mVideo.getId());
        args.putString("subtype", mVideo.getSubtype());
        args.putInt("text_size", mTextSize);
        args.putInt("padding_bottom", mAditionnalPaddingBottom);
        // Compared with the ViewModel's selected index so only the visible page pushes its scroll
        // state.
        args.putInt("video_index", pageIndex);

        fragment.setArguments(args);
        fragment.mCustomViewContainer = customViewContainer;
        return fragment;
    }

    /**
     * Stops music playback, then picks a player. Without ExoPlayer, or for the "wmaker" subtype,
     * it tries in order the YouTube player for the "Youtube" subtype, the Dailymotion player, the
     * YouTube player for a URL carrying the YouTube parameter, the internal browser for a valid
     * URL and finally a view intent. Otherwise VideoPlayerActivity is started for result with code
     * 1.
     */
    private void openVideo(String videoUrl, boolean useExoPlayer) {
        Utils.stopMusicService();

        String youtubeUrl = getYoutubeUrl(videoUrl);

        boolean isWMakerVideo = false;
        if (mVideoSubType != null && mVideoSubType.equals("wmaker")) {
            isWMakerVideo = true;
        }

        if (!useExoPlayer || isWMakerVideo) {
            // contentEquals is case-sensitive, so the subtype must be exactly "Youtube" or
            // "dailymotion" to take these branches.
            if (mVideo.getSubtype().contentEquals("Youtube")) {
                startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
            } else if (mVideo.getSubtype().contentEquals("dailymotion")) {
                DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
            } else if (youtubeUrl != null && youtubeUrl.length() != 0) {
                startYoutubeStandAlonePlayer(youtubeUrl, videoUrl);
            } else if (URLUtil.isValidUrl(videoUrl)) {
                IntentUtils.startInternalBrowser(getActivity(), videoUrl, mSectionId);
            } else {
                IntentUtils.doActionView(getActivity(), videoUrl);
            }
        } else {
            Intent exoPlayerIntent = new Intent(getActivity(), VideoPlayerActivity.class);
            exoPlayerIntent.putExtra("player_url", videoUrl);
            // The section's ExoPlayer setting travels along so the player activity can decide how
            // to play the URL.
            exoPlayerIntent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            // Request code 1 is the one onActivityResult checks to reopen the returned URL without
            // ExoPlayer.
            getActivity().startActivityForResult(exoPlayerIntent, 1);
        }
    }

    /**
     * Restores ids, subtype and padding from the arguments and loads the video from the detail
     * cache by id. Font size comes from the private "GB_TEXT_FONT_SIZE" preferences, where -1
     * means unset and the host activity's article size is used; with any other host it stays -1.
     * Needs an attached activity whenever args is non-null.
     */
    private void recoverBundle(Bundle args) {
        if (args != null) {
            mSectionId = args.getString("section_id");
            mVideoId = args.getString("video_id");
            mVideoSubType = args.getString("subtype");
            mAditionnalPaddingBottom = args.getInt("padding_bottom");

            SharedPreferences pref = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            mTextFontSize = pref.getInt("textSize", -1);
            if (mTextFontSize == -1) {
                if (getActivity() instanceof VideoDetailActivity) {
                    mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof BookmarkDetailActivity) {
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                } else if (getActivity() instanceof SearchDetailActivity) {
                    mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                }
            }

            mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
        }
    }

    /**
     * A null or empty video id launches nothing, not even the music stop.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        if (videoId != null && videoId.length() != 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
        }
    }

    /**
     * Asks the page for the video height; the callback gets a JSON-encoded string, so quotes and
     * "px" are stripped, and a parse failure leaves 0. E.g. "200px" plus mPaddingTop 12 gives 212
     * dp, 424 px at density 2. The sticker height plus 24 dp is then sent back in CSS px, e.g. (60
     * + 48) / 2 = 54.
     */
    public void displayPremiumSticker() {
        if (mWebView != null) {
            mWebView.evaluateJavascript("javascript:getVideoHeight()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    float result = 0;
                    value = value.replace("px", "");
                    value = value.replace("\"", "");
                    try {
                        result = Float.parseFloat(value);
                    } catch (Exception e) {
                    }
                    configurePremiumSticker(UiUtils.convertDpToPixel(result + mPaddingTop));
                    mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + (float) (mPremiumStickerView.getHeight() + UiUtils.convertDpToPixel(24f)) / screenDensity + ");");
                }
            });
        }
    }

    /**
     * Reports the web view's own scroll offset, not that of the surrounding scroll view.
     */
    public int getScrollY() {
        return mWebView.getScrollY();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Called by DataManager when a photo is ready; the page's fadeIn script gets the online URL,
     * the local file URL, the fade time, -1, and 1 or 0 for the disable-slideshow setting.
     * Locale.US keeps the %d numbers in ASCII digits.
     */
    @Override
    public void imageRetrieved(String urlOnline, String localPath) {
        GBLog.i(TAG, "Image retrieved " + localPath);
        if (mWebView != null) {

            String javascriptAction = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", urlOnline, "file://" + localPath, FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);
            GBLog.d(TAG, "Load image in Webview : " + javascriptAction);

            mWebView.loadUrl(javascriptAction);
        }
    }


    /**
     * Top padding is the collapsed navbar height plus the top margin in pixels, e.g. 112 px plus 8
     * dp at density 2 gives 128 px, then padding-top:64px in the page.
     */
    @Override
    protected void loadWV() {
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (mMarginTop * screenDensity));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the ExoPlayer launch uses code 1; on RESULT_OK the returned URL is played again
        // through the non-ExoPlayer path, and data must then be present.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String url = data.getStringExtra("player_url");
                openVideo(url, false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * recoverBundle must run first because every later setting read is keyed by mSectionId, and
     * all fields used by formatHtml are set before it builds htmlContent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        // Display density converts between pixels and CSS px throughout; 0 is replaced by 1 to
        // keep the divisions valid.
        screenDensity = getResources().getDisplayMetrics().density;
        screenDensity = screenDensity == 0 ? 1.0f : screenDensity;
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        htmlContent = formatHtml();
        // Logs the whole generated page.
        GBLog.bigString(TAG, new StringBuilder(htmlContent));


        // Gallery map from photo id to its normal and large URL, kept in image order by
        // LinkedHashMap; a repeated id keeps its first position and takes the later URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> pictures = new LinkedHashMap<String, GBPhotoGalleryContent>();

        if (mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0) {
            int size = mVideo.getImages().size();
            for (int i = 0; i < size; i++) {
                if (mVideo.getImages().get(i) != null) {
                    pictures.put(((GBItemPhoto) mVideo.getImages().get(i)).getId(), new GBPhotoGalleryContent(((GBItemPhoto) mVideo.getImages().get(i)).getUrl(), ((GBItemPhoto) mVideo.getImages().get(i)).getLargeUrl()));
                }
            }
        }

        // Registered as "GalleryPicture" in onStart so page script can open the gallery on these
        // photos.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), pictures, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A new view needs a new index observer, so the layout listener will register one again.
        mPageIndexObserver = null;

        View view = inflater.inflate(ID, container, false);

        mScrollView = view.findViewById(R.id.video_scrollView);

        mScrollViewContent = view.findViewById(R.id.video_scrollView_content);

        mWebView = view.findViewById(R.id.article_webview);
        // Both the web view and the scroll view report to onScroll.
        mWebView.addOnScrollChangedCallback(this);

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // The plugin settings tie the web view to this section and grant access to all plugin
        // methods.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
        if (mVideo != null) mWebView.setGbHref(mVideo.getUrl());
        mWebView.setPageParams(getPageParams());

        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);

        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setClipToPadding(false);

        // The sticker is shown for every subscription video, the obstrusive overlay only when the
        // video is not the full version.
        if (mVideo != null && mVideo.isAvailableForSubscription()) {

            // Init premium sticker
            mPremiumStickerView = view.findViewById(R.id.video_premium_sticker);
            mPremiumStickerView.setVisibility(View.VISIBLE);

            // Init obtrusive
            if (!mVideo.isFullVersion()) {

                // Extra bottom padding is added only when the padding argument equals the toolbar
                // height; the top gets the collapsed navbar height.
                int additionnalmargin = mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height) ? mAditionnalPaddingBottom : 0;

                RestrictedObstrusiveView obstrusiveView = view.findViewById(R.id.video_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(),
                        obstrusiveView.getPaddingTop() + NavbarUtils.getCollapsedNavbarHeight(mSectionId),
                        obstrusiveView.getPaddingRight(),
                        obstrusiveView.getPaddingBottom() + additionnalmargin);
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();

        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);
        // The corner background is used only for non-sharp shapes with a non-zero background color
        // at opacity exactly 1.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            mContentCornerBackgroundView.initUI(mSectionId, Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginRight(mSectionId, true));

            // With an opaque navbar it sits right below it and is shown at once only when there is
            // no top margin; otherwise scrolling or dragging reveals it.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(navbarHeight);
                if (mMarginTop == 0) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }

        // Activity-scoped, so every detail page of the host shares the drag type, scroll state and
        // selected index.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {

                // The background is hidden while the layout is dragged or while the scroll is
                // above the threshold: top margin in pixels plus the navbar height when it is
                // transparent, e.g. 8 dp at density 2 plus 112 px gives 128 px.
                if (dragType.getTranslationY() != 0 || mScrollView.getScrollY() < GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        });

        // The "details" suffix gives this screen its own insets state per section.
        String insetsId = mSectionId + "details";
        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(insetsId);
                // The bottom inset becomes content padding; left, top and right are copied from
                // the scroll view.
                mScrollViewContent.setPadding(mScrollView.getPaddingLeft(), mScrollView.getPaddingTop(), mScrollView.getPaddingRight(), bottomInset);
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the web view stops its timers and media while the fragment is not visible, and
        // onResume restarts them.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    /**
     * Forwards the scroll to whichever of the three detail activities hosts the fragment, pushes
     * the new scroll state to the ViewModel and toggles the corner background with the same
     * threshold as the drag observer.
     */
    @Override
    public void onScroll(int l, int t) {
        if (getActivity() instanceof VideoDetailActivity) {
            ((VideoDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof BookmarkDetailActivity) {
            ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
        }
        if (getActivity() instanceof SearchDetailActivity) {
            ((SearchDetailActivity) getActivity()).onScroll(l, t);
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
        if (t >= GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
            mContentCornerBackgroundView.displayBackground();
        } else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    @Override
    public void onStart() {
        // A restart will request the images again once the page finishes.
        imagesRequested = false;

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names must match those registered with addJavascriptInterface below.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoInterface"};
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;
                if (!imagesRequested && mVideo != null) {
                    GBItem video = mVideo;
                    Point size = UiUtils.getScreenDimensions(GBApplication.getAppContext());
                    // The large thumbnail and every valid image are requested at screen width, and
                    // each URL is removed from htmlContent so a later reload does not refer to it.
                    DataManager.instance().getItemPhoto(video.getId(), video.getLargeThumbnail(), VideoDetailBannerFragment.this, size.x, 10);
                    if (images != null) {
                        for (final GBItemPhoto p : images) {
                            if (Utils.isStringValid(p.getUrl()) == false) {
                                continue;
                            }
                            htmlContent = htmlContent.replaceAll(Pattern.quote(p.getUrl()), "");
                            DataManager.instance().getItemPhoto(p.getId(), p.getUrl(), VideoDetailBannerFragment.this, size.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // Applies the saved size through the page script once the document exists; 0 skips
                // it.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                if (mVideo != null & mVideo.isAvailableForSubscription()) {
                    displayPremiumSticker();
                }

                // Iframes in the page are adjusted for this section by Utils.
                Utils.handleDetailIframes(mWebView, mSectionId);

                // The previous listener is removed first so repeated page loads keep a single one
                // on the scroll view.
                mScrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // The first layout registers the index observer, which pushes scroll state
                        // only when this page becomes selected; later layouts check the current
                        // index directly.
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer index) {
                                    if (Objects.equals(index, getArguments().get("video_index"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("video_index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                };
                mScrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                // Lets the plugin web view run its own page-finished handling with this fragment.
                mWebView.onPageFinish(VideoDetailBannerFragment.this);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Internal links handled by the links manager stop loading; others go to
                // interpretUrl. Empty URLs and exceptions also return true, so the web view never
                // navigates itself then.
                if (url != null && url.length() > 0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId)) == false) {
                            return mWebView.interpretUrl(url);
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }
        });

        // Both bridges are added before super.onStart, together with a transparent background for
        // the corner view and file access for the local image files used by fadeIn.
        mWebView.addJavascriptInterface(new VideoDetailBannerFragment.WebAppInterfaceVideo(getActivity()), "VideoInterface");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setBackgroundColor(0);
        mWebView.getSettings().setAllowFileAccess(true);
        if (Utils.hasLollipop_API21()) {
            // Compatibility mode lets an https page load some http content.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        super.onStart();
    }

    /**
     * Stores the size for later page loads and applies it at once through the page's setFontSize
     * script when the web view exists.
     */
    public void updateFontSize(int fontSize) {
        mTextFontSize = fontSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
        }
    }
}
