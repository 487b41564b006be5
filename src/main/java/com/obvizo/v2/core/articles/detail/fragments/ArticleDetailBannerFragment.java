/*
 * Turns one cached article into a scrollable detail page with a native header banner above a
 * WebView. onCreate reads the arguments, computes the layout sizes and builds the full HTML
 * document, choosing and removing the banner image from the body along the way. onCreateView
 * places the header, the WebView, the optional premium sticker, the restricted-content overlay and
 * the rounded corner view, and subscribes to insets, drag and YouTube error LiveData. onStart
 * installs the WebView client and JavaScript bridges. After the page finishes loading, article
 * images are fetched through DataManager and faded in with JavaScript, while onScroll shrinks and
 * pins the header and reports an adjusted offset to the hosting activity and the shared
 * DetailsViewModel. Fields written in onCreate (hasHeaderImage, imageContainerInitialHeight,
 * cornerViewHeight, navbarHeight) are read by every later step, so the lifecycle order matters.
 */
package com.obvizo.v2.core.articles.detail.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.obvizo.v2.core.common.viewgroups.GBRelativeLayout;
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
import com.obvizo.v2.data.SettingsConstants;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives DataManager image callbacks through imageRetrieved and scroll events from its own
 * ObservableScrollView through onScroll, which onCreateView registers.
 */
