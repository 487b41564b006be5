/*
 * Renders the section's article in a web view as one HTML page. onCreate reads the RTL flag and
 * builds the page once with formatHtml, which fills a template's placeholders from the section
 * settings. It also builds the image map given to the gallery JavaScript interface. onCreateView
 * sets up the web view, registers the JavaScript interfaces, installs a client that routes taps on
 * links, and loads the page against a base URL. The article images are read from settings three
 * times: for the page, for the gallery map, and for the load calls made when the page finishes.
 * Pause and resume are passed on to the web view, and the bottom screen inset becomes the
 * container's bottom padding.
 */
package com.obvizo.v2.core.about.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.html.utils.PluginUtils;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Classic "about" page: the section's article (title, text, images) in one web view below the
 * navbar, laid out with the raw template about_html. Images are shown once loaded through the
 * page's fadeIn function, and tapping one opens the photo gallery.
 */
public class AboutListClassicFragment extends SimpleNavbarFragment {

    static final String TAG = "AboutListClassicFragment";
    static final int ID = R.layout.about_list_classic_fragment;

    /**
     * Passed as the third argument of each page-side fadeIn call.
     */
    private static final int FADE_IN_TIME = 100;

    private PluginWebView mWebView;
    private RelativeLayout mContainer;
    private String htmlContent;
    private boolean mIsRtl = false;
    /**
     * Substituted as "8px" for [PADDINGLEFT] and [PADDINGRIGHT].
     */
    private final int mPaddingLeft = 8;
    private final int mPaddingRight = 8;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Runs the delayed second pass over the iframes after the page finishes.
     */
    private final Handler mHandler = new Handler();

    public AboutListClassicFragment() {
        recoverBundle(getArguments());
    }

