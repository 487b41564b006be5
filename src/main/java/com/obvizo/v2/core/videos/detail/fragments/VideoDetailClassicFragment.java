/*
 * Shows one video's detail page as HTML inside a WebView that sits in an observable scroll view.
 * onCreate fills a raw HTML template with the section's settings and the cached video, and builds
 * the photo map for the "GalleryPicture" bridge. onCreateView binds the views and observers, and
 * onStart sets up the WebView client and the JavaScript interfaces. Once a page finishes loading,
 * the thumbnail and each image are requested, and imageRetrieved pushes every downloaded file into
 * the page through a fadeIn script call. Script calls to "VideoInterface" route into openVideo,
 * which picks a player. Scroll and drag state travel through an activity-scoped DetailsViewModel,
 * which decides when the rounded corner background is shown.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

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

public class VideoDetailClassicFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback
{
    static final String TAG = VideoDetailClassicFragment.class.getSimpleName();
    /**
     * Layout resource inflated in onCreateView; it must contain the WebView, scroll view, corner
     * view, premium sticker and obstrusive view ids looked up there.
     */
    static final int ID = R.layout.video_detail_classic_fragment;

    /**
     * Passed as the third argument of the page's fadeIn function for every retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    /**
     * Key for every Settings, NavbarUtils and insets lookup; filled from the "section_id" argument
     * by recoverBundle.
     */
    private String mSectionId;

    /**
     * Assigned directly by newInstance rather than stored in the argument bundle, so it holds only
     * on the instance newInstance returned.
     */
    public  RelativeLayout mCustomViewContainer;

    /**
     * Paddings are written into the CSS as px values; mPaddingBottom is overwritten in formatHtml
     * from the extra bottom padding argument.
     */
    private int mPaddingLeft = 12;
    private int mPaddingRight = 12;
    private int mPaddingTop = 4;
    private int mPaddingBottom = 4;
    /**
     * Section top margin with the false flag, set in onCreate. It feeds [MARGINTOP], the scroll
     * threshold for the corner background, and the padding-top computed by loadWV().
     */
    private int mMarginTop = 0;

    private int marginLeft = 0;
    private int marginRight = 0;

    /**
     * Pixel value from the "padding_bottom" argument; formatHtml converts it to dp for
     * [PADDINGBOTTOM].
     */
    private int mAditionnalPaddingBottom;
    /**
     * Display density, forced to 1 when it reads 0, so that loadWV and updatePremiumStickerHeight
     * never divide by zero.
     */
    private float screenDensity;

    /**
     * Makes onPageFinished request images only once per onStart; onStart resets it to false.
     */
    private boolean imagesRequested;

    private ObservableScrollView mScrollView;
    private String mVideoId;
    private String mVideoSubType;
    private PluginWebView mWebView;
    /**
     * Full HTML built once in onCreate; loadWV rewrites its first padding-top before loading it.
     */
    private String htmlContent;
    /**
     * Text size in CSS px. Non-zero values are re-applied through setFontSize after each page
     * load.
     */
    private int mTextFontSize;
    private PremiumStickerView mPremiumStickerView;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;
    private int navbarHeight;
    private DetailsViewModel mViewModel;
    /**
     * Created on the first layout change after a page load; onCreateView clears it so that a new
     * view registers a fresh observer.
     */
    private Observer mPageIndexObserver = null;
    /**
     * Replaced on every page finish; the previous instance is removed first so only one listener
     * stays on the scroll view.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    private RelativeLayout mScrollViewContent;

    private boolean mIsRtl = false;
    private GBVideo mVideo;


    public VideoDetailClassicFragment()
    {
        // When built through newInstance, arguments are not attached yet, so getArguments() is
        // null and nothing is read here; onCreate repeats the call once arguments exist.
        recoverBundle(getArguments());
    }

    /**
     * Places the premium badge under the collapsed navbar plus the section top margin, inset by
     * the section side margins plus 12 dp and 24 dp from the top.
     */
    private void configurePremiumSticker()
    {
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);

        int mleft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingLeft);
        int mright = Settings.getGbsettingsSectionsMarginRight(mSectionId, true) + UiUtils.convertDpToPixel(mPaddingRight);
        int mTop = UiUtils.convertDpToPixel(24.0f);
        mPremiumStickerView.setPadding(mleft, mTop, mright, 0);
        mPremiumStickerView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + Settings.getGbsettingsSectionsMarginTop(mSectionId, true));

        // A configured "center" is kept as is; otherwise RTL forces "right". For example, "left"
        // with RTL gives "right", while "center" with RTL stays "center".
        String premiumStickerAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : (mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        mPremiumStickerView.setAlignment(premiumStickerAlign);
    }

    private String formatHtml()
    {
        // This local shadows the field of the same name. Both read the same setting with the false
        // flag, so [MARGINTOP] (which uses this.mMarginTop) and the border test below see the same
        // value.
        int mMarginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // Converts the pixel bottom padding to dp so it can go into CSS as px; for example, 150 px
        // at density 3 gives 50.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());

        String htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        // The empty wrapper div gives the page a slot that updatePremiumStickerHeight later sizes
        // to the native sticker.
        String htmlOut = (mVideo != null && mVideo.isAvailableForSubscription()) ? "<div id=\"premiumStickerWrapper\"></div>" + htmlTemplate : htmlTemplate;
        // Video fields are substituted into the section template first. Then every "<img " and
        // "<iframe " opening gets width and height attributes added.
        String html5Content = (mVideo != null ? mVideo.replaceTagsInString(htmlOut) : htmlOut).replaceAll("<img ", "<img max-width=\"100%\" height=auto ").replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");
        // Raw template whose bracketed tokens are filled in below; Pattern.quote is needed because
        // replaceAll treats the brackets as regex syntax.
        String rawHtmlFormatter = DataManager.instance().getStringFromResources(R.raw.video_html);
        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);

        if(customCss != null)
        {
            // String.replace substitutes every occurrence, so each closing style tag in the
            // template is followed by the custom CSS block.
            rawHtmlFormatter = rawHtmlFormatter.replace("</style>", "</style><style type=\"text/css\">"+ customCss +"</style>");
        }
        if(Settings.getGbsettingsSectionDetailHidephotos(mSectionId))
        {
            // Inserts the hide-images rule inside each style block, just before its closing tag.
            rawHtmlFormatter = rawHtmlFormatter.replace("</style>", "\nimg {\ndisplay:none\n}\n</style>");
        }

        // Fixes the layout width to the device width and pins the scale to 1, which disables user
        // zoom.
        rawHtmlFormatter = rawHtmlFormatter.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft +"px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight +"px");

        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[MARGINTOP]"), this.mMarginTop + "px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[MARGINBOTTOM]"), mMarginBottom +"px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft +"px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight +"px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop +"px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom +"px");

        // The radius comes from the section background shape, converted from pixels to dp. The top
        // corners are always rounded; the bottom ones only when a side margin detaches the content
        // from the screen edges. With left and right margins of 0, the bottom radii become "0px".
        int corneRadius = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        rawHtmlFormatter =  rawHtmlFormatter.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), corneRadius + "px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), corneRadius + "px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), ((marginLeft > 0 || marginRight > 0) ? corneRadius : 0) + "px");
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), ((marginLeft > 0 || marginRight > 0) ? corneRadius : 0) + "px");



        //Load font css
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // Title and subtitle use the shared title/infos alignment, with the same "center" and RTL
        // rule as the premium sticker.
        String titleFontPhysicalAlign = (mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String titleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : titleFontPhysicalAlign;
        String titleCssFont = Utils.fontCss(titleFont, titleFontSize, titleFontColor, titleAlign);
        String titleCssFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
        String titleFontFaceCss =  Utils.fontFaceCss(titleFont, titleCssFontUrl);

        String subtitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitleFontPhysicalAlign = (mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId));
        String subtitleAlign = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : subtitleFontPhysicalAlign;
        String subtitleCssFont = Utils.fontCss(subtitleFont, subtitleFontSize, subtitleFontColor, subtitleAlign);
        String subtitleCssFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        String subtitleFontFaceCss =  Utils.fontFaceCss(subtitleFont, subtitleCssFontUrl);

        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        // Body text has its own alignment setting; RTL overrides it with "right" even when it is
        // "center".
        String textAlign = (!mIsRtl ? Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId) : "right");
        String textCssFont = Utils.fontCss(textFont, mTextFontSize, textFontColor, textAlign);
        String textCssFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));
        String textFontFaceCss =  Utils.fontFaceCss(textFont, textCssFontUrl);

        // One @font-face block for each of the three fonts, separated by newlines, all filling the
        // single [FONT-FACE] token.
        String fontFaces = String.format("%s\n%s\n%s\n",
                titleFontFaceCss,
                subtitleFontFaceCss,
                textFontFaceCss);


        rawHtmlFormatter = rawHtmlFormatter.replace("[FONT-FACE]", fontFaces);
        rawHtmlFormatter =  rawHtmlFormatter.replaceAll(Pattern.quote("[TITLEFONT]"), titleCssFont);
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleCssFont);
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[TEXTFONT]"), textCssFont);
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");


        //Color
        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId) == 0 ? Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId) : Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkcolor));
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId))));
        // When the four margins sum to 0, color value 0 is used instead of the configured border
        // color; for example, margins 0/0/0/0 give 0, while a top margin of 8 gives the setting.
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss((mMarginBottom + marginLeft + marginRight + mMarginTop) == 0 ? 0 : Settings.getGbsettingsSectionDetailBordercolor(mSectionId)));
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        String sepratortype = UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId));
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), sepratortype);
        // "auto" centers separators for center alignment; any other alignment pins them with 0.
        rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "auto" : "0");

        rawHtmlFormatter = rawHtmlFormatter.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        //Margins
        if(Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId))
        {
            rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        }
        else
        {
            rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        //Set text direction
        rawHtmlFormatter = rawHtmlFormatter.replace("<body>\n<div class=\"main\">", mIsRtl ? "<body>\n<div class=\"main\" dir=\"rtl\">" : "<body>\n<div class=\"main\">");


        //Add video content
        rawHtmlFormatter = rawHtmlFormatter.replace("[CONTENT]", html5Content);

        // Put empty src in html files for images.
        List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;

        if(images != null)
        {
            for(int i = 0; i < images.size(); i++)
            {
                if(!Utils.isStringValid(images.get(i).getUrl()))
                {
                    continue;
                }
                String oldValue = "src=\"" + images.get(i).getUrl() + "\"";
                rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote(oldValue), "src=\"\"");
            }
        }

        // With the premium wrapper present, the title is pushed down 14 px below it.
        if(mVideo != null && mVideo.isAvailableForSubscription())
        {
            rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        }
        else
        {
            rawHtmlFormatter = rawHtmlFormatter.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        // Generate css for show images in the htlm
        GBSettingsShape sectionShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // Image shape CSS is built from the same image list and added before every closing style
        // tag.
        String shapeCss = Utils.generateDetailImagesShapeCss(images, sectionShape);

        rawHtmlFormatter = rawHtmlFormatter.replaceAll("</style>", shapeCss + "\n </style>");

        return rawHtmlFormatter;
    }

    /**
     * Returns the text that follows the fixed query key up to the next "?" or "&", or null when
     * the key is absent; for example, a URL carrying that key with "abc&t=5" yields "abc".
     */
    private String getYoutubeUrl(String input)
    {
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(input);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * Tied to the view lifecycle so callbacks stop when the view is destroyed. For any non-null
     * response, after the error is shown or logged, a view intent opens the response URL, or else
     * the video's own URL.
     */
    private void initYoutubeErrorObserver()
    {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>()
        {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response)
            {
                if (response != null)
                {
                    if (response.getErrorReason() != null)
                    {
                        if (response.getErrorReason().isUserRecoverableError())
                        {
                            // User-recoverable errors show the library's dialog with request code
                            // 0.
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        }
                        else
                        {
                            String error = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, error);
                        }
                    }
                    if (Utils.isStringValid(response.getVideoUrl()))
                    {
                        IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                    }
                    else if (mVideo != null)
                    {
                        //Fall back to opening the video url
                        IntentUtils.doActionView(getActivity(), mVideo.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Rewrites the first "padding-top:Npx" in the stored HTML to the given pixel height divided by
     * density; for example, 198 px at density 3 gives padding-top:66px. The result is stored, so
     * later calls replace that same first match again.
     */
    private void loadWV(int navbarHeight)
    {
        if(htmlContent != null)
        {
            this.screenDensity = this.screenDensity != 0 ? this.screenDensity : 1;

            htmlContent = htmlContent.replaceFirst("padding-top:\\d+px", "padding-top:" + (int) (navbarHeight / screenDensity) + "px");

            String baseUrl = Settings.getGbsettingsWebviewbaseurl();

            // An empty base URL, or one that is only "/", falls back to the app base URL so that
            // relative links in the HTML still resolve.
            if(!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/"))
            {
                baseUrl = GBLinksManager.getAppBaseURL();
            }

            mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
        }
    }

    /**
     * Only ids and numbers go into the bundle; the video itself is fetched again from the details
     * cache by id in recoverBundle, and "video_index" is compared later with the selected pager
     * index.
     */
    public static VideoDetailClassicFragment newInstance(String mSectionId, GBVideo video, int textFontSize, int aditionnalPaddingBottom, RelativeLayout mCustomViewContainer, int videoIndex)
    {
        VideoDetailClassicFragment fragment = new VideoDetailClassicFragment();
        Bundle args = new Bundle();

        args.putString("section_id", mSectionId);
        args.putString("video_id", video.getId());
        args.putString("subtype", video.getSubtype());
        args.putInt("text_size", textFontSize);
        args.putInt("padding_bottom", aditionnalPaddingBottom);
        args.putInt("video_index", videoIndex);

        fragment.setArguments(args);

        fragment.mCustomViewContainer = mCustomViewContainer;

        return fragment;
    }

    private void openVideo(String videoUrl, boolean exoplayer)
    {
        // Music playback is stopped on every path, before any player or browser is chosen.
        Utils.stopMusicService();
        String youtubeId = getYoutubeUrl(videoUrl);
        boolean isWMaker = mVideoSubType != null && mVideoSubType.equals("wmaker");
        // Checks run in order: the in-app player (unless the subtype is "wmaker"), then the exact
        // subtype strings "Youtube" and "dailymotion", then an id found in the URL's query key,
        // then the internal browser for a valid URL, and finally a plain view intent.
        if (exoplayer && !isWMaker)
        {
            // open the in-app video player
            Intent exoVideoIntent = new Intent(getActivity(), VideoPlayerActivity.class);
            exoVideoIntent.putExtra("player_url", videoUrl);
            exoVideoIntent.putExtra("exoplayer_enabled", Settings.getGbsettingsSectionsEnableexoplayervideo(mSectionId));
            // Request code 1 is the one onActivityResult handles to reopen the URL without the
            // in-app player.
            getActivity().startActivityForResult(exoVideoIntent, 1);
        }
        else if (mVideo.getSubtype().contentEquals("Youtube"))
        {
            startYoutubeStandAlonePlayer(mVideo.getUnformattedId(), videoUrl);
        }
        else if (mVideo.getSubtype().contentEquals("dailymotion"))
        {
            DailymotionVideoPlayerActivity.startActivity(getActivity(), videoUrl);
        }
        else if (youtubeId != null && youtubeId.length() != 0)
        {
            startYoutubeStandAlonePlayer(youtubeId, videoUrl);
        }
        else if (URLUtil.isValidUrl(videoUrl))
        {
            IntentUtils.startInternalBrowser(getActivity(), videoUrl, mSectionId);
        }
        else
        {
            IntentUtils.doActionView(getActivity(), videoUrl);
        }
    }

    /**
     * Needs an attached activity, since it reads SharedPreferences through it. A missing
     * "textSize" preference (-1) falls back to the article text size of the host detail activity.
     * mVideo can come back null when the id is not in the cache, which is why later code checks
     * it.
     */
    private void recoverBundle(Bundle args)
    {
        if (args != null)
        {
            mSectionId = args.getString("section_id");
            mVideoId = args.getString("video_id");
            mVideoSubType = args.getString("subtype");
            mAditionnalPaddingBottom = args.getInt("padding_bottom");
            SharedPreferences sharedPrefDialog = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            mTextFontSize = sharedPrefDialog.getInt("textSize", -1);
            if((mTextFontSize == -1))
            {
                if(getActivity() instanceof  VideoDetailActivity)
                {
                    mTextFontSize = ((VideoDetailActivity) getActivity()).getmArticleTextSize();
                }
                else if(getActivity() instanceof BookmarkDetailActivity)
                {
                    mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                }
                else if(getActivity() instanceof SearchDetailActivity)
                {
                    mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                }
            }

            mVideo = (GBVideo) DataManager.instance().getItemFromCacheForDetails(mVideoId);
        }
    }

    /**
     * Reports the WebView's own scroll offset, not the enclosing scroll view's.
     */
    public int getScrollY()
    {
        return mWebView.getScrollY();
    }

    public String getSectionId()
    {
        return mSectionId;
    }

    private void startYoutubeStandAlonePlayer(String unformatedId, String url)
    {
        // Returns before stopping music when there is no id.
        if (unformatedId == null || unformatedId.length() == 0) return;
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), unformatedId, url);
    }

    @Override
    public void imageRetrieved(String itemId, final String imagePath)
    {
        GBLog.i(TAG, "Image retrieved " + imagePath);

        if (mWebView != null)
        {
            String url = String.format(Locale.US,
                    "javascript:fadeIn('%s', '%s', %d, %d, %d);",
                    itemId,
                    "file://" + imagePath,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0
                    );

            GBLog.d(TAG, "Load image in Webview : " + url);
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode) {
            case 1: {
                // An OK result from the in-app player reopens its URL with exoplayer false, so the
                // subtype and URL checks in openVideo decide where it goes.
                if ((Activity.RESULT_OK == resultCode))
                {
                    openVideo(data.getStringExtra("player_url"), false);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before any Settings read, since it supplies mSectionId and mVideo.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        screenDensity = getResources().getDisplayMetrics().density;
        this.screenDensity = (screenDensity == 0) ? 1 : screenDensity;

        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // The side margins and the top margin must be set before formatHtml, which reads these
        // fields.
        marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);

        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Photo id to URL pair in insertion order; null entries are skipped, and a repeated id
        // overwrites its value while keeping its first position.
        LinkedHashMap<String, GBPhotoGalleryContent> map = new LinkedHashMap<String, GBPhotoGalleryContent>();

        if(mVideo != null && mVideo.getImages() != null && mVideo.getImages().size() != 0)
        {
            for (int i = 0; i < mVideo.getImages().size(); i++)
            {
                if(mVideo.getImages().get(i) == null)
                {
                    continue;
                }
                map.put(
                        ((GBItemPhoto) mVideo.getImages().get(i)).getId(),
                        new GBPhotoGalleryContent(
                                ((GBItemPhoto) mVideo.getImages().get(i)).getUrl(),
                                ((GBItemPhoto) mVideo.getImages().get(i)).getLargeUrl()
                        )
                );
            }
        }

        // Registered as "GalleryPicture" in onStart, which lets page scripts open photos from this
        // map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), map, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Cleared so the first layout change after this view's page load registers a new index
        // observer on the new view lifecycle.
        mPageIndexObserver = null;

        View rootView = inflater.inflate(ID, container, false);

        mWebView = (PluginWebView) rootView.findViewById(R.id.article_webview);
        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.video_scrollView);
        mScrollViewContent = rootView.findViewById(R.id.video_scrollView_content);
        mContentCornerBackgroundView = (ContentCornerBackgroundView) rootView.findViewById(R.id.content_corner_view);

        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setClipToPadding(false);

        PluginParams pluginParams = new PluginParams();
        // -1 is passed as the plugin's second setting, and every plugin method is allowed.
        pluginParams.setAllMethodsAccess(true);
        PluginWebView.PluginSettings pluginSettings = new PluginWebView.PluginSettings(mSectionId, -1, pluginParams);
        mWebView.init(pluginSettings);
        if (mVideo != null) mWebView.setGbHref(mVideo.getUrl());
        mWebView.setPageParams(getPageParams());

        //Configure premium sticker visibility
        if (mVideo != null && mVideo.isAvailableForSubscription())
        {
            mPremiumStickerView = (PremiumStickerView) rootView.findViewById(R.id.video_premium_sticker);
            mPremiumStickerView.setVisibility(View.VISIBLE);
            configurePremiumSticker();

            if (!mVideo.isFullVersion())
            {
                RestrictedObstrusiveView obstrusiveView = (RestrictedObstrusiveView) rootView.findViewById(R.id.video_obstrusive_view);
                obstrusiveView.initUI(mSectionId);
                int collapsedNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                // Adds the collapsed navbar height to the existing top padding so the restriction
                // overlay starts below the navbar.
                obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), obstrusiveView.getPaddingTop() + collapsedNavbarHeight, obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
                obstrusiveView.setVisibility(View.VISIBLE);
            }
        }

        initYoutubeErrorObserver();

        // The corner background is set up only for a non-sharp shape with a non-zero background
        // color at opacity exactly 1.0.
        if(mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f)
        {
            mContentCornerBackgroundView.initUI(mSectionId, Settings.getGbsettingsSectionsMarginLeft(mSectionId, true), Settings.getGbsettingsSectionsMarginRight(mSectionId, true));

            if(!NavbarUtils.isNavbarBackgroundTransparent(mSectionId))
            {
                // With an opaque navbar the corner view starts at the navbar's bottom edge, and it
                // is shown at once only when there is no top margin.
                mContentCornerBackgroundView.setY(navbarHeight);
                if(mMarginTop == 0)
                {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }

        // Scoped to the activity, so every detail page shares drag, scroll and selected-index
        // state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);

        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>()
        {
            @Override
            public void onChanged(VerticalDragLayout.DragType transY)
            {
                // The background hides while the page is being dragged, or while the scroll sits
                // above the threshold: the top margin in px, plus the navbar height when the
                // navbar is transparent. For example, 10 dp at density 3 with a 168 px transparent
                // navbar gives 198 px.
                if (transY.getTranslationY() != 0 ||
                        mScrollView.getScrollY() < (GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)))
                {
                    mContentCornerBackgroundView.hideBackground();
                }
                else
                {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        });
        String fullscreenReference = mSectionId + "details";

        InsetsManager.INSTANCE.getScreenState(fullscreenReference).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>()
        {
            @Override
            public void onChanged(InsetsManager.OnScreenState screenState)
            {
                // Only bottom padding is set from the inset; left, top and right padding are reset
                // to 0 on every change.
                int bottomInset = InsetsManager.INSTANCE.getInsetValue(fullscreenReference);
                mScrollViewContent.setPadding(0, 0, 0, bottomInset);
            }
        });

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Forwards lifecycle to the WebView so its page activity pauses and resumes with the
        // fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onScroll(int l, int t)
    {
        // Each of the three host detail activities gets the raw scroll offsets.
        if(getActivity() != null)
        {
            if(getActivity() instanceof  VideoDetailActivity)
            {
                ((VideoDetailActivity) getActivity()).onScroll(l,t);
            }
            if(getActivity() instanceof  BookmarkDetailActivity)
            {
                ((BookmarkDetailActivity) getActivity()).onScroll(l,t);
            }
            if(getActivity() instanceof  SearchDetailActivity)
            {
                ((SearchDetailActivity) getActivity()).onScroll(l,t);
            }
        }

        // Publishes the scroll state to the shared view model on every scroll.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));

        // Same threshold as the drag observer, checked against the new top offset t.
        if(t >= (GBUiUtils.INSTANCE.convertDpToPixel(mMarginTop, getContext()) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)))
        {
            mContentCornerBackgroundView.displayBackground();
        }
        else
        {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    @Override
    public void onStart()
    {
        // Everything below runs on every start, so images are requested again after the next page
        // finish.
        imagesRequested = false;
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        mWebView.setWebViewClient(new CustomWebViewClient()
        {
            @Override
            protected String[] getJavascriptInterfaceNames()
            {
                // Lists the bridge names this client knows; the last two match the objects added
                // below.
                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "GalleryPicture",
                        "VideoInterface"
                };
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                List<GBItemPhoto> images = mVideo != null ? mVideo.getImages() : null;
                // The thumbnail is requested under the video's own id, so the fadeIn call for it
                // targets that id; each valid image is requested under its photo id.
                if (!imagesRequested && mVideo != null)
                {
                    GBItem videoContent = mVideo;
                    Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());

                    //Load thumbnail
                    DataManager.instance().getItemPhoto(videoContent.getId(), videoContent.getLargeThumbnail(), VideoDetailClassicFragment.this, screenSize.x, 10);

                    // Load other images
                    if (images != null)
                    {
                        for (GBItemPhoto image : images)
                        {
                            if (!Utils.isStringValid(image.getUrl()))
                            {
                                continue;
                            }

                            // Strips the URL from the stored HTML, which affects only later loads,
                            // not the page already shown.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), VideoDetailClassicFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // Re-applies a user-changed size, since the page was built with the size known in
                // onCreate.
                if (mTextFontSize != 0)
                {
                    updateFontSize(mTextFontSize);
                }

                if (mVideo != null && mVideo.isAvailableForSubscription())
                {
                    updatePremiumStickerHeight();
                }

                //Handle iFrames
                Utils.handleDetailIframes(mWebView, mSectionId);

                // The listener publishes scroll state after layout changes, but only while this
                // page's "video_index" equals the selected index; the first change also subscribes
                // to index changes.
                mScrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener()
                {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                    {
                        if (mPageIndexObserver == null)
                        {
                            mPageIndexObserver = new Observer<Integer>()
                            {
                                @Override
                                public void onChanged(Integer integer)
                                {
                                    if (Objects.equals(integer, getArguments().get("video_index")))
                                    {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };

                            mViewModel.getSelectedItemIndex().observe(
                                    getViewLifecycleOwner(),
                                    mPageIndexObserver);
                        }
                        else
                        {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("video_index")))
                            {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                };
                mScrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                // Lets the plugin WebView run its own page-finish handling before the base client
                // does.
                mWebView.onPageFinish(VideoDetailClassicFragment.this);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Links go first to the app's internal link handler, and only unhandled ones to
                // the WebView's own interpreter. Empty URLs, handled links and exceptions all
                // return true, so the WebView never navigates by itself in those cases.
                if (url != null && url.length() > 0)
                {
                    try
                    {
                        boolean processed = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));
                        if (!processed)
                        {
                            return mWebView.interpretUrl(url);
                        }
                    }
                    catch (Exception e)
                    {
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                return true;
            }
        });
        // The names must match those returned by getJavascriptInterfaceNames above.
        mWebView.addJavascriptInterface(new VideoDetailClassicFragment.WebAppInterfaceVideo(getActivity()), "VideoInterface");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        // load bg transparent
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.getSettings().setAllowFileAccess(true);

        if (Utils.hasLollipop_API21())
        {
            // On API 21 and later, loading of mixed http and https content is set to the
            // platform's compatibility mode.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }

    /**
     * Stores the size so later page loads re-apply it, and applies it at once when the WebView
     * exists.
     */
    public void updateFontSize(int fontSize)
    {
        mTextFontSize = fontSize;
        if (mWebView != null)
        {
            mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
        }
    }

    public void updatePremiumStickerHeight()
    {
        if (mWebView != null)
        {
            // Converts the sticker height to CSS px; for example, 144 px at density 3 passes 48.0.
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" + mPremiumStickerView.getHeight() / screenDensity + ");");
        }
    }

    @Override
    protected void loadWV() {
        // Collapsed navbar height plus the top margin in pixels; for example, 168 px plus 10 dp at
        // density 3 gives 198 px, which loadWV(int) turns back into 66 CSS px.
        loadWV(NavbarUtils.getCollapsedNavbarHeight(mSectionId) + (int) (this.mMarginTop * screenDensity));
    }

    /**
     * Exposed to page scripts as "VideoInterface"; calls arrive on the WebView's JavaScript bridge
     * thread, not the main thread.
     */
    public class WebAppInterfaceVideo
    {
        Context mContext;

        WebAppInterfaceVideo(Context context)
        {
            mContext = context;
        }

        @JavascriptInterface
        public void openVideo(final String videoUrl, boolean exoplayer)
        {
            VideoDetailClassicFragment.this.openVideo(videoUrl, exoplayer);
        }
    }
}