public class ArticleDetailBannerFragment extends ContentWebViewBaseFragment implements
        IDataManager.ImageListener, ObservableWebView.OnScrollChangedCallback {
    /**
     * Rounded-corner strip drawn where the content meets the header. It is set up only when the
     * section shape is not sharp and the list background is an opaque colour; configureCornerView
     * and onScroll move it along Y.
     */
    protected ContentCornerBackgroundView contentCornerBackgroundView;
    /* package */static final String TAG = "ArticleDetailBannerFragment";
    /**
     * Layout resource inflated in onCreateView; every view looked up there must exist in it.
     */
    static final int ID = R.layout.article_content_detail_banner_fragment;

    protected String mSectionId;
    /**
     * Section HTML template. Its [CONTENT] placeholder receives the article body in formatHtml,
     * and the template may also carry [TITLE].
     */
    protected String mHtmlTemplate;

    /**
     * Loaded from the DataManager details cache by id in recoverBundle; stays null when that
     * lookup fails.
     */
    protected GBArticle mArticle;
    private String mArticleId;
    /**
     * Finished HTML document produced by formatHtml and loaded by loadWV; it is "" when no article
     * could be recovered.
     */
    private String mHtmlContent;

    private PluginWebView mWebView;
    private ObservableScrollView mScrollView;
    public GBSettingsShape mBackgroundShape;

    /**
     * Body text size in px. recoverBundle takes the first positive value from the shared
     * preference, then the argument, then the hosting detail activity.
     */
    private int mTextFontSize = 0;

    /**
     * Header area height in px. It stays 1 until onCreate sets it to screen width / 1.5 plus
     * mAdditionalImageContainerHeight, so a 1080 px wide screen gives 720.
     */
    public float imageContainerInitialHeight = 1;
    /**
     * Passed as the third argument of the page's fadeIn call in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;
    /**
     * Gallery bridge exposed to the page as "GalleryPicture". The header click listener also uses
     * it, and onCreateView may reorder its map.
     */
    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    /**
     * Extra px added to the header height in onCreate; it only has an effect if it is set before
     * onCreate runs.
     */
    public int mAdditionalImageContainerHeight = 0;
    /**
     * Starts true. getFirstImageAndReplaceInHTML or onCreateView set it to false when no banner is
     * found, and nothing here sets it back to true. It selects the layout branch in onCreateView,
     * configureCornerView, configurePremiumSticker and onScroll.
     */
    public boolean hasHeaderImage = true;
    /**
     * Collapsed navbar height when the navbar is opaque and this is not the no-navbar subclass;
     * otherwise 0. The header container is pushed down by this amount.
     */
    protected int imageContainerTopMargin = 0;
    /**
     * Overlap in px between the header and the content, used for the rounded corners. It is
     * non-zero only under the same shape, colour and opacity rule that enables the corner view.
     */
    protected int cornerViewHeight = 0;
    private GBRelativeLayout mImageHeaderContainer;
    public PremiumStickerView mPremiumStickerView;
    /**
     * These four paddings are CSS px values for the template. Native views convert them with
     * UiUtils.convertDpToPixel.
     */
    public int mPaddingLeft = 12;
    public int mPaddingRight = 12;
    public int mPaddingTop = 8;
    public int mPaddingBottom = 4;
    /**
     * Display density, used to turn the sticker height in px into CSS px. onCreate replaces a 0
     * value with 1.
     */
    private float screenDensity;
    /**
     * Bottom padding in px taken from the arguments. formatHtml turns it into the dp value used as
     * [PADDINGBOTTOM], and formatRestrictedContent may add it to the restricted view.
     */
    public int mAditionnalPaddingBottom = 0;

    /**
     * Makes sure images are requested once per start: onStart clears it, and onPageFinished sets
     * it after issuing the requests.
     */
    private boolean imagesRequested;

    private RestrictedContentView mRestrictedContentView;
    private FrameLayout mFadingLayout;

    /**
     * CSS border width in px for the [BORDER_WIDTH] placeholder.
     */
    private static int BORDER_WIDTH = 1;

    /**
     * Collapsed navbar height from NavbarUtils, set in onCreate. It is used in every header and
     * corner offset calculation.
     */
    public int navbarHeight;
    public boolean mIsRtl = false;

    /**
     * Banner image source chosen by getFirstImageAndReplaceInHTML. An empty value in onCreateView
     * means there is no header.
     */
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    /**
     * Gallery key for the banner. onCreateView may replace it with the synthetic "header" key.
     */
    private String mHeaderImageId = null;
    protected RelativeLayout mScrollViewContent;
    /**
     * Created lazily on the first layout change after a page load. onCreateView sets it back to
     * null so each new view observes again.
     */
    private Observer mPageIndexObserver = null;
    /**
     * Stored so onPageFinished can remove the previous listener before adding a new one, which
     * keeps a single listener across reloads.
     */
    private View.OnLayoutChangeListener mLayoutChangeListener = null;
    private ImageView imageHeader;

    /**
     * Activity-scoped model shared with sibling pages; it carries the drag type, the selected
     * index and the scroll state.
     */
    private DetailsViewModel mViewModel;

    /**
     * Bound to the looper of the thread that creates the fragment; used for the delayed iframe
     * pass in imageRetrieved.
     */
    private Handler mHandler = new Handler();

    public ArticleDetailBannerFragment() {
        // Arguments are not set yet at construction, so getArguments() returns null and
        // recoverBundle stops at its null check. onCreate reads the bundle again.
        recoverBundle(getArguments());
    }

    private void displayPremiumSticker() {
        // The call goes through JavaScript, so it only has an effect after the page has loaded;
        // onPageFinished is the caller.
        if (mWebView != null) {
            // Converts the sticker height from px to CSS px. A 66 px sticker at density 3 sends
            // updatePremiumStickerHeight(22.0).
            mWebView.loadUrl("javascript:updatePremiumStickerHeight(" +getPremiumStickerHeight()/ screenDensity + ");");
        }
    }

    /**
     * Picks the banner image in priority order: the featured image id, then the first array image
     * if the section setting allows it, then the first <img> in the body. It returns the HTML with
     * that image removed or hidden. When nothing qualifies it clears hasHeaderImage and returns
     * the HTML unchanged.
     */
    private String getFirstImageAndReplaceInHTML(String html) {
        String featuredImage = mArticle.getIsfeatured();
        if (Utils.isStringValid(featuredImage)) {
            List<GBItemPhoto> imageList = mArticle.getImages();
            int imageListSize = imageList.size();
            for (int i = 0; i < imageListSize; i++) {
                // Once a match sets mHeaderImageUrl, later images are skipped, so the first image
                // whose id equals the featured id wins.
                if (mHeaderImageUrl == null) {
                    if (featuredImage.contentEquals(imageList.get(i).getId())) {
                        mHeaderImageUrl = imageList.get(i).getUrl();
                        mLargeHeaderImageUrl = imageList.get(i).getLargeUrl();
                        mHeaderImageId = imageList.get(i).getId();
                    }
                }
            }
            // If the featured id matches no image with a URL, the other strategies are not tried
            // and the method falls through to "no header".
            if (Utils.isStringValid(mHeaderImageUrl)) {
                return removeImageInHTMLWithID(html, featuredImage);
            }
        } else if (Settings.getGbsettingsSectionsUsefirstarrayasbanner(mSectionId)
                && mArticle.getImages().size() > 0
                && Utils.isStringValid(mArticle.getImages().get(0).getUrl())) {
            // Second strategy: the first image of the article array, removed from the body by its
            // id.
            mHeaderImageUrl = mArticle.getImages().get(0).getUrl();
            mLargeHeaderImageUrl = mArticle.getImages().get(0).getLargeUrl();
            mHeaderImageId = mArticle.getImages().get(0).getId();
            featuredImage = mArticle.getImages().get(0).getId();
            html = removeImageInHTMLWithID(html, featuredImage);
            return html;
        } else {
            // Third strategy: scan the raw HTML for the first image tag with a quoted src.
            if (html.contains("<img")) {
                // Captures the quoted src value. For <img class="a" src="p.jpg" id="x"> group 1 is
                // p.jpg.
                Pattern imgWithSRCRX = Pattern.compile("<img[^>]*src=['\"]([^'\"]+)['\"][^>]*>");
                Matcher m = imgWithSRCRX.matcher(html);
                if (m.find()) {
                    String src = m.group(1);
                    GBLog.d(TAG, "src found = " + m.group(1));

                    // The id is searched only inside the matched tag text (m.group()), so an id
                    // from another tag cannot be picked up.
                    Pattern imgWithWithIDRX = Pattern.compile("<img[^>]*id=['\"]([^'\"]+)['\"][^>]*>");
                    Matcher idMatcher = imgWithWithIDRX.matcher(m.group());
                    if (idMatcher.find()) {
                        mHeaderImageId = idMatcher.group(1);
                        GBLog.d(TAG, "id found = " + m.group(1));
                    } else {
                        // When the tag has no id attribute, the id comes from the article image
                        // whose URL equals the src exactly.
                        for (GBItemPhoto image : mArticle.getImages()) {
                            if (Utils.isStringValid(image.getUrl())
                                    && image.getUrl().contentEquals(src)) {
                                mHeaderImageId = image.getId();
                                break;
                            }
                        }
                    }
                    // Without an id the tag stays visible and no banner is used, because the
                    // gallery needs a key for the image.
                    if (Utils.isStringValid(mHeaderImageId)) {
                        mHeaderImageUrl = src;
                        // The tag is hidden, not removed. replaceFirst hits the first "<img" text
                        // in the whole body.
                        return html.replaceFirst("<img", "<img style=\"display:none;\"");
                    }
                } else {
                    GBLog.d(TAG, "src not found");
                }
            }
        }
        // Reached from every branch that did not return, including a featured id without a match.
        hasHeaderImage = false;
        return html;
    }

    private String getTitleAlign() {
        // Center alignment wins even in RTL; otherwise titles follow the reading direction.
        if (Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) {
            return "center";
        }
        return mIsRtl ? "right" : "left";
    }

    private String getYoutubeUrl(final String linkUrl) {
        String videoUrl = null;
        // Captures the value of the pattern's query parameter up to the next ? or &. For
        // ...&<param>=abc12&t=5 the result is abc12; with no match the method returns null.
        Pattern youtubeURLRX = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher m = youtubeURLRX.matcher(linkUrl);
        if (m.find()) {
            videoUrl = m.group(1);
        }
        return videoUrl;
    }

    private void initYoutubeErrorObserver() {
        // Uses the view lifecycle owner, so this may only be called once the view exists;
        // onCreateView calls it and the observer is dropped when the view is destroyed.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(ArticleDetailBannerFragment.this.getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if (response.getErrorReason() != null) {
                        // Recoverable player errors show the error dialog; any other error is only
                        // logged.
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    // A video URL in the response is handed to IntentUtils.doActionView even when
                    // an error was reported.
                    if (Utils.isStringValid(response.getVideoUrl())) {
                        IntentUtils.doActionView(ArticleDetailBannerFragment.this.getActivity(), response.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * Only the article id goes into the arguments, so the article must be in DataManager's details
     * cache when recoverBundle looks it up.
     */
    public static ArticleDetailBannerFragment newInstance(String section_id_in, GBArticle article,
                                                          int text_size_in, int padding_bottom_in, String htmlTemplate, int index) {
        ArticleDetailBannerFragment articleDetailFragment = new ArticleDetailBannerFragment();
        articleDetailFragment.setArguments(articleDetailFragment.buildArgumentsBundle(section_id_in,
                article, text_size_in, padding_bottom_in, htmlTemplate, index));
        return articleDetailFragment;
    }

    /**
     * Restores the fields from the arguments bundle; a null bundle leaves everything at its
     * defaults. It needs an attached activity for the shared preferences lookup.
     */
    private void recoverBundle(Bundle bundle) {
        if (bundle != null) {
            mSectionId = bundle.getString("section_id");
            mArticleId = bundle.getString("article_id");
            try {
                // A failed lookup or cast is logged and leaves mArticle null; onCreate then uses
                // empty HTML.
                mArticle = (GBArticle)DataManager.instance().getItemFromCacheForDetails(mArticleId);
            } catch (Exception e) {
                GBLog.e(TAG, "Article could not be recovered");
            }
            mAditionnalPaddingBottom = bundle.getInt("padding_bottom");
            mHtmlTemplate = bundle.getString("htmlTemplate");
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(
                    "GB_TEXT_FONT_SIZE", Activity.MODE_PRIVATE);
            // Font size precedence: a stored preference of 18 is used as is; if it is missing (-1)
            // and the argument is 16, 16 is used; otherwise the hosting detail activity supplies
            // the size.
            mTextFontSize = sharedPreferences.getInt("textSize", -1);
            if (mTextFontSize > 0) {
                return;
            }
            mTextFontSize = bundle.getInt("text_size", -1);
            if (mTextFontSize > 0) {
                return;
            }

            // If the activity is none of the three detail types, the last value read from the
            // arguments is kept.
            Activity activity = getActivity();
            if (activity instanceof ArticleDetailActivity) {
                mTextFontSize = ((ArticleDetailActivity) activity).getmArticleTextSize();
            } else if (activity instanceof SearchDetailActivity) {
                mTextFontSize = ((SearchDetailActivity) activity).getmArticleTextSize();
            } else if (activity instanceof BookmarkDetailActivity) {
                mTextFontSize = ((BookmarkDetailActivity) activity).getmArticleTextSize();
            }
        }
    }

    private String removeImageInHTMLWithID(String html, String id) {
        // The id is placed directly in the pattern, so only tags whose id attribute is
        // double-quoted and equal to it match.
        Pattern imgWithWithIDRX = Pattern.compile("<img[^>]*id=\"" + id + "\"[^>]*>");
        Matcher m = imgWithWithIDRX.matcher(html);
        // Removes every matching tag. String.replace also drops any identical copy of the same tag
        // text.
        while (m.find()) {
            html = html.replace(m.group(), "");
            GBLog.d(TAG, "id found = " + id);
        }
        return html;
    }

    private void startYoutubeStandAlonePlayer(String videoId, String url) {
        // A null or empty video id starts nothing.
        if (videoId != null && videoId.length() != 0) {
            // show the inApp YouTube player
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, url);
        }
    }

    /**
     * The keys must match the ones recoverBundle reads. A null template is replaced with the
     * section's configured detail template.
     */
    protected Bundle buildArgumentsBundle(String sectionId, GBArticle article, int textSize,
                                          int paddingBottom, String htmlTemplate, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("section_id", sectionId);
        bundle.putString("article_id", article.getId());
        bundle.putInt("text_size", textSize);
        bundle.putInt("padding_bottom", paddingBottom);
        if (htmlTemplate == null) {
            htmlTemplate = Settings.getGbsettingsSectionDetailHtmltemplate(sectionId);
        }
        bundle.putString("htmlTemplate", htmlTemplate);
        // Page position, compared with the view model's selected index so only the visible page
        // reports its scroll state.
        bundle.putInt("index", index);
        return bundle;
    }

    /**
     * Places the corner strip at the bottom edge of the header. With a 720 px header, a 24 px
     * corner and an opaque 168 px navbar, Y = 720 - 24 + 168 = 864; with a transparent navbar it
     * is 696.
     */
    protected void configureCornerView() {
        if (hasHeaderImage) {
            contentCornerBackgroundView.setY(imageContainerInitialHeight - cornerViewHeight + (isNavbarTransparent(false) ? 0 : navbarHeight));
        } else {
            contentCornerBackgroundView.setY(navbarHeight);
            // Without a header, the background shows at once only under an opaque navbar; with a
            // transparent one, onScroll shows it after the user scrolls past navbarHeight.
            if (!isNavbarTransparent(true)) {
                contentCornerBackgroundView.displayBackground();
            }
        }
    }

    protected void configurePremiumSticker() {
        mPremiumStickerView.setVisibility(View.VISIBLE);
        // Center if the section centres titles, else right for RTL, else the configured alignment.
        mPremiumStickerView.setAlignment((Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center")) ? "center" : (mIsRtl ? "right" : Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId)));

        int paddingLeft = UiUtils.convertDpToPixel(mPaddingLeft);
        int paddingRight = UiUtils.convertDpToPixel(mPaddingRight);
        // Fixed 22 dp top space; the bottom padding is 0 so the sticker sits directly on the
        // content.
        int topMargin = UiUtils.convertDpToPixel(22f);
        int paddingBottom = 0;
        mPremiumStickerView.setPadding(paddingLeft, topMargin, paddingRight, paddingBottom);
        mPremiumStickerView.setBackgroundColor(Color.TRANSPARENT);
        // Lines the sticker up with the top of the content. With the numbers above it is 720 + 168
        // - 24 = 864, and navbarHeight without a header. It relies on hasHeaderImage as set in
        // onCreate.
        mPremiumStickerView.setY(hasHeaderImage ? imageContainerInitialHeight + imageContainerTopMargin - cornerViewHeight : navbarHeight);
    }

    /**
     * Builds the page in two stages. The section template is filled with the article body and
     * extra blocks, then the raw article_html resource has its style placeholders replaced before
     * that content is inserted.
     */
    protected String formatHtml() {
        GBLog.i(TAG, "formatHtml ");
        // The argument arrives in px while the template expects CSS px, so it is converted to dp.
        mPaddingBottom = (int) UiUtils.convertPixelsToDp(mAditionnalPaddingBottom, getActivity());
        String contentHTML = mArticle.getContent();
        // Also sets the header fields and hasHeaderImage, which the rest of this method and the
        // view setup read.
        String formatedHTML = getFirstImageAndReplaceInHTML(contentHTML);
        String templateWithContent = mHtmlTemplate.replace("[CONTENT]", Utils.formatNewLinesInContent(formatedHTML));
        // Runs the article's tag substitution, adds max-width and height attributes to every
        // <img>, then applies the two Utils iframe passes for this section.
        String h5TemplateWithContent = Utils.handleYoutubeIframe(Utils.encapsulateIframes(mArticle.replaceTagsInString(templateWithContent).replaceAll("<img ", "<img max-width=\"100%\" height=auto ")), this.mSectionId );
        // Only the infos subclass, and only when there is no banner and the template has no
        // [TITLE], gets an infos block prepended.
        if (this instanceof ArticleDetailBannerInfosFragment && !hasHeaderImage && !mHtmlTemplate.contains("[TITLE]")) {
            // Literal backslash-n sequences in the setting become <br /> line breaks.
            String infosHtml = "<br /><div class=\"date\">" + Settings.getGbsettingsSectionDetailInfoscontenttype(mSectionId).replace("\\n", "<br />") + "</div>";
            infosHtml = infosHtml.replace("[TITLE]", "<h1>[TITLE]</h1>");
            infosHtml = mArticle.replaceTagsInString(infosHtml);
            if (mArticle != null && mArticle.isAvailableForSubscription()) {
                infosHtml = "<div id=\"premiumStickerWrapper\"></div>" + infosHtml;
            }
            h5TemplateWithContent = infosHtml + h5TemplateWithContent;
        }

        // Premium articles get an empty premiumStickerWrapper div in front unless the article body
        // already contains one.
        if (!formatedHTML.contains("premiumStickerWrapper") && mArticle != null && mArticle.isAvailableForSubscription()) {
            h5TemplateWithContent = "<div id=\"premiumStickerWrapper\"></div>" + h5TemplateWithContent;
        }

        String template = DataManager.instance().getStringFromResources(R.raw.article_html);

        String sectionCSSTemplate = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        // String.replace puts the section CSS after every </style> in the template.
        if (sectionCSSTemplate != null)
            template = template.replace("</style>", "</style>" + "<style type=\"text/css\">" + sectionCSSTemplate + "</style>");

        // Hides all images with CSS when the section hides photos.
        if (Settings.getGbsettingsSectionDetailHidephotos(mSectionId)) {
            template = template.replace("</style>", "\n" + "img {\n" + "display:none\n" + "}\n"
                    + "</style>");
        }
        // Fixes the viewport at device width with zoom disabled.
        template = template.replace(
                "[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1",
                        "device-width"));

        // Pattern.quote makes the square brackets match literally.
        template = template.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        template = template.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        int paddingTop = mPaddingTop;
        int paddingBottom = mPaddingBottom;
        // Premium articles drop the top padding and articles that are not the full version drop
        // the bottom padding.
        if (mArticle.isAvailableForSubscription()) {
            paddingTop = 0;
        }
        if (!mArticle.isFullVersion()) {
            paddingBottom = 0;
        }
        template = template.replaceAll(Pattern.quote("[PADDINGTOP]"), paddingTop + "px");
        template = template.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), paddingBottom + "px");

        // Top corners use the shape radius converted to CSS px; bottom corners stay square.
        int radiusForShape = (int) UiUtils.convertPixelsToDp(GBUiUtils.INSTANCE.getRadiusForShape(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape)));
        template = template.replaceAll(Pattern.quote("[RADIUSTOPLEFT]"), radiusForShape + "px");
        template = template.replaceAll(Pattern.quote("[RADIUSTOPRIGHT]"), radiusForShape + "px");
        template = template.replaceAll(Pattern.quote("[RADIUSBOTTOMLEFT]"), "0px");
        template = template.replaceAll(Pattern.quote("[RADIUSBOTTOMRIGHT]"), "0px");

        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        // Title and subtitle share getTitleAlign, so both centre or follow the reading direction
        // together.
        String titlefontCSS = Utils.fontCss(titleFontType,
                Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId), getTitleAlign());
        String titleFontUrl = DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
        String titleFontFaceCss = Utils.fontFaceCss(titleFontType, titleFontUrl);

        String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        String subtitleFontCss = Utils.fontCss(subtitleFontType,
                Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId),
                Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId), getTitleAlign());
        String subtitleFontUrl = DataManager.instance().getItemsAbsoluteUrl(
                Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontType, subtitleFontUrl);

        String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        // Body text uses mTextFontSize and is forced to right alignment in RTL.
        String textFontCss = Utils.fontCss(textFontType, mTextFontSize,
                Settings.getGbsettingsSectionDetailTextfontColor(mSectionId),
                (mIsRtl ? "right" : Settings.getGbsettingsSectionDetailTextfontAlign(mSectionId)));
        String textFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));
        String textFontFaceCss = Utils.fontFaceCss(textFontType, textFontUrl);
        // Puts the three @font-face blocks (title, subtitle, text) into the single [FONT-FACE]
        // slot.
        template = template.replace("[FONT-FACE]",
                String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));

        template = template.replaceAll(Pattern.quote("[TITLEFONT]"), titlefontCSS);
        template = template.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);

        String subtitlefontColor = UiUtils.colorForCss(Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId));
        template = template.replaceAll(Pattern.quote("[SUBTITLECOLOR]"), subtitlefontColor);
        template = template.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);

        // Same size as the body font, for template rules that use [FONTSIZE] directly.
        template = template.replaceAll(Pattern.quote("[FONTSIZE]"), mTextFontSize + "px");


        int linkcolor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 falls back to the subtitle colour.
        if (linkcolor == 0)
            linkcolor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String textFontColorCss = UiUtils.colorForCss(linkcolor);
        template = template.replaceAll(Pattern.quote("[LINKCOLOR]"), textFontColorCss);

        // Background colour with the section opacity combined into one CSS colour.
        int colorAlpha = UiUtils.addOpacity(Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        String colorAlphaCss = UiUtils.colorForCss(colorAlpha);
        template = template.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), colorAlphaCss);

        // The configured border color is read but not applied
        Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        int borderColor = Color.TRANSPARENT;
        String borderColorCss = UiUtils.colorForCss(borderColor);
        template = template.replaceAll(Pattern.quote("[BORDERCOLOR]"), borderColorCss);
        template = template.replaceAll(Pattern.quote("[BORDER_WIDTH]"), BORDER_WIDTH + "px");

        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        String separatorcolorCss = UiUtils.colorForCss(separatorcolor);
        template = template.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), separatorcolorCss);
        // Centered titles centre the separator with auto side margins; otherwise the margin is 0.
        template = template.replaceAll(Pattern.quote("[SEPARATORMARGINLR]"), Settings.getGbsettingsSectionsDetailTitleandinfosalign(mSectionId).equals("center") ? "auto" : "0");
        SettingsConstants.SeparatorType separatorType = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        String separatorTypeCss = UiUtils.borderTypeForCss(separatorType);
        template = template.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), separatorTypeCss);

        boolean disableGlobalMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        // Disabling global margins leaves the placeholder empty; otherwise "0 !important" is
        // inserted.
        if (disableGlobalMargins) {
            template = template.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        } else {
            template = template.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important");
        }

        //Add blockquote format
        template = template.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // Needs this exact text in the raw resource; if it is absent the dir attribute is not
        // added.
        if (mIsRtl) {
            template = template.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The content goes in after every placeholder is filled, so bracketed text inside the
        // article is never replaced.
        template = template.replace("[CONTENT]", h5TemplateWithContent);
        List<GBItemPhoto> images = mArticle.getImages();
        if (images != null) {
            for (GBItemPhoto image : images) {
                if (Utils.isStringValid(image.getUrl())) {
                    template = template.replaceAll(Pattern.quote("src=\"" + image.getUrl() + "\""), "src=\"\"");
                }
            }
        }

        // Premium articles get a 14px title top margin; everyone else gets an empty slot.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            template = template.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "margin-top:14px;");
        } else {
            template = template.replaceAll(Pattern.quote("[TITLE_TOP_MARGIN]"), "");
        }

        // Shape CSS goes before every </style>, after any section CSS inserted earlier.
        String shapeCSS = Utils.generateDetailImagesShapeCss(images, Settings.getGbsettingsSectionsShape(mSectionId));
        template = template.replaceAll("</style>", shapeCSS + "\n </style>");

        return template;
    }

    /**
     * Pads the restricted-content view. Left and right are the section margin plus the content
     * padding in px, and the bottom starts equal to the left padding.
     */
    public void formatRestrictedContent() {
        int leftPadding = Settings.getGbsettingsSectionsMarginLeft(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingLeft);
        int rightPadding = Settings.getGbsettingsSectionsMarginRight(mSectionId, false) + UiUtils.convertDpToPixel(mPaddingRight);
        int bottomPadding = leftPadding;
        // The extra bottom padding is added when it equals the toolbar height or the pager toolbar
        // has either colour set.
        if (mAditionnalPaddingBottom == getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                || Settings.getGbsettingsSectionDetailToolbarPagerOncolor(mSectionId) != 0
                || Settings.getGbsettingsSectionDetailToolbarPagerBackgroundcolor(mSectionId) != 0) {
            bottomPadding += mAditionnalPaddingBottom;
        }
        mRestrictedContentView.setPadding(leftPadding, 0, rightPadding, bottomPadding);

        // A list background colour of 0 falls back to the app background colour, then the section
        // opacity is applied.
        int colorAlpha = UiUtils.addOpacity(
                Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0 ?
                        Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) : Settings.getGbsettingsBackgroundcolor(),
                Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId));
        // The overlay gradient and the restricted view use the same colour, so the fade blends
        // into the panel.
        Drawable gradientBackground = DataManager.getVectorDrawableFromResource(R.drawable.gradient_overlay);
        gradientBackground = UiUtils.createColoredDrawable(gradientBackground, colorAlpha);
        mFadingLayout.setBackground(gradientBackground);
        mRestrictedContentView.setBackgroundColor(colorAlpha);
        mFadingLayout.setVisibility(View.VISIBLE);
        mRestrictedContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Key for this section's detail screen in InsetsManager.
     */
    protected String getInsetsId() {
        return this.mSectionId + "details";
    }

    protected int getPremiumStickerHeight() {
        return mPremiumStickerView.getHeight();
    }

    public String getSectionId() {
        return mSectionId;
    }

    /**
     * Absolute scroll offset: the WebView's own scroll plus its top and its parent's top. The
     * parent must be a RelativeLayout.
     */
    public int getWebViewScrollY() {
        return mWebView.getScrollY() + mWebView.getTop()
                + ((RelativeLayout) mWebView.getParent()).getTop();
    }

    @Override
    public void imageRetrieved(String imageId, String imagePath) {
        GBLog.i(TAG, "Image retrieved " + imagePath);
        if (mWebView != null) {
            String filepath = "javascript:fadeIn('%s', '%s', %d, %d, %d);";
            filepath = String.format(Locale.US, filepath, imageId, "file://" + imagePath,
                    FADE_IN_TIME, -1, Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0);

            GBLog.d(TAG, "Load image in Webview : " + filepath);
            mWebView.loadUrl(filepath);
        }
        // Every retrieved image schedules another iframe pass one second later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    public void initCornerView() {
        contentCornerBackgroundView.initUI(mSectionId);
        contentCornerBackgroundView.setVisibility(View.VISIBLE);
    }

    /**
     * true checks only the navbar background; false checks the navbar as a whole.
     */
    protected boolean isNavbarTransparent(boolean checkBackground) {
        if (checkBackground) {
            return NavbarUtils.isNavbarBackgroundTransparent(mSectionId);
        } else {
            return NavbarUtils.isNavbarTransparent(mSectionId);
        }
    }

    @Override
    protected void loadWV() {

        String baseURL = Settings.getGbsettingsWebviewbaseurl();
        boolean baseURLValid = Utils.isStringValid(baseURL);
        // An empty base URL or a bare "/" falls back to the app base URL.
        if (!baseURLValid || baseURL.trim().contentEquals("/")) {
            baseURL = GBLinksManager.getAppBaseURL();
        }

        // Relative links and resources in the HTML resolve against this base URL.
        mWebView.loadDataWithBaseURL(baseURL, mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are attached now, so the fields are restored here.
        recoverBundle(getArguments());

        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        navbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        screenDensity = getResources().getDisplayMetrics().density;
        // Guards the division in displayPremiumSticker.
        screenDensity = screenDensity == 0 ? 1 : screenDensity;

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);
        // This rule is repeated in onCreateView to decide whether the corner view is shown.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            cornerViewHeight = getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
        }

        // Screen width / 1.5 gives a 3:2 header. Without an activity a dimension resource is used
        // instead.
        imageContainerInitialHeight = ((getActivity() != null) ? (UiUtils.getScreenWidth(getActivity()) / 1.5f) :
                getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height))
                + mAdditionalImageContainerHeight;
        if (!NavbarUtils.isNavbarTransparent(mSectionId)
                && !(this instanceof ArticleDetailBannerNoNavbarFragment)) {
            imageContainerTopMargin = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        }

        // formatHtml reads mIsRtl and mBackgroundShape, so both must be set before this call.
        if (mArticle != null) {
            mHtmlContent = formatHtml();
            GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
        } else {
            mHtmlContent = "";
            GBLog.e(TAG, "Article was not initialized");
        }

        // Maps image id to gallery URLs in article order. A repeated id keeps its first position
        // and takes the last URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> infoList = new LinkedHashMap<>();
        if (mArticle != null && mArticle.getImages() != null && mArticle.getImages().size() != 0) {
            int imageslistSize = mArticle.getImages().size();
            for (int i = 0; i < imageslistSize; i++) {
                if (mArticle.getImages().get(i) != null) {
                    infoList.put(mArticle.getImages().get(i).getId(), new GBPhotoGalleryContent(mArticle.getImages().get(i).getUrl(), mArticle.getImages().get(i).getLargeUrl()));
                }
            }
        }
        // Built after formatHtml, so onCreateView can look up mHeaderImageId in its map.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), infoList, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GBLog.i(TAG, "onCreateView: ");
        final View rootView = inflater.inflate(ID, container, false);

        // The infos subclass with a banner puts the sticker over the image; otherwise it uses the
        // inline sticker view.
        if (mArticle != null && mArticle.isAvailableForSubscription()) {
            mPremiumStickerView = (PremiumStickerView) rootView.findViewById(
                    (this instanceof ArticleDetailBannerInfosFragment && hasHeaderImage) ? R.id.article_premium_sticker_over_image : R.id.article_premium_sticker);
            configurePremiumSticker();

            // Preview articles get the fading overlay and the restricted panel.
            if (!mArticle.isFullVersion()) {
                mFadingLayout = (FrameLayout) rootView.findViewById(R.id.overlay_view);
                mRestrictedContentView = (RestrictedContentView) rootView.findViewById(R.id.article_restricted_content_view);
                mRestrictedContentView.initUI(mSectionId);
                formatRestrictedContent();
            }
        }

        mScrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll_view);
        // Clip-to-padding off lets content scroll under the bottom inset padding.
        mScrollView.setDisallowChildFocus();
        mScrollView.addOnScrollChangedCallback(this);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setClipToPadding(false);


        mWebView = (PluginWebView) rootView.findViewById(R.id.article_webview);
        // Returning true consumes long presses, so no text selection or context menu starts.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Do nothing.
                return true;
            }
        });
        mWebView.setLongClickable(false);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // -1 and all-method access are passed to the plugin settings.
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
        if (mArticle != null) {
            mWebView.setGbHref(mArticle.getUrl());
        }
        mWebView.setPageParams(getPageParams());

        imageHeader = (ImageView) rootView.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageHeaderContainer = (GBRelativeLayout) rootView.findViewById(R.id.image_header_container);
        mImageHeaderContainer.setIsRtl(mIsRtl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
        // Uses the height and top margin computed in onCreate.
        layoutParams.height = (int) imageContainerInitialHeight;
        layoutParams.topMargin = imageContainerTopMargin;
        mImageHeaderContainer.setLayoutParams(layoutParams);
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0) {
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, null);
            // When the first-<img> path found a URL but no id, look up the id by matching the URL.
            if (mHeaderImageId == null && mArticle != null) {
                for (int i = 0; i < mArticle.getImages().size(); i++) {
                    if (Utils.isStringValid(mArticle.getImages().get(i).getUrl())
                            && mArticle.getImages().get(i).getUrl().equals(mHeaderImageUrl)) {
                        mHeaderImageId = mArticle.getImages().get(i).getId();
                    }
                }
            }
            // If the banner id is not a gallery key (a null id included), the map is rebuilt with
            // a synthetic "header" entry first and the old entries after it, so the banner opens
            // at position 0.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                LinkedHashMap<String, GBPhotoGalleryContent> oldInfoList = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl));
                mOpenPhotoJavascriptInterface.getmList().putAll(oldInfoList);
                mHeaderImageId = "header";
            }
            imageHeader.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the header opens the gallery at the banner unless the slideshow is
                    // disabled.
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });
        } else {
            // A banner chosen in formatHtml may still be dropped here if its URL is null or empty.
            hasHeaderImage = false;
        }

        if (!hasHeaderImage) {
            mImageHeaderContainer.setVisibility(View.GONE);
        }

        if (hasHeaderImage) {
            // The WebView starts where the header ends minus the corner overlap: 720 + 168 - 24 =
            // 864 with the numbers above.
            int webViewTopMargin = (int) (imageContainerInitialHeight + imageContainerTopMargin);
            RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParamsBottom.topMargin = webViewTopMargin - cornerViewHeight;
            mWebView.setLayoutParams(layoutParamsBottom);
        } else {
            // The corner term cancels out, so without a header the top margin is just
            // navbarHeight.
            int webViewTopMargin = navbarHeight + cornerViewHeight;
            RelativeLayout.LayoutParams layoutParamsBottom = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            layoutParamsBottom.topMargin = webViewTopMargin - cornerViewHeight;
            mWebView.setLayoutParams(layoutParamsBottom);
        }

        if (mFadingLayout != null && mPremiumStickerView != null) {
            mFadingLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                @Override
                public boolean onPreDraw() {
                    // Waits until the overlay and the WebView have been measured. Returning true
                    // lets unrelated frames draw; once adjusted, the listener removes itself and
                    // cancels this frame.
                    if (mFadingLayout.getY() > 0 && mFadingLayout.getMeasuredHeight() > 0 && mWebView.getMeasuredHeight() > 0) {
                        // Shrink the gradient overlay so it starts below the premium sticker
                        if (mWebView.getY() + mWebView.getMeasuredHeight() - mFadingLayout.getMeasuredHeight() <= mPremiumStickerView.getY() + mPremiumStickerView.getHeight()) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFadingLayout.getLayoutParams();
                            // Trims the overlay by the gap between its top and the sticker. A 600
                            // px overlay at Y 1000 with the sticker at Y 1200 becomes 400 px.
                            layoutParams.height = mFadingLayout.getMeasuredHeight() - (int) (mPremiumStickerView.getY() - mFadingLayout.getY());
                            mFadingLayout.setLayoutParams(layoutParams);
                        }
                        mFadingLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                    return true;
                }
            });
        }

        contentCornerBackgroundView = (ContentCornerBackgroundView) rootView.findViewById(R.id.content_corner_view);
        // Same rule as cornerViewHeight; without it the corner view is left untouched.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP
                && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0
                && Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1) {
            initCornerView();
            configureCornerView();
        }
        initYoutubeErrorObserver();
        mScrollViewContent = (RelativeLayout) rootView.findViewById(R.id.scrollView_content);
        // A fresh view must register its own page index observer in onPageFinished.
        mPageIndexObserver = null;
        InsetsManager.INSTANCE.getScreenState(getInsetsId()).observe(getViewLifecycleOwner(), new Observer<InsetsManager.OnScreenState>() {
            @Override
            public void onChanged(InsetsManager.OnScreenState onScreenState) {
                onScreenStateChanged(onScreenState);
            }
        });

        // Activity scope lets all pages share drag and scroll state.
        mViewModel = ViewModelProviders.of(getActivity()).get(DetailsViewModel.class);
        mViewModel.getDragType().observe(getViewLifecycleOwner(), new Observer<VerticalDragLayout.DragType>() {
            @Override
            public void onChanged(VerticalDragLayout.DragType dragType) {
                // The background can only show while the drag layout is at rest (translation 0).
                if (dragType.getTranslationY() == 0) {
                    if (hasHeaderImage) {
                        // Shows the background once the scroll passes the header bottom, lowered
                        // by navbarHeight when the navbar background is opaque and the header sits
                        // at Y 0.
                        if (mScrollView.getScrollY() >= imageContainerInitialHeight - cornerViewHeight - ((!isNavbarTransparent(true) && (mImageHeaderContainer.getY() == 0)) ? navbarHeight : 0)) {
                            contentCornerBackgroundView.displayBackground();
                        }
                        return;
                    } else {
                        if (isNavbarTransparent(true)) {
                            if (mScrollView.getScrollY() >= navbarHeight) {
                                contentCornerBackgroundView.displayBackground();
                                return;
                            }
                        } else {
                            contentCornerBackgroundView.displayBackground();
                            return;
                        }
                    }
                }

                // Reached while dragging or before the threshold is passed.
                contentCornerBackgroundView.hideBackground();
            }
        });

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses WebView activity along with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    protected void onScreenStateChanged(InsetsManager.OnScreenState state) {
        // Applies the bottom inset as scroll content padding, keeping the other paddings
        // unchanged.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(getInsetsId());
        mScrollViewContent.setPadding( mScrollViewContent.getPaddingLeft(),
                mScrollViewContent.getPaddingTop(), mScrollViewContent.getPaddingRight(), bottomInset);
    }

    @Override
    public void onScroll(int left, int top) {
        if (getActivity() == null) {
            return;
        }
        int fixedTop = top;
        int fixedLeft = left;
        if (hasHeaderImage) {
            // Offset relative to the content start. top 1000, header 720, margin 168, navbar 168
            // gives 280; negative values are reported as 0.
            fixedTop = (int) (top - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
            // The horizontal offset is shifted by the same header amount.
            fixedLeft = (int) (left - imageContainerInitialHeight - imageContainerTopMargin + navbarHeight);
        }
        // Keeps the drag layout's scroll state up to date on every scroll.
        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
        if (getActivity() instanceof ArticleDetailActivity) {
            ArticleDetailActivity articleActivity = (ArticleDetailActivity) getActivity();
            if (fixedTop > 0) {
                articleActivity.onScroll(fixedLeft, fixedTop);
            } else {
                articleActivity.onScroll(fixedLeft, 0);
            }
        } else if (getActivity() instanceof BookmarkDetailActivity) {
            BookmarkDetailActivity bookmarkActivity = (BookmarkDetailActivity) getActivity();
            if (fixedTop > 0) {
                bookmarkActivity.onScroll(fixedLeft, fixedTop);
            } else {
                bookmarkActivity.onScroll(fixedLeft, 0);
            }
        } else if (getActivity() instanceof SearchDetailActivity) {
            SearchDetailActivity searchActivity = (SearchDetailActivity) getActivity();
            if (fixedTop > 0) {
                searchActivity.onScroll(fixedLeft, fixedTop);
            } else {
                searchActivity.onScroll(fixedLeft, 0);
            }
        }

        if (hasHeaderImage) {
            // Scroll distance at which the header is fully covered by the content.
            float minHeight = imageContainerInitialHeight - cornerViewHeight;
            // Past the threshold the header is hidden and the corner background shown; before it
            // the header shrinks.
            if (top >= minHeight - ((!isNavbarTransparent(true) && (mImageHeaderContainer.getY() == 0)) ? navbarHeight : 0)) {
                mImageHeaderContainer.setVisibility(View.INVISIBLE);
                contentCornerBackgroundView.displayBackground();
            } else {
                mImageHeaderContainer.setVisibility(View.VISIBLE);
                contentCornerBackgroundView.hideBackground();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageHeaderContainer.getLayoutParams();
                // Shrinks the header as the user scrolls: top 200 with a 720 px header leaves 520
                // px.
                layoutParams.height = (int) (imageContainerInitialHeight - top);
                mImageHeaderContainer.setLayoutParams(layoutParams);
            }
            // Moving the container by the scroll offset keeps it pinned under the navbar while the
            // content scrolls over it.
            mImageHeaderContainer.setY(mScrollView.getScrollY() + ((isNavbarTransparent(false) ? 0 : navbarHeight)));
            // Keeps the corner on the shrinking header's edge. Scroll 200 with 720/24 and an
            // opaque 168 navbar gives 200 + 720 - 24 - 200 + 168 = 864.
            contentCornerBackgroundView.setY(mScrollView.getScrollY() + (imageContainerInitialHeight - cornerViewHeight - top
                    + ((isNavbarTransparent(false) ? 0 : navbarHeight))));
        } else {
            // A transparent navbar background shows the corner only after scrolling past
            // navbarHeight.
            if (isNavbarTransparent(true)) {
                if (top >= navbarHeight) {
                    contentCornerBackgroundView.displayBackground();
                } else {
                    contentCornerBackgroundView.hideBackground();
                }
            }

            // Keeps the corner at navbarHeight on screen whatever the scroll.
            contentCornerBackgroundView.setY(mScrollView.getScrollY() + (navbarHeight - top));
        }
    }

    @Override
    public void onStart() {

        // Lets the next page load request images again.
        imagesRequested = false;

        // Screen width is sent as the requested image width.
        final Point screenSize = UiUtils.getScreenDimensions(GBApplication.getAppContext());
        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Names the client treats as JavaScript interfaces; the last two match the
                // addJavascriptInterface calls below.
                return new String[]{PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(), "GalleryPicture", "VideoHTML5"};
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                GBLog.d(TAG, " loading resource : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                List<GBItemPhoto> images = null;
                if (mArticle != null) {
                    images = mArticle.getImages();
                } else {
                    GBLog.e(TAG, "Article was not initialized");
                }
                // Font size goes through JavaScript after load, so a change made during loading is
                // applied here.
                if (mTextFontSize != 0) {
                    updateFontSize(mTextFontSize);
                }

                Utils.handleDetailIframes(mWebView, mSectionId);
                if (mArticle != null && mArticle.isAvailableForSubscription()) {
                    displayPremiumSticker();
                }

                // Requests only images whose id appears in the HTML, and only once per start.
                if (images != null && !imagesRequested) {
                    for (GBItemPhoto image : images) {
                        // only request images that are referenced in the content
                        if (Utils.isStringValid(image.getUrl()) && mHtmlContent.contains(image.getId())) {
                            // Strips the URL from the stored HTML once it has been requested.
                            mHtmlContent = mHtmlContent.replaceAll(Pattern.quote(image.getUrl()), "");
                            DataManager.instance().getItemPhoto(image.getId(), image.getUrl(), ArticleDetailBannerFragment.this, screenSize.x, 10);
                        }
                    }
                    imagesRequested = true;
                }
                // Replaces the previous listener so repeated page loads keep a single one.
                mScrollView.removeOnLayoutChangeListener(mLayoutChangeListener);
                mLayoutChangeListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        if (mPageIndexObserver == null) {
                            mPageIndexObserver = new Observer<Integer>() {
                                @Override
                                public void onChanged(Integer currentIndex) {
                                    // Only the page whose argument index equals the selected index
                                    // reports its scroll state.
                                    if (Objects.equals(currentIndex, getArguments().get("index"))) {
                                        mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                                    }
                                }
                            };
                            mViewModel.getSelectedItemIndex().observe(ArticleDetailBannerFragment.this.getViewLifecycleOwner(), mPageIndexObserver);
                        } else {
                            if (Objects.equals(mViewModel.getSelectedItemIndex().getValue(), getArguments().get("index"))) {
                                mViewModel.setScrollState(DragLayoutUtils.INSTANCE.getScrollState(mScrollView));
                            }
                        }
                    }
                };
                mScrollView.addOnLayoutChangeListener(mLayoutChangeListener);

                // Notifies the plugin WebView before the base client's own handling.
                mWebView.onPageFinish(ArticleDetailBannerFragment.this);

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {


                // Order: internal link routing, then the YouTube player for a matching parameter,
                // then interpretUrl's result. Empty URLs and exceptions return true, so the
                // WebView does not navigate.
                if (url != null && url.length() > 0) {
                    try {
                        boolean handledByGB = GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId));
                        if (handledByGB) {
                            return true;
                        }

                        String videoId = getYoutubeUrl(url);
                        if (videoId != null) {
                            // The player starts, but the URL still goes on to interpretUrl.
                            startYoutubeStandAlonePlayer(videoId, url);
                        }

                        return mWebView.interpretUrl(url);
                    } catch (Exception e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                }
                return true;
            }
        });

        mWebView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript must be on for fadeIn, setFontSize and the bridges.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        // Bridge names must match those listed in getJavascriptInterfaceNames.
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Alpha 1 out of 255, nearly transparent, so the native background behind the page shows
        // through.
        mWebView.setBackgroundColor(0x01000000);
        if (Utils.hasLollipop_API21()) { // to allow loading http images in https pages
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The base onStart runs after the client and settings are in place.
        super.onStart();
    }

    /**
     * Stores the size so the next page load applies it again, and pushes it now if the WebView
     * exists.
     */
    public void updateFontSize(int fontSize) {
        mTextFontSize = fontSize;
        if (mWebView != null) {
            mWebView.loadUrl("javascript:setFontSize(" + fontSize + ");");
        }
    }
}