    public static AboutListClassicFragment newInstance(String sectionId) {
        AboutListClassicFragment fragment = new AboutListClassicFragment();
        fragment.createBundle(sectionId, -1);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * The section's article images, in article order.
     */
    private ArrayList<GBItemPhoto> getPhotos() {
        // A count of zero gives an empty list, and then no image is blanked, mapped or loaded.
        int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> photos = new ArrayList<>(imageCount);
        for (int i = 0; i < imageCount; i++) {
            photos.add(new GBItemPhoto(
                    Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
        }
        return photos;
    }

    /**
     * In LTR the setting is returned as is. In RTL, "left" becomes "right", "right" becomes "left"
     * and "center" stays. Any other value, null included, becomes "right" in RTL.
     */
    private String getTitleAlignment() {
        String titleAlign = Settings.getGbsettingsSectionsTitlealign(mSectionId);
        // RTL mirrors left and right; centered titles stay centered.
        if (!mIsRtl || "center".equals(titleAlign)) {
            return titleAlign;
        }
        return "right".equals(titleAlign) ? "left" : "right";
    }

    private String formatHtml() {
        // The title goes before the content as an h1 only when it is a valid string; otherwise the
        // page starts with the content div.
        String content = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        final String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
        if (Utils.isStringValid(title)) {
            content = "<h1>" + title + "</h1>" + content;
        }
        // The pattern only matches the lowercase "<img " followed by a space. For example, <img
        // src="a.jpg"> becomes <img max-width="100%" height=auto src="a.jpg">.
        content = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Newlines are formatted first, then iframes are wrapped, and then YouTube iframes are
        // handled, each step working on the previous result.
        content = Utils.handleYoutubeIframe(Utils.encapsulateIframes(Utils.formatNewLinesInContent(content)), mSectionId);

        String html = DataManager.instance().getStringFromResources(R.raw.about_html);
        // Without the template, the bare content fragment is returned, so the text still shows
        // with no styling.
        if (html == null) {
            return content;
        }
        // String.replace swaps every "</style>", so the custom CSS follows each template style
        // block and wins CSS ties over the template's rules.
        if (Settings.getGbsettingsSectionsCustomcss(mSectionId) != null) {
            html = html.replace("</style>", "</style><style type=\"text/css\">" + Settings.getGbsettingsSectionsCustomcss(mSectionId) + "</style>");
        }

        // This viewport keeps the page at device width and blocks zooming.
        html = html.replace("[VIEWPORT]", "width=device-width user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1");
        // Pattern.quote makes the bracketed placeholder match literally instead of as a regex
        // character class.
        html = html.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");
        html = html.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
        html = html.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), "8px");

        String titleFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String titleFontCss = Utils.fontCss(titleFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsTitlefontColor(mSectionId), getTitleAlignment());
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String subtitleFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);
        String subtitleFontCss = Utils.fontCss(subtitleFontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), getTitleAlignment());
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        String textFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        // Body text aligns right in RTL and left otherwise, whatever the title alignment setting
        // says.
        String textFontCss = Utils.fontCss(textFontType, fontSize, Settings.getGbsettingsSectionsTextfontColor(mSectionId), mIsRtl ? "right" : "left");
        String textFontFaceCss = Utils.fontFaceCss(textFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));

        // The three @font-face rules, for title, subtitle and text, fill the single [FONT-FACE]
        // slot, one per line.
        html = html.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
        html = html.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        html = html.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        // The info text uses the same CSS as the subtitle.
        html = html.replaceAll(Pattern.quote("[INFOSFONT]"), subtitleFontCss);
        html = html.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        html = html.replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // An unset link colour takes the subtitle colour.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }
        html = html.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The list background colour, with the section's opacity setting applied, becomes the page
        // background.
        int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        html = html.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(background));
        // Border colour 0 with a 0px width, so the template's borders are not drawn.
        html = html.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0)).replaceAll(Pattern.quote("[BORDER_WIDTH]"), "0px");
        html = html.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        html = html.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // When global margins are disabled the slot becomes empty; otherwise it becomes "0
        // !important".
        html = html.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        html = html.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // Takes effect only if the template holds exactly this body and main div text, newline
        // included.
        if (mIsRtl) {
            html = html.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content goes in after every placeholder, so text holding one is left as it is.
        html = html.replace("[CONTENT]", content);

        // Only the exact src="url" text is blanked. For example, src="img/a.jpg" becomes src="",
        // and images without a valid URL keep their src.
        ArrayList<GBItemPhoto> photos = getPhotos();
        for (GBItemPhoto photo : photos) {
            // Article images start empty; onPageFinished fills them in through fadeIn.
            if (Utils.isStringValid(photo.getUrl())) {
                html = html.replaceAll(Pattern.quote("src=\"" + photo.getUrl() + "\""), "src=\"\"");
            }
        }
        // Shape CSS goes before every "</style>", including the custom CSS block when one was
        // added above.
        html = html.replaceAll("</style>", Utils.generateDetailImagesShapeCss(photos, Settings.getGbsettingsSectionsShape(mSectionId)) + "\n </style>");
        return html;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before formatHtml, because getTitleAlignment and the text alignment both
        // read it.
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        htmlContent = formatHtml();

        // Gallery data: every article image, keyed by its id, in article order.
        LinkedHashMap<String, GBPhotoGalleryContent> imageList = new LinkedHashMap<>();
        for (GBItemPhoto photo : getPhotos()) {
            imageList.put(photo.getId(), new GBPhotoGalleryContent(photo.getUrl(), photo.getLargeUrl()));
        }
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageList, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(ID, getContentView(), true);

        mContainer = view.findViewById(R.id.about_container);
        mWebView = view.findViewById(R.id.about_webview);
        // Every plugin method is opened to this page through PluginParams.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, new PluginParams().setAllMethodsAccess(true)));

        // The page starts below the navbar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // Read after super.onCreateView, which sets up the navbar whose height this margin takes.
        params.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(params);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for the fadeIn calls and the registered interfaces. From API 21,
        // mixed content runs in compatibility mode.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // These names must match the list in getJavascriptInterfaceNames below.
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // The names given to addJavascriptInterface above.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Iframes are sized here once, then again after the delayed pass.
                Utils.handleDetailIframes(mWebView, mSectionId);
                for (GBItemPhoto photo : getPhotos()) {
                    // Images without a valid URL are skipped, since their src was never blanked.
                    if (mWebView == null || !Utils.isStringValid(photo.getUrl())) continue;
                    String localUrl = "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl());
                    mWebView.loadUrl(String.format(Locale.US, "javascript:fadeIn('%s', '%s', %d, %d);", photo.getId(), localUrl, FADE_IN_TIME, -1));
                }
                // Iframes get their size again once the images have pushed the layout.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.handleDetailIframes(mWebView, mSectionId);
                    }
                }, 1000);
                // The web view's own finish handling runs before the base client's.
                mWebView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty or null URL is consumed, so the web view loads nothing.
                if (url == null || url.length() == 0) {
                    return true;
                }
                try {
                    // Links of the app first, then YouTube links, then the web view's own rules.
                    if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                        return true;
                    }
                    String videoId = PluginUtils.Companion.getYoutubeUrl(url);
                    if (videoId != null) {
                        PluginUtils.Companion.startYoutubeStandAlonePlayer(getActivity(), videoId, url);
                        return true;
                    }
                    // For other URLs, PluginWebView.interpretUrl decides, and its answer is
                    // returned as is.
                    return mWebView.interpretUrl(url);
                } catch (Exception e) {
                    GBLog.w(TAG, e.getMessage());
                }
                // After an exception the URL is still consumed, so the web view does not navigate.
                return true;
            }
        });

        // Hands the web view to the drag layout as the view it scrolls.
        mDragLayout.attachScrollableView(mWebView);

        String baseUrl = Settings.getGbsettingsWebviewbaseurl();
        // An empty base url or a bare "/" falls back to the app's base url.
        if (!Utils.isStringValid(baseUrl) || baseUrl.trim().contentEquals("/")) {
            baseUrl = GBLinksManager.getAppBaseURL();
        }
        // The base URL lets relative paths in the page resolve, and the HTML is read as UTF-8.
        mWebView.loadDataWithBaseURL(baseUrl, htmlContent, "text/html", "UTF-8", null);

        return view;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // Only the bottom padding changes; the left, top and right paddings are kept.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mContainer.setPadding(mContainer.getPaddingLeft(), mContainer.getPaddingTop(), mContainer.getPaddingRight(), bottomInset);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing pause and resume on lets the web view pause and restart its page processing,
        // JavaScript included, with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Vertical scroll of the page, read by the gallery to place its opening animation.
     */
    public int getScrollY() {
        // Returns 0 while the web view is not yet created.
        return mWebView != null ? mWebView.getScrollY() : 0;
    }
}
