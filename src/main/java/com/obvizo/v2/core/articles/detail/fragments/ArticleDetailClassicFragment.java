/*
 * Shows one article inside a plugin web view that sits in an observable scroll view, building the
 * page from a raw HTML template filled with the section's settings. onCreate reads the arguments
 * and settings, builds htmlContent with formatHtml and maps the article's photos for the gallery
 * interface. onCreateView adds the premium sticker, the restricted-content overlay and the rounded
 * corner background, and observes insets and drag state. onStart installs the web view client and
 * JavaScript interfaces, and loadWV sets the top padding and loads the page. Once the page
 * finishes, images are requested and each one is faded in through JavaScript as it arrives, while
 * scroll state is shared through an activity-scoped DetailsViewModel.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.articles.detail.activities.ArticleDetailActivity;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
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
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.restricted.premiumstickers.PremiumStickerView;
import com.obvizo.v2.core.restricted.views.RestrictedContentView;
import com.obvizo.v2.core.searchv4.activities.SearchDetailActivity;
import com.obvizo.v2.data.Settings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment displaying an article detail in a webview.
 */
public class ArticleDetailClassicFragment extends ContentWebViewBaseFragment implements
        IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {

    static final String TAG = "ArticleDetailClassicFragment";
    /**
     * Layout inflated in onCreateView; it must contain the web view, scroll view, corner view,
     * container, sticker, overlay and restricted views looked up there.
     */
    static final int ID = R.layout.article_detail_classic_fragment;

    /**
     * Duration argument passed to the page's fadeIn function for every retrieved image.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Used twice: as a CSS pixel width for the template's border, and as a dp value for the
     * premium sticker's layout margins.
     */
    private static int BORDER_WIDTH = 1;

    /**
     * Full page markup: built by formatHtml, its first padding-top rewritten by loadWV, and image
     * URLs stripped from it in onPageFinished.
     */
    private String htmlContent;
    private String mArticleId;
    private GBArticle mArticle;

    /**
     * Reset in each onStart so images are requested once, on the first page finish after a start.
     */
    private boolean imagesRequested;
    private PluginWebView mWebView;
    private ObservableScrollView mScrollView;
    private PremiumStickerView mPremiumStickerView;
    private RestrictedContentView mRestrictedContentView;
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private String mSectionId;
    private float screenDensity;
    private int navbarHeight;

    /**
     * Zero or negative means no size was found; recoverBundle fills it from preferences, the
     * arguments or the host activity, in that order.
     */
    private int mTextFontSize = 0;
    /**
     * Paddings are written into the template as CSS px and converted from dp to pixels for native
     * views.
     */
    private int mPaddingLeft = 12;
    private int mPaddingRight = 12;
    private int mPaddingTop = 4;
    /**
     * Replaced in formatHtml by mAditionnalPaddingBottom converted to dp.
     */
    private int mPaddingBottom = 4;
    /**
     * Extra bottom padding in pixels, read from the "padding_bottom" argument.
     */
    private int mAditionnalPaddingBottom = 0;
    /**
     * Section top margin (settings flag false), used as CSS px in the template and multiplied by
     * screenDensity for scroll thresholds.
     */
    private int mMarginTop = 0;
    private GBSettingsShape mBackgroundShape;
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private boolean mIsRtl = false;
    private FrameLayout mFadingLayout;
    private DetailsViewModel mViewModel;
    /**
     * Created lazily on the first layout change after a page load, so the selected-index LiveData
     * is observed only once per view.
     */
    private Observer mPageIndexObserver = null;
    /**
     * Held so the previous listener can be removed before a new one is added on each page finish.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;

    /**
     * Posts the delayed iframe pass in imageRetrieved to the thread that created the fragment.
     */
    private Handler mHandler = new Handler();

    public ArticleDetailClassicFragment() {
        // getArguments() is null until setArguments runs, so this finds nothing for instances made
        // by newInstance; onCreate reads the arguments again.
        recoverBundle(getArguments());
    }

    /**
     * Called only for articles available by subscription. Alignment stays "center" when the
     * setting is "center"; otherwise RTL forces "right" and LTR uses the setting as it is, so
     * "left" under RTL becomes "right".
     */
    private void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);

        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingTop = UiUtils.convertDpToPixel(24);
        mPremiumStickerView.setPadding(paddingLeft, paddingTop, paddingRight, 0);

        String gravity = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        String position = "center";
        if (gravity.equals("center")) {
            position = "center";
        } else {
            if (mIsRtl) {
                position = "right";
            } else {
                position = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
            }
        }
        mPremiumStickerView.setAlignment(position);
        mPremiumStickerView.bringToFront();

        // MARGIN
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPremiumStickerView.getLayoutParams();
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, true);
        // All four margins are set here, but the top, left and right values are overwritten just
        // below, so only the zero bottom margin is kept.
        lp.setMargins(UiUtils.convertDpToPixel(BORDER_WIDTH),
                UiUtils.convertDpToPixel(BORDER_WIDTH),
                UiUtils.convertDpToPixel(BORDER_WIDTH),
                0);
        // Places the sticker below the collapsed navbar plus the section top margin; margins read
        // with flag true go straight into layout params, whereas flag false values become CSS px.
        lp.topMargin = navbarHeight + marginTop;
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        mPremiumStickerView.setLayoutParams(lp);
    }

    /**
     * Sends the native sticker and restricted view heights to the page in dp (pixels divided by
     * density), so the wrapper divs from formatHtml reserve matching space; a 72 px sticker at
     * density 3 sends 24.0.
     */
    private void displayPremiumSticker() {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" +
                    (mPremiumStickerView.getHeight() / screenDensity) + ");");
            if (mRestrictedContentView != null) {
                mWebView.loadUrl("javascript:updateRestrictedWrapperHeight(" +
                        (mRestrictedContentView.getHeight() / screenDensity) + ");");
            }
        }
    }

    /**
     * Requires mArticle to be non-null: it is dereferenced before any null check, and onCreate
     * only calls this when the article was recovered. Each bracketed placeholder in the raw
     * template is replaced in turn, and the result is the complete document.
     */
    private String formatHtml() {
        String html = "";
        int marginBottom = Settings.getGbsettingsSectionsMarginBottom(mSectionId, false);
        int marginLeft = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false);
        int marginRight = Settings.getGbsettingsSectionsMarginRight(mSectionId, false);
        int marginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);

        // The extra bottom padding arrives in pixels and is converted to dp here; it is applied
        // only for full versions.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());
        html = Settings.getGbsettingsSectionDetailHtmltemplate(mSectionId);
        html = mArticle.replaceTagsInString(html);

        String textReplacementForPremiumSticker = html;
        // Empty wrapper that displayPremiumSticker later sizes to the native sticker's height.
        if ((mArticle != null) && mArticle.isAvailableForSubscription()) {
            textReplacementForPremiumSticker = "<div id=\"premiumStickerWrapper\"></div>" + textReplacementForPremiumSticker;
        }

        // Modify images to include them into the content.
        // Youtube videos are also modified to be loadable and playable from the webview
        textReplacementForPremiumSticker = Utils.encapsulateIframes(textReplacementForPremiumSticker.replaceAll("<img ", "<img max-width=\"100%\" height=auto "));
        textReplacementForPremiumSticker = Utils.handleYoutubeIframe(textReplacementForPremiumSticker, mSectionId);

        String article_html = DataManager.instance().getStringFromResources(R.raw.article_html);

        String customCss = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if (customCss != null) {
            // String.replace changes every "</style>", so the custom CSS follows each style block
            // in the template.
            article_html = article_html.replace("</style>", "</style>" + "<style type=\"text/css\">" + customCss + "</style>");
        }
        // Photos are hidden with CSS only; the image tags stay in the markup.
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            String imageCss = "\nimg {\n";
            imageCss += "display:none\n";
            imageCss += "}\n";
            article_html = article_html.replace("</style>", imageCss + "</style>");
        }

        // The format call only fills in "device-width"; zooming is fixed at scale 1.
        String viewport = String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width");

        article_html = article_html.replace("[VIEWPORT]", viewport);

        // The shape radius is converted from pixels to dp and truncated, so a 10.7 dp radius is
        // written as 10px.
        float paddingVal = UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        int radiusPix = (int) paddingVal;

        article_html = article_html.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), "" + radiusPix + "px");
        article_html = article_html.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radiusPix + "px");
        // Bottom corners are rounded only when a horizontal margin is positive: with left and
        // right margins both 0 the content spans the width and the bottom radii become 0px.
        article_html = article_html.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), ((marginLeft <= 0) && (marginRight <= 0) ? 0 : radiusPix) + "px");
        article_html = article_html.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), ((marginLeft <= 0) && (marginRight <= 0) ? 0 : radiusPix) + "px");

        article_html = article_html.replaceAll(Pattern.quote("[MARGINLEFT]"), marginLeft + "px");
        article_html = article_html.replaceAll(Pattern.quote("[MARGINRIGHT]"), marginRight + "px");
        article_html = article_html.replaceAll(Pattern.quote("[MARGINTOP]"), mMarginTop + "px");
        // A truncated article gets no bottom margin or padding, so its end meets the restricted
        // overlay directly.
        article_html = article_html.replaceAll(Pattern.quote("[MARGINBOTTOM]"), (mArticle.isFullVersion() ? marginBottom : 0) + "px");

        article_html = article_html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        article_html = article_html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        article_html = article_html.replaceAll(Pattern.quote("[PADDINGTOP]"), mPaddingTop + "px");
        article_html = article_html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), (mArticle.isFullVersion() ? mPaddingBottom : 0) + "px");

        // Title and subtitle share getTitleAlign, while body text alignment is forced to "right"
        // under RTL and otherwise follows its own setting.
        String titleFont = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        String titleCss = Utils.fontCss(titleFont, Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), getTitleAlign());
        String titleFontFace = Utils.fontFaceCss(titleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId)));

        String subTitleFont = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subTitleCss = Utils.fontCss(subTitleFont, Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), getTitleAlign());
        String subTitleFontFace = Utils.fontFaceCss(subTitleFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId)));

        String textFont = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        String textCss = Utils.fontCss(textFont, mTextFontSize, Settings.getGbsettingsSectionDetailTextfontColor(mSectionId), 
                mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId));
        String textFontFace = Utils.fontFaceCss(textFont, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId)));

        String fullFontFace = String.format("%s\n%s\n%s\n", titleFontFace, subTitleFontFace, textFontFace);
        article_html = article_html.replace("[FONT-FACE]", fullFontFace);
        article_html = article_html.replaceAll(Pattern.quote("[TITLEFONT]"), titleCss);
        article_html = article_html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subTitleCss);
        article_html = article_html.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId)));
        article_html = article_html.replaceAll(Pattern.quote("[TEXTFONT]"), textCss);
        // Initial size only; updateFontSize changes it later through the page's setFontSize
        // function.
        article_html = article_html.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");

        // A transparent link colour means none was set, so links fall back to the subtitle colour.
        int colorlink = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        if (colorlink == Color.TRANSPARENT) {
            colorlink = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        // From here on this variable holds the whole document, not just a colour.
        String mainAreaColor = article_html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(colorlink));

        int background_color = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(background_color));

        int borderColor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        /* If Margins are zero, Border must be invisible */
        if ((marginBottom + marginLeft + marginRight + marginTop) == 0) {
            borderColor = Color.TRANSPARENT;
        }
        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(borderColor));
        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        String gravity = Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId);
        // Auto side margins centre the separator when titles are centred; otherwise it starts at
        // the left edge.
        if (gravity.equals("center")) {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "auto");
        } else {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), "0");
        }

        // Disabling global margins removes the value entirely; otherwise the placeholder becomes
        // "0 !important".
        if (Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId)) {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0" + " !important");
        }

        mainAreaColor = mainAreaColor.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        if (mIsRtl) {
            // Adds dir="rtl" only when the template contains this exact body-and-div text, newline
            // included; any other form leaves the direction unchanged.
            mainAreaColor = mainAreaColor.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The restricted wrapper is added only for subscription articles that are not full
        // versions, matching the native overlay set up in onCreateView.
        mainAreaColor = mainAreaColor.replace("[CONTENT]", textReplacementForPremiumSticker +
                ((mArticle != null && mArticle.isAvailableForSubscription() && (!mArticle.isFullVersion()) ?
                        "<div id=\"restrictedViewWrapper\"></div>" : "")));

        GBItemPhoto gbPhoto;
        List<GBItemPhoto> images = mArticle.getImages();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                gbPhoto = images.get(i);
                if (Utils.isStringValid(gbPhoto.getUrl()))// If we have a cached version or not, html must be cleared anyway since it might be up to date when loaded
                {
                    if (mainAreaColor.contains(gbPhoto.getId())) {
                        mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("src=\"" + gbPhoto.getUrl() + "\""), "src=\"\"");
                    }
                }
            }
        }
        // Subscription articles get 14px of extra space above the title, leaving room for the
        // premium sticker.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            mainAreaColor = mainAreaColor.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        // Image shape CSS for all article images is inserted before every closing style tag.
        mainAreaColor = mainAreaColor.replaceAll("</style>", Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
        return mainAreaColor;
    }

    private String getTitleAlign() {
        // "center" stays centred; any other setting becomes "right" under RTL and "left"
        // otherwise.
        return Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "center" : (mIsRtl ? "right" : "left");
    }

    private String getYoutubeUrl(String url) {
        // Captures the text after the parameter's "=" up to the next "?" or "&"; returns null when
        // the parameter is absent.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find())
            return matcher.group(1);
        return null;
    }

    private void initYoutubeErrorObserver() {
        // Tied to the view lifecycle. Recoverable player errors show the library's error dialog
        // with request code 0, others are only logged, and in both cases a valid video URL in the
        // response is opened through a view intent.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(final Object o) {
                final YoutubePlayerActivity.YoutubeInitializationResponse res = (YoutubePlayerActivity.YoutubeInitializationResponse) o;
                if (res != null) {
                    if (res.getErrorReason() != null) {
                        if (res.getErrorReason().isUserRecoverableError()) {
                            res.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", res.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if (Utils.isStringValid(res.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), res.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * top is in pixels and becomes CSS px after division by density: top 168 at density 3 replaces
     * the first "padding-top:<digits>px" with "padding-top:56px". The page loads only if such a
     * match exists and htmlContent is non-null.
     */
    private void loadWV(int top) {
        // Avoids dividing by zero when onCreate has not set the density.
        screenDensity = screenDensity == 0.0f ? 1.0f : screenDensity;
        // With no arguments the format call returns the regex unchanged.
        String replacePadding = String.format("padding-top:\\d+px");
        htmlContent = htmlContent.replaceFirst(replacePadding, "padding-top:" + (int) (top / screenDensity) + "px");
        GBLog.d(TAG, "htmlContent = " + htmlContent);
        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        // An empty base URL or a bare "/" falls back to the app's base URL, so relative links in
        // the article resolve.
        if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Only the article id is stored; recoverBundle looks the article up again in the detail cache,
     * so it must be cached before the fragment is created. pageIndex is compared later with the
     * view model's selected index.
     */
    public static ArticleDetailClassicFragment newInstance(String sectionID, GBArticle article, int textFontSize, int bottomPadding, int pageIndex) {
        ArticleDetailClassicFragment fragment = new ArticleDetailClassicFragment();
        Bundle args = new Bundle();
        args.putString("section_id", sectionID);
        args.putString("article_id", article.getId());
        args.putInt("text_size", textFontSize);
        args.putInt("padding_bottom", bottomPadding);
        args.putInt("index", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Font size precedence: saved preference, then the "text_size" argument, then the host
     * activity's size, each used only when positive. If the cache lookup throws, mArticle stays
     * null and onCreate uses an empty page.
     */
    private void recoverBundle(Bundle args) {
        if (args != null) {
            mSectionId = args.getString("section_id");
            mArticleId = args.getString("article_id");

            try {
                mArticle = (GBArticle) DataManager.instance().getItemFromCacheForDetails(mArticleId);
            } catch (Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }
            mAditionnalPaddingBottom = args.getInt("padding_bottom");

            // Needs an attached activity; onCreate satisfies this, while the constructor call
            // passes no arguments and never reaches it.
            SharedPreferences prefs = getActivity().getSharedPreferences("GB_TEXT_FONT_SIZE", Context.MODE_PRIVATE);
            mTextFontSize = prefs.getInt("textSize", -1);

            if (mTextFontSize <= 0) {
                mTextFontSize = args.getInt("text_size", -1);

                if (mTextFontSize <= 0) {
                    if (getActivity() instanceof ArticleDetailActivity) {
                        mTextFontSize = ((ArticleDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof SearchDetailActivity) {
                        mTextFontSize = ((SearchDetailActivity) getActivity()).getmArticleTextSize();
                    } else if (getActivity() instanceof BookmarkDetailActivity) {
                        mTextFontSize = ((BookmarkDetailActivity) getActivity()).getmArticleTextSize();
                    } else {
                        // Any other host activity leaves the size as it is.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts the youtube player activity for the given video id.
     */
    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {
        // A null or empty id starts nothing and leaves music playing.
        if (videoId == null || videoId.length() == 0) {
            return;
        }
        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);
    }

    /**
     * Bottom padding adds mAditionnalPaddingBottom only when a toolbar pager colour is set: with
     * padding 36 px and extra 120 px it is 156 with a toolbar and 36 without. The fading layout is
     * inset by margin plus padding to match the text column, while the restricted view is inset by
     * margins only.
     */
    public void formatRestrictedContent() {
        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        int toolbarpageroncolor = Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId);
        int toolbarpagerbgcolor = Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId);
        int paddingBottom = ((toolbarpageroncolor == Color.TRANSPARENT && toolbarpagerbgcolor == Color.TRANSPARENT) ? paddingLeft : mAditionnalPaddingBottom + paddingLeft);
        mRestrictedContentView.setPadding(paddingLeft, 0, paddingRight, paddingBottom);

        // The fading color is the main background color + the background opacity
        // If the main background color is transparent we will use the full app bg color
        int colorStart = Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId);
        // A transparent detail background falls back to the app background colour, so the gradient
        // always fades into a visible colour.
        if (colorStart == Color.TRANSPARENT) colorStart = Settings.getGbsettingsBackgroundcolor();
        float opacity = Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId);

        int colorEnd = UiUtils.addOpacity(colorStart, opacity);

        // The gradient drawable is tinted with the background colour at the section's opacity.
        Drawable drawable = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        Drawable coloredDrawable = UiUtils.createColoredDrawable(drawable, colorEnd);
        mFadingLayout.setBackground(coloredDrawable);

        mRestrictedContentView.setBackgroundColor(Color.TRANSPARENT);

        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lpParent = (RelativeLayout.LayoutParams) mFadingLayout.getLayoutParams();
        lpParent.leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true) + paddingLeft;
        lpParent.rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true) + paddingRight;
        mFadingLayout.setLayoutParams(lpParent);

        RelativeLayout.LayoutParams lpRestrictedContentView = (RelativeLayout.LayoutParams) mRestrictedContentView.getLayoutParams();
        lpRestrictedContentView.leftMargin = Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        lpRestrictedContentView.rightMargin = Settings.getGbsettingsSectionsMarginRight(mSectionId, true);
        mRestrictedContentView.setLayoutParams(lpRestrictedContentView);
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getWebViewScrollY() {
        // Adds the web view's offset inside its parent to its own scroll offset.
        return mWebView.getScrollY() + mWebView.getTop();
    }

    @Override
    public void imageRetrieved(String id, String link) {
        GBLog.i(TAG, "Image retrieved " + link);
        if (mWebView != null) {
            String urlToLoad = String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d, %d);", id, ("file://" + link), FADE_IN_TIME, -1, (Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0));
            GBLog.d(TAG, "Load image in Webview : " + urlToLoad);
            mWebView.loadUrl(urlToLoad);
        }

        // Iframes are handled again once the image has been inserted
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    @Override
    public void loadWV() {
        int headerAdditionalOffset = 0;
        headerAdditionalOffset = navbarHeight;
        // Top offset is navbar height plus the top margin in pixels: navbar 168, margin 8 and
        // density 3 give 192, written as padding-top:64px.
        loadWV(headerAdditionalOffset + (int) (mMarginTop * screenDensity));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recoverBundle(getArguments());
        mMarginTop = Settings.getGbsettingsSectionsMarginTop(mSectionId, false);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);

        screenDensity = getResources().getDisplayMetrics().density;
        screenDensity = screenDensity == 0.0f ? 1.0f : screenDensity;
        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        if (mArticle != null) {
            htmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(htmlContent));
        } else {
            htmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Keyed by photo id in article order for the gallery interface; null photos are skipped,
        // and a duplicate id keeps its first position but the last URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> mapPhotos = new LinkedHashMap<String, GBPhotoGalleryContent>();
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0) {
            for (int i = 0, photos_nb = mArticle.getImages().size(); i < photos_nb; i++) {
                if (mArticle.getImages().get(i) != null) {
                    mapPhotos.put(((GBItemPhoto) mArticle.getImages().get(i)).getId(), new GBPhotoGalleryContent(((GBItemPhoto) mArticle.getImages().get(i)).getUrl(), ((GBItemPhoto) mArticle.getImages().get(i)).getLargeUrl()));
                }
            }
        }

        // Created once per onCreate and registered with the web view in each onStart.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), mapPhotos, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ID, container, false);
        mWebView = v.findViewById(R.id.article_webview);
        mScrollView = v.findViewById(R.id.article_scroll_view);
        mScrollView.addOnScrollChangedCallback(this);
        // Lets content scroll into the area covered by the bottom inset padding.
        mScrollView.setClipToPadding(false);

        mContentCornerBackgroundView = v.findViewById(R.id.content_corner_view);

        RelativeLayout articleContainer = v.findViewById(R.id.article_container);

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // Plugin settings use this section with all plugin methods enabled.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId,
                -1,
                pluginParams));
        if (mArticle != null) {
            mWebView.setGbHref(mArticle.getUrl());
        }
        mWebView.setPageParams(getPageParams());

        // The sticker and restricted views are found only for subscription articles, and the
        // restricted ones only when the version is partial; otherwise these fields stay null.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) v.findViewById(R.id.article_premium_sticker);
            configurePremiumSticker();
            if (!mArticle.isFullVersion()) {
                mFadingLayout = v.findViewById(R.id.overlay_view);
                mRestrictedContentView = v.findViewById(R.id.article_restricted_content_view);
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }

        // The corner background is used only for rounded shapes with a coloured background at full
        // opacity.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != Color.TRANSPARENT &&
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1f) {
            mContentCornerBackgroundView.initUI(mSectionId,
                    Settings.getGbsettingsSectionsMarginLeft(mSectionId, true),
                    Settings.getGbsettingsSectionsMarginRight(mSectionId, true));
            // With an opaque navbar the view sits just below it, and it shows at once only when
            // there is no top margin; the scroll and drag observers toggle it afterwards.
            if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                mContentCornerBackgroundView.setY(navbarHeight);
                if (mMarginTop == 0) {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        }

        initYoutubeErrorObserver();
        mPageIndexObserver = null;

        // The insets key is shared with other detail screens of this section.
        final String insetsId = mSectionId + "details";

        InsetsManager.INSTANCE.getScreenState(insetsId).observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                final int bottomInset = InsetsManager.INSTANCE.getInsetValue(insetsId);
                // Only the bottom padding changes; the other paddings are kept.
                articleContainer.setPadding(articleContainer.getPaddingLeft(), articleContainer.getPaddingTop(), articleContainer.getPaddingRight(), bottomInset);
            }
        });

        // Scoped to the activity, so all detail pages share drag, scroll and selection state.
        mViewModel = ViewModelProviders.of(requireActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                VerticalDragLayout.DragType dragType = (VerticalDragLayout.DragType) o;
                // Hides the corner background while dragging, or while scrolled less than the top
                // margin in pixels plus the navbar height when the navbar is transparent; this is
                // the same threshold onScroll uses.
                if (dragType.getTranslationY() != 0 || mScrollView.getScrollY() < (mMarginTop * screenDensity) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
                    mContentCornerBackgroundView.hideBackground();
                } else {
                    mContentCornerBackgroundView.displayBackground();
                }
            }
        });

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The web view is paused and resumed along with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onScroll(int l, int t) {
        if (getActivity() != null) {
            if (getActivity() instanceof ArticleDetailActivity) {
                ((ArticleDetailActivity) getActivity()).onScroll(l, t);
            }
            if (getActivity() instanceof BookmarkDetailActivity) {
                ((BookmarkDetailActivity) getActivity()).onScroll(l, t);
            }
            if (getActivity() instanceof SearchDetailActivity) {
                ((SearchDetailActivity) getActivity()).onScroll(l, t);
            }
        }

        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));

        if (t >= (mMarginTop * screenDensity) + (NavbarUtils.isNavbarBackgroundTransparent(mSectionId) ? navbarHeight : 0)) {
            mContentCornerBackgroundView.displayBackground();
        } else {
            mContentCornerBackgroundView.hideBackground();
        }
    }

    @Override
    public void onStart() {
        // The client and interfaces are installed on every start, before super.onStart.
        imagesRequested = false;
        final Point screenSizePixels = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // These names match the interfaces added below and the plugin interface.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if ((null != url) && (url.length() > 0)) {
                    GBLog.d(TAG, "override url: " + url);
                    try {
                        String urlVideoYoutube = getYoutubeUrl(url);
                        if (urlVideoYoutube != null) {
                            startYoutubeStandAlonePlayer(urlVideoYoutube, url);
                        } else {
                            GBLinkContextBundle contextBundle = GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId);
                            if (GBLinksManager.instance().processInternalLink(url, contextBundle)) {
                                return true;
                            }
                        }
                        return mWebView.interpretUrl(url);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                        return true;
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                List<GBItemPhoto> images = null;
                if (mArticle != null) {
                    images = mArticle.getImages();
                } else {
                    GBLog.e(TAG, "Article was not initialized");
                }
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }
                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    displayPremiumSticker();
                }

                Utils.handleDetailIframes(mWebView, mSectionId);

                if (images != null && !imagesRequested) {
                    for (GBItemPhoto gbPhoto : images) {
                        if (Utils.isStringValid(gbPhoto.getUrl())) {
                            // Each remote URL is removed from htmlContent so a later reload does
                            // not fetch it; the download is requested at the screen width and
                            // fades in through imageRetrieved.
                            htmlContent = htmlContent.replaceAll(Pattern.quote(gbPhoto.getUrl()), "");
                            DataManager.instance().getItemPhoto(gbPhoto.getId(), gbPhoto.getUrl(), ArticleDetailClassicFragment.this, screenSizePixels.x, 10);
                        }
                    }
                    imagesRequested = true;
                }

                // Removing the previous listener keeps a single listener when the page finishes
                // again.
                mScrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                        // The first layout change creates an observer that publishes scroll state
                        // whenever this page's "index" becomes selected; later layout changes
                        // publish it directly if this page is already selected.
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer() {
                                @Override
                                public void onChanged(Object o) {
                                    Integer selected = (Integer) o;
                                    if (Objects.equals(selected, getArguments().get("index"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                            mViewModel.getSelectedItemIndex().observe(getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                };
                mScrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                // The plugin web view is told the page finished before the base client runs.
                mWebView.onPageFinish(ArticleDetailClassicFragment.this);

                super.onPageFinished(view, url);
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Black with an alpha of 1 out of 255, nearly transparent.
        mWebView.setBackgroundColor(0x01000000);
        if (Utils.hasLollipop_API21()) {
            // Mixed-content mode is set only on API 21 and above, where the setting exists.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }

    /**
     * Updates the text font size of the webview.
     *
     * @param textSize the new font size value for text
     */
    public void updateFontSize(int textSize) {
        // Stored so later page finishes apply the same size; the page's setFontSize function
        // resizes text without a reload.
        mTextFontSize = textSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + textSize + ");");
        }
    }
}
