/*
 * Shows an article section as a web page under a native header banner that shrinks as the user
 * scrolls. onCreate builds the whole HTML once: formatHtml fills placeholders in a raw template
 * from section settings, removes the header image's tag and blanks every article image source. It
 * also builds the gallery map for the JavaScript photo bridge. onCreateView lays out the header,
 * title, gradient and rounded-corner background, onStart configures the WebView client and
 * bridges, and onViewStateRestored loads the stored HTML. Images reach the page later through
 * fadeIn JavaScript calls, made after page load or when imageRetrieved reports a local file, and
 * onScroll resizes the header from the shared imageHeight and hasImage state.
 */
package com.obvizo.v2.core.about.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.gbuikit.utils.GBUiUtils;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.navbar.utils.NavbarScrollHelper;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.OpenPhotoJavascriptInterface;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ContentCornerBackgroundView;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBPhotoGalleryContent;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.settings.GBSettingsShape;
import com.obvizo.v2.core.data.models.settings.GBUISettingsHelper;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AboutListImageFragment extends SimpleNavbarFragment implements AboutScrollView.OnScrollChangedCallback, IDataManager.ImageListener {

    static final String TAG = "AboutListImageFragment";
    static final int ID = R.layout.about_list_image_fragment;

    private PluginWebView mWebView;
    private String htmlContent;
    /**
     * Starts at 1 and is replaced in onCreate by a pixel dimension. onCreateView grows it by the
     * corner height when the rounded background applies, and onScroll and the navbar threshold
     * read it.
     */
    private float imageHeight = 1;
    /**
     * Display density, used to turn pixel heights into CSS px in formatHtml and to scale the
     * settings top margin in onCreateView; onCreate forces it to 1 when it is zero.
     */
    private float screenDensity;
    /**
     * onStart resets this to false, and onPageFinished pushes the article images into the page
     * only while it is false.
     */
    private boolean imagesRequested;
    /**
     * Stays true until formatHtml finds no usable first image; onCreateView then recomputes it
     * from the image count alone.
     */
    private boolean hasImage = true;

    /**
     * Padding values substituted into the template as CSS px, not device pixels.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    /**
     * Passed as the third argument of the page's fadeIn function on every image push.
     */
    private static int FADE_IN_TIME = 100;
    private static int BORDER_WIDTH = 1;

    private OpenPhotoJavascriptInterface mOpenPhotoJavascriptInterface;
    private AboutScrollView mAboutContainer;
    private RelativeLayout mHeaderContainer;
    private ImageView imageHeader;
    private boolean mIsRtl = false;

    /**
     * The three header fields come from the first article image in formatHtml; onCreateView may
     * switch mHeaderImageId to the "header" gallery key.
     */
    private String mHeaderImageUrl = null;
    private String mLargeHeaderImageUrl = null;
    private String mHeaderImageId = null;

    /**
     * Used only to re-run iframe handling one second after images are pushed into the page.
     */
    private Handler mHandler = new Handler();
    private ContentCornerBackgroundView mContentCornerBackgroundView;
    private GBSettingsShape mBackgroundShape;

    public AboutListImageFragment() {
        recoverBundle(getArguments());
    }

    /**
     * Arguments are stored through createBundle with the section id and -1, and the no-argument
     * constructor reads them back through recoverBundle.
     */
    public static AboutListImageFragment newInstance(String viewId) {
        AboutListImageFragment fragment = new AboutListImageFragment();
        fragment.createBundle(viewId, -1);
        return fragment;
    }

    /**
     * Builds the complete page string; the order matters because the article content is inserted
     * only after all template placeholders are filled, so bracketed placeholder text inside
     * article content is left alone by those earlier replacements.
     */
    private String formatHtml() {

        GBLog.i(TAG, "formatHtml ");
        String content;
        // On the only call, from onCreate, hasImage still holds its default true, so this branch
        // depends on the template alone: the banner-title template leaves the title out of the
        // HTML because the native title view shows it.
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE && hasImage) {
            content = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
        }
        else {
            final String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if (Utils.isStringValid(title)) {
                content = "<h1>" + title + "</h1><div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
            else {
                content = "<div class=\"content\">" + Settings.getGbsettingsSectionsArticleContent(mSectionId) + "</div>";
            }
        }


        // Only matches the lowercase "<img " opening followed by a space, so every such tag gets
        // width-limiting attributes before any other processing.
        String replace = content.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        String encapsulate = Utils.encapsulateIframes(Utils.formatNewLinesInContent(replace));

        // Remove the header image's img tag from the content
        String withIframes = Utils.handleYoutubeIframe(encapsulate, mSectionId);
        String srcFind;
        // The header image needs at least one article image and a valid URL for the first one;
        // otherwise hasImage becomes false below.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) > 0 && Utils.isStringValid(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0))) {
            mHeaderImageUrl = Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, 0);
            mLargeHeaderImageUrl = Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, 0);
            mHeaderImageId = Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
            // Matches the first img tag that carries the first image's id attribute, for example
            // id "42" matches <img src="a.jpg" id="42">, so the picture is shown only in the
            // native header and not repeated in the body.
            Pattern p = Pattern.compile("<img[^>]*id=\"" + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0) + "\"[^>]*>");
            Matcher m = p.matcher(withIframes);
            if (m.find()) {
                // String.replace removes every occurrence of that exact tag text, not just the
                // matched one.
                withIframes = withIframes.replace(m.group(0), "");
                srcFind = "id found = " + Settings.getGbsettingsSectionsArticleImagesId(mSectionId, 0);
            } else {
                srcFind = "src not found";
            }

            GBLog.d(TAG, srcFind);

        } else {
            // A false value here switches the top padding below to the navbar height and drops the
            // header from the navbar animation threshold.
            hasImage = false;
        }


        // The raw template holds bracketed placeholders such as [CONTENT] and [PADDINGTOP] that
        // the following steps replace.
        String withCss = DataManager.instance().getStringFromResources(R.raw.about_html);
        // String.replace inserts the custom CSS block after every closing style tag in the
        // template, so it follows the built-in rules.
        if (Settings.getGbsettingsSectionsCustomcss(mSectionId) != null) {
            withCss = withCss.replace("</style>", "</style><style type=\"text/css\">" + Settings.getGbsettingsSectionsCustomcss(mSectionId) + "</style>");
        }

        withCss = withCss.replace("[VIEWPORT]",
                String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", "device-width"));

        // Pattern.quote makes the square brackets literal instead of a regex character class.
        withCss = withCss.replaceAll(Pattern.quote("[PADDINGLEFT]"), mPaddingLeft + "px");
        withCss = withCss.replaceAll(Pattern.quote("[PADDINGRIGHT]"), mPaddingRight + "px");

        // Only the no-image case changes the value: the navbar height in pixels becomes CSS px,
        // for example 168 px at density 3 gives 56px of top padding.
        float mHeight = imageHeight;
        if (hasImage && NavbarUtils.isNavbarTransparent(mSectionId)) {
            mHeight = imageHeight;
        } else if (!hasImage) {
            mHeight = NavbarUtils.getNavbarHeight(mSectionId);
        }
        mHeight = mHeight / screenDensity;

        // With a header image the page needs only a small 8px gap, because the native header sits
        // above the WebView.
        if (!hasImage) {
            withCss = withCss.replaceAll(Pattern.quote("[PADDINGTOP]"), mHeight + "px");
        } else {
            withCss = withCss.replaceAll(Pattern.quote("[PADDINGTOP]"), "8px");
        }
        withCss = withCss.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), mPaddingBottom + "px");

        //Generate fonts and font-faces
        String titleFontSettingFontType = Settings.getGbsettingsSectionsTitlefontFonttype(mSectionId);
        String titleFontCss = Utils.fontCss(titleFontSettingFontType, Settings.getGbsettingsSectionsTitlefontSize(mSectionId), Settings.getGbsettingsSectionsTitlefontColor(mSectionId), getTitleAlignment());
        String titleFontFaceCss = Utils.fontFaceCss(titleFontSettingFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));

        String subtitleFontSettingFontType = Settings.getGbsettingsSectionsSubtitlefontFonttype(mSectionId);

        // The subtitle alignment is forced to right in RTL sections; otherwise it uses the title
        // alignment setting without the mirroring that getTitleAlignment applies.
        String subtitleFontCss = Utils.fontCss(subtitleFontSettingFontType, Settings.getGbsettingsSectionsSubtitlefontSize(mSectionId), Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId), mIsRtl ? "right" : Settings.getGbsettingsSectionsTitlealign(mSectionId));
        String subtitleFontFaceCss = Utils.fontFaceCss(subtitleFontSettingFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsSubtitlefontUrl(mSectionId)));

        String textSettingFontType = Settings.getGbsettingsSectionsTextfontFonttype(mSectionId);
        int fontColor = Settings.getGbsettingsSectionsTextfontColor(mSectionId);
        int fontSize = Settings.getGbsettingsSectionsTextfontSize(mSectionId);
        String textFontCss = Utils.fontCss(textSettingFontType, fontSize, fontColor, mIsRtl ? "right" : "left");
        String textFontFaceCss = Utils.fontFaceCss(textSettingFontType, DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionsTextfontUrl(mSectionId)));



        // All three font-face blocks go into one placeholder, each followed by a newline.
        withCss = withCss.replace("[FONT-FACE]", String.format("%s\n%s\n%s\n", titleFontFaceCss, subtitleFontFaceCss, textFontFaceCss));
        withCss = withCss.replaceAll(Pattern.quote("[TITLEFONT]"), titleFontCss);
        withCss = withCss.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitleFontCss);
        withCss = withCss.replaceAll(Pattern.quote("[TEXTFONT]"), textFontCss);
        withCss = withCss.replaceAll(Pattern.quote("[FONTSIZE]"), fontSize + "px");

        int linkColor = Settings.getGbsettingsSectionsLinkcolor(mSectionId);
        // A link color of zero, whether unset or fully transparent black, falls back to the
        // subtitle font color.
        if (linkColor == 0) {
            linkColor = Settings.getGbsettingsSectionsSubtitlefontColor(mSectionId);
        }

        withCss = withCss.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));

        // The list background color gets the opacity setting applied; a result of zero is replaced
        // by the constant 16777216, the same fallback onStart uses for the header container.
        int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        if (background == 0)
            background = 16777216;

        withCss = withCss.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(background));
        // The border is always written with color zero and width 0px, whatever the section
        // settings.
        withCss = withCss.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(0)).replaceAll(Pattern.quote("[BORDER_WIDTH]"), "0px");
        withCss = withCss.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(Settings.getGbsettingsSectionsSeparatorcolor(mSectionId)));
        withCss = withCss.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(Settings.getGbsettingsSectionsSeparatortype(mSectionId)));
        // The margin rule is left empty when global margins are disabled and set to "0 !important"
        // otherwise.
        withCss = withCss.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId) ? "" : "0 !important");
        withCss = withCss.replace("[BLOCKQUOTE]", mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());
        // The dir attribute is added only if the template contains exactly this body-and-main-div
        // text, newline included.
        if (mIsRtl)
            withCss = withCss.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");

        // The content is inserted last, so none of the earlier placeholder replacements touch the
        // article text.
        String html = withCss.replace("[CONTENT]", withIframes);

        // One GBItemPhoto per article image, in settings order, holding its id, URL and large URL.
        int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        ArrayList<GBItemPhoto> photos = new ArrayList<>(imageCount);
        for (int i = 0; i < imageCount; i++) {

            photos.add(new GBItemPhoto(
                    Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i),
                    Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)
            ));
        }

        String replace1 = html;
        for (GBItemPhoto item : photos) {
            // Each image's exact src attribute is emptied, for example src="img/p1.jpg" becomes
            // src="", so the WebView does not load it directly; the local file is pushed later
            // through fadeIn.
            replace1 = replace1.replaceAll(Pattern.quote("src=\"" + item.getUrl() + "\""), "src=\"\"");
        }
        // The shape CSS for the article images is added before every closing style tag, so it also
        // covers the custom CSS block.
        html = replace1.replaceAll("</style>", (Utils.generateDetailImagesShapeCss(photos, Settings.getGbsettingsSectionsShape(mSectionId))) + "\n </style>");

        return html;
    }

    /**
     * Returns the alignment setting unchanged for LTR sections or "center". In RTL it is mirrored:
     * "right" becomes "left" and any other value becomes "right", so an RTL "left" setting gives
     * "right".
     */
    private String getTitleAlignment() {
        String titlealign = Settings.getGbsettingsSectionsTitlealign(mSectionId);
        if (titlealign.equals("center") || !mIsRtl) {
            return titlealign;
        } else if (titlealign.equals("right")) {
            return "left";
        }
        return "right";
    }

    /**
     * Returns the value of the marker parameter the pattern looks for, up to the next ? or &, or
     * null when the URL lacks it. For example "page?x=1&<marker>=abc123&y=2" yields "abc123".
     */
    private String getYoutubeUrl(String url) {

        Pattern youtube = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = youtube.matcher(url);
        String youtubeUrl = null;
        if (matcher.find()) {
            youtubeUrl = matcher.group(1);
        }
        return youtubeUrl;
    }

    private void initYoutubeErrorObserver() {
        // Tied to the view lifecycle owner, so it can only be registered once the view exists;
        // onCreateView calls it near its end.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                // A recoverable error shows the platform dialog and any other error is only
                // logged. In both cases a valid video URL in the response is then opened through
                // an action-view intent.
                if (response == null) {
                    return;
                }

                if (response.getErrorReason() != null) {
                    if (response.getErrorReason().isUserRecoverableError()) {
                        Dialog dialog = response.getErrorReason().getErrorDialog(getActivity(), 0);
                        dialog.show();
                    } else {
                        String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                        GBLog.w(TAG, errorMessage);
                    }

                }

                if (Utils.isStringValid(response.getVideoUrl())) {
                    IntentUtils.doActionView(getActivity(), response.getVideoUrl());
                }

            }
        });
    }

    /**
     * Ignores null or empty ids; music playback is stopped before the player activity starts.
     */
    private void startYoutubeStandAlonePlayer(String videoID, String originalUrl) {
        if (videoID == null || videoID.length() == 0) {
            return;
        }

        Utils.stopMusicService();
        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoID, originalUrl);
    }

    @Override
    protected int getTemplateNavbarAnimationThreshold() {
        // Pixel height of the header when there is an image, else 0. onCreateView reads it before
        // it adds the corner height to imageHeight, so the threshold excludes that extra height.
        return hasImage ? (int) imageHeight : 0;
    }

    /**
     * mIsRtl, screenDensity and imageHeight must be set before formatHtml runs, because it reads
     * all three.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);
        // Get Density
        screenDensity = getResources().getDisplayMetrics().density;
        // Fall back to 1 if the density is 0
        if (screenDensity == 0)
            screenDensity = 1.0f;

        mBackgroundShape = Settings.getGbsettingsSectionsShape(mSectionId);

        // The header height depends only on whether at least one article image exists, not on
        // whether the first URL is valid.
        if (Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1) {
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height);
        } else {
            imageHeight = getResources().getDimension(R.dimen.article_content_detail_banner_image_header_height_without_image);
        }

        htmlContent = formatHtml();

        GBLog.bigString(TAG, new StringBuilder(htmlContent));

        // Setup the data source for the photo gallery

        int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
        // Keyed by image id in settings order; a repeated id keeps its first position but holds
        // the later image's URLs.
        LinkedHashMap<String, GBPhotoGalleryContent> imageList = new LinkedHashMap<>();

        if (imageCount != 0) {

            for (int i = 0; i < imageCount; i++) {
                imageList.put(Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i), new GBPhotoGalleryContent(Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i), Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
            }
        }

        // The bridge receives this fragment as its image listener, so downloads it triggers come
        // back through imageRetrieved.
        mOpenPhotoJavascriptInterface = new OpenPhotoJavascriptInterface(getActivity(), imageList, this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the navbar frame, and this layout is inflated into its content
        // view.
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        inflater.inflate(ID, getContentView(), true);
        TextView tvTitle = view.findViewById(R.id.title);
        View gradient = view.findViewById(R.id.gradient);
        mAboutContainer = view.findViewById(R.id.about_container);
        mHeaderContainer = view.findViewById(R.id.header_container);
        ViewGroup.LayoutParams paramsHeader = mHeaderContainer.getLayoutParams();
        // The header starts at the truncated pixel image height; onScroll later shrinks it as the
        // content scrolls.
        paramsHeader.height = (int) imageHeight;
        mWebView = view.findViewById(R.id.article_webview);

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        mWebView.init(new PluginWebView.PluginSettings(mSectionId, -1, pluginParams));
        // When the launching intent carries a link scheme with non-empty full parameters, they are
        // handed to the WebView as page parameters.
        if (getActivity().getIntent().getExtras() != null && getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME") != null) {
            GBLinkScheme linkScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (linkScheme != null) {
                if (!linkScheme.getqFullparams().isEmpty()) {
                    mWebView.setPageParams(linkScheme.getqFullparams());
                }
            }
        }
        // Consuming long clicks keeps the WebView from showing its own long-press actions.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (!Settings.getGbsettingsSectionsEnableHorizontalScroll(mSectionId)) {
            // When horizontal scroll is off, move events are consumed before the WebView handles
            // them, so it does not scroll by itself; other touch actions still reach it.
            mWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }
            });
        }
        mAboutContainer.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        mWebView.setLongClickable(false);
        // Registers this fragment for onScroll, which drives the header resizing and the corner
        // background.
        mAboutContainer.addOnScrollChangedCallback(this);
        mAboutContainer.setClipToPadding(false);
        imageHeader = view.findViewById(R.id.image_header);
        imageHeader.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Recomputed from the image count alone, so it is true even when formatHtml cleared it
        // because the first image URL was invalid.
        hasImage = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId) >= 1;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeaderContainer.getLayoutParams();

        // For navbar templates with rules, the header sits below the navbar plus the
        // density-scaled top margin setting; for example a 168 px navbar and a margin of 10 at
        // density 3 give 198 px. Without rules and without an image, the margin is the
        // under-navbar height.
        if (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0) {
            layoutParams.setMargins(0,
                    mNavbar.getNavBarHeight() + (int) (Settings.getGbsettingsSectionsMarginTop(mSectionId, false) * screenDensity), 0, 0);
        } else if (!hasImage){
            layoutParams.topMargin = mUnderNavbarHeight;
        }

        // Parallax is applied only when there is a header image.
        mAboutContainer.setHeaderToParallax(hasImage ? mHeaderContainer : null);
        mHeaderContainer.setLayoutParams(layoutParams);

        tvTitle.setTypeface(DataManager.instance().getTypeface(Settings.getGbsettingsSectionsTitlefontUrl(mSectionId)));
        tvTitle.setTextSize(Settings.getGbsettingsSectionsTitlefontSize(mSectionId));
        tvTitle.setTextColor(Settings.getGbsettingsSectionsTitlefontColor(mSectionId));
        // The gravity comes from the mirrored alignment, with RIGHT passed as the fallback
        // gravity.
        tvTitle.setGravity(Settings.convertHorizontalSettingsAlignToGravity(getTitleAlignment(), Gravity.RIGHT));
        RelativeLayout.LayoutParams paramsTitle = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
        // A centered title is centered in the header; any other alignment pins it to the image
        // bottom with its bottom padding doubled.
        if (Settings.getGbsettingsSectionsTitlealign(mSectionId).equals("center")) {
            paramsTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            tvTitle.setPadding(tvTitle.getPaddingLeft(), tvTitle.getPaddingTop(), tvTitle.getPaddingRight(), tvTitle.getPaddingBottom() * 2);
            paramsTitle.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_header);
        }
        tvTitle.setLayoutParams(paramsTitle);
        // Set image/image hider
        if (mHeaderImageUrl != null && mHeaderImageUrl.length() != 0 && hasImage) {
            // The section's default thumbnail bitmap is passed along with the header image URL for
            // loading into the header view.
            DataManager.instance().loadItemImage(mHeaderImageUrl, imageHeader, DataManager.instance().getSettingsBitmap(Settings.getGbsettingsSectionsDefaultthumbImageUrl(mSectionId)));

            // When the header image id is missing from the gallery, a "header" entry is placed
            // first by copying, clearing and re-adding the map; for example {a, b} becomes
            // {header, a, b}.
            if (!mOpenPhotoJavascriptInterface.getmList().containsKey(mHeaderImageId)) {
                Map<String, GBPhotoGalleryContent> mLinkedMap = new LinkedHashMap<>(mOpenPhotoJavascriptInterface.getmList());
                mOpenPhotoJavascriptInterface.getmList().clear();
                mOpenPhotoJavascriptInterface.getmList().put("header", (new GBPhotoGalleryContent(mHeaderImageUrl, mLargeHeaderImageUrl)));
                mOpenPhotoJavascriptInterface.getmList().putAll(mLinkedMap);
                mHeaderImageId = "header";
            }

            imageHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId)) {
                        // Opens the gallery at the header image with the header's current height,
                        // unless the slideshow is disabled for the section.
                        mOpenPhotoJavascriptInterface.showDetailGalleryImage(mHeaderImageId, true, 0, imageHeader.getHeight(), 0, 0);
                    }
                }
            });

        } else {
            // Hide the image
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        // Check for the gradient effect if this view is visible
        UiUtils.generateEffectImageOverlay(Settings.getGbsettingsSectionsEffectimage(mSectionId), gradient);
        // Templates other than banner-title hide the title and gradient but keep their space;
        // without an image the header collapses to zero height.
        if (Settings.getGbsettingsSectionsTemplate(mSectionId) != SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {

            tvTitle.setVisibility(View.INVISIBLE);
            gradient.setVisibility(View.INVISIBLE);
            if (!hasImage) {
                layoutParams.height = 0;
                mHeaderContainer.setLayoutParams(layoutParams);
            }

        } else {
            final String title = Settings.getGbsettingsSectionsArticleTitle(mSectionId);
            if (title != null && title.length() > 0) {
                tvTitle.setText(title);

            } else {
                gradient.setVisibility(View.INVISIBLE);
            }
        }

        // The navbar scroll helper gets the threshold computed before any corner adjustment below.
        new NavbarScrollHelper.Builder(mNavbar).setAboutScrollView(mAboutContainer).setAnimThreshold(getTemplateNavbarAnimationThreshold()).build();

        // With neither image nor title, every header child is removed from layout.
        if (!hasImage && !Utils.isStringValid(Settings.getGbsettingsSectionsArticleTitle(mSectionId))) {
            tvTitle.setVisibility(View.GONE);
            imageHeader.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
        }

        initYoutubeErrorObserver();

        mContentCornerBackgroundView = view.findViewById(R.id.content_corner_view);
        // The rounded corner background applies only when the shape is not sharp, the detail
        // background color is non-zero and its opacity is exactly 1.0.
        if (mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP && Settings.getGbsettingsSectionDetailListbackgroundcolor(mSectionId) != 0) {
            if (Settings.getGbsettingsSectionDetailListbackgroundopacity(mSectionId) == 1.0f) {
                mContentCornerBackgroundView.initUI(mSectionId);
                if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    mContentCornerBackgroundView.setY(mNavbar.getNavBarHeight());
                    if (!hasImage) {
                        mContentCornerBackgroundView.displayBackground();
                    }
                }
                if (hasImage) {
                    // With an image, the header grows by the corner height and the WebView moves
                    // up by the same amount so the rounded edge overlaps the image. For example a
                    // 600 px header with 48 px corners becomes 648 px, and the WebView's top
                    // margin becomes -48.
                    imageHeight += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) mHeaderContainer.getLayoutParams();
                    layoutParams2.height += getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    mHeaderContainer.setLayoutParams(layoutParams2);

                    ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) mWebView.getLayoutParams();
                    layoutParams3.topMargin = -getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height);
                    mWebView.setLayoutParams(layoutParams3);
                } else if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId) && NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0 &&
                        (NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 3 || NavbarSettings.getGbsettingsSectionsNavbarEffect(mSectionId) == 1)) {
                    mContentCornerBackgroundView.setY(NavbarUtils.getCollapsedNavbarHeight(mSectionId));
                    ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) mContentCornerBackgroundView.getLayoutParams();
                    layoutParams2.height += mNavbar.getNavBarHeight() - NavbarUtils.getCollapsedNavbarHeight(mSectionId);
                    mContentCornerBackgroundView.setLayoutParams(layoutParams2);
                }
            }
        }

        // The shape outline clips the header container for the banner-title template without an
        // image; otherwise it clips the WebView.
        if (!hasImage && Settings.getGbsettingsSectionsTemplate(mSectionId) == SettingsConstants.TemplateType.ABOUT_LIST_BANNER_TITLE) {
            mHeaderContainer.setClipToOutline(true);
            mHeaderContainer.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        } else {
            mWebView.setClipToOutline(true);
            mWebView.setOutlineProvider(GBUiUtils.INSTANCE.createShapeOutlineProvider(getContext(), GBUISettingsHelper.INSTANCE.buildGBUIShape(mBackgroundShape), true, true, true, false));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the WebView's own pause and resume in step with the fragment.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Sets the container's bottom padding to the bottom inset; since padding clipping is off,
        // content can scroll under the inset and still end above it.
        final int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mAboutContainer.setPadding(mAboutContainer.getPaddingLeft(), mAboutContainer.getPaddingTop(), mAboutContainer.getPaddingRight(), bottomInset);
    }

    @Override
    public void onScroll(int l, int y) {
        // Negative scroll values are ignored.
        if (y >= 0) {
            final int thresholdY;
            if (hasImage) {
                if (NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                    // With a transparent navbar the threshold is max(imageHeight - y, 0) minus the
                    // corner height, plus the navbar height for templates with rules. For example
                    // imageHeight 648, corner 48, y 100 and no rules give 500, so y is below it
                    // and the header shows.
                    thresholdY = (int) (imageHeight - (float) y >= 0.0F ? imageHeight - (float) y : 0.0F) - getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height)
                            + (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) != 0 ? mNavbar.getNavBarHeight() : 0);
                } else {
                    // With an opaque navbar the threshold is half the image height minus half the
                    // corner height, minus half the navbar height when there are no rules. For
                    // example 648/2 - 48/2 - 168/2 gives 216.
                    thresholdY = (int) (imageHeight / 2) - (getResources().getDimensionPixelSize(R.dimen.article_detail_content_corner_height) / 2) - (NavbarSettings.getGbsettingsSectionsNavbarTemplateWithRules(mSectionId) == 0 ? mNavbar.getNavBarHeight() / 2 : 0);
                }
                if (y <= thresholdY) {
                    mHeaderContainer.setVisibility(View.VISIBLE);
                    mContentCornerBackgroundView.hideBackground();
                    // The header shrinks only while y stays within the image height, so the
                    // computed height never goes below zero; for example y 100 gives 548 from 648.
                    if (y <= imageHeight) {
                        ViewGroup.LayoutParams paramsHeader = mHeaderContainer.getLayoutParams();
                        paramsHeader.height = (int) (imageHeight - (float) y);
                        mHeaderContainer.setLayoutParams(paramsHeader);
                    }
                    return;
                } else {
                    // Past the threshold the header is hidden, and execution falls through to show
                    // the corner background.
                    mHeaderContainer.setVisibility(View.INVISIBLE);
                }
            } else if (!NavbarUtils.isNavbarBackgroundTransparent(mSectionId)) {
                return;
            } else {
                thresholdY = mNavbar.getNavBarHeight();

                if (y <= thresholdY) {
                    mContentCornerBackgroundView.hideBackground();
                    return;
                }
            }
            mContentCornerBackgroundView.displayBackground();
        }
    }

    @Override
    public void onStart() {

        imagesRequested = false;

        // The client is set again on every start. The names it lists match the two bridges added
        // below, plus the WebView's own post interface.
        mWebView.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {

                return new String[]{
                        PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),
                        "GalleryPicture",
                        "VideoHTML5"
                };
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The photo list is rebuilt from settings on each page load, in the same order as
                // formatHtml.
                int imageCount = Settings.getGbsettingsSectionsArticleImagesCount(mSectionId);
                ArrayList<GBItemPhoto> photos = new ArrayList<>(imageCount);
                for (int i = 0; i < imageCount; i++) {
                    photos.add(new GBItemPhoto(
                            Settings.getGbsettingsSectionsArticleImagesId(mSectionId, i),
                            Settings.getGbsettingsSectionsArticleImagesImageurl(mSectionId, i),
                            Settings.getGbsettingsSectionsArticleLargeImageUrl(mSectionId, i)));
                }
                // Iframes are handled right away, and again one second after the images are
                // pushed.
                Utils.handleDetailIframes(mWebView, mSectionId);
                // Load the pictures after page loaded
                if (!imagesRequested) {
                    for (GBItemPhoto photo : photos) {
                        if (mWebView == null) continue;
                        String url2 = "file://" + DataManager.instance().getItemsAbsoluteUrl(photo.getUrl());
                        String faiIn = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", photo.getId(), url2, FADE_IN_TIME, -1);
                        GBLog.d(TAG, "Load image in Webview : " + faiIn);
                        mWebView.loadUrl(faiIn);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.handleDetailIframes(mWebView, mSectionId);
                        }
                    }, 1000);
                }

                // The plugin WebView is told the page finished before the base client runs its own
                // handling.
                mWebView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        }
                        String videoID = getYoutubeUrl(url);

                        if (videoID != null) {
                            startYoutubeStandAlonePlayer(videoID, url);
                        } else {
                            return mWebView.interpretUrl(url);
                        }


                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }
                return true;
            }

        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.addJavascriptInterface(mOpenPhotoJavascriptInterface, "GalleryPicture");
        mWebView.addJavascriptInterface(new HTML5VideoInterface(getActivity(), mSectionId), "VideoHTML5");

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The WebView is transparent, so the header container carries the list background color,
        // with the same zero fallback used in formatHtml.
        int background = UiUtils.addOpacity(Settings.getGbsettingsSectionsListbackgroundcolor(mSectionId), Settings.getGbsettingsSectionsListbackgroundopacity(mSectionId));
        if (background == 0)
            background = 16777216;
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mHeaderContainer.setBackgroundColor(background);

        // Mixed-content handling applies only on API 21 and later.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        super.onStart();
    }

    /**
     * In the fragment lifecycle this runs after onCreateView and before onStart, so the view and
     * htmlContent from onCreate are both ready.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        loadWV(mNavbar.getNavBarHeight());
        super.onViewStateRestored(savedInstanceState);
    }

    private void loadWV(int hVisibleArea) {
        String webviewbaseurl = Settings.getGbsettingsWebviewbaseurl();
        // A blank base URL, or one that is only "/" after trimming, is replaced by the app's base
        // URL so relative paths in the HTML still resolve.
        if (!Utils.isStringValid(webviewbaseurl) || webviewbaseurl.trim().contentEquals("/")) {
            webviewbaseurl = GBLinksManager.getAppBaseURL();
        }
        mWebView.loadDataWithBaseURL(webviewbaseurl, htmlContent, "text/html", "UTF-8", null);
    }

    /**
     * Receives an image id as tag and a local file path, and pushes them into the page the same
     * way onPageFinished does; the delayed iframe pass is scheduled even when the WebView is null.
     */
    @Override
    public void imageRetrieved(String tag, String url) {
        GBLog.i(TAG, "Image retrieved " + url);
        // Notify the webview to fade in the images
        if (mWebView != null) {
            url = "file://" + url;
            String faiIn = String.format(Locale.getDefault(), "javascript:fadeIn('%s', '%s', %d, %d);", tag, url, FADE_IN_TIME, -1);

            GBLog.d(TAG, "Load image in Webview : " + faiIn);
            mWebView.loadUrl(faiIn);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.handleDetailIframes(mWebView, mSectionId);
            }
        }, 1000);
    }

    public String getSectionId() {
        return mSectionId;
    }

    public int getScrollViewScrollY() {
        // The total scroll adds the container's offset to the WebView's own internal scroll.
        return mAboutContainer.getScrollY() + mWebView.getScrollY();
    }

    public int getWebViewTop() {
        // Sums the tops of the WebView, its parent and the container; the parent must be a
        // RelativeLayout for the cast to succeed.
        return mWebView.getTop() + ((RelativeLayout) mWebView.getParent()).getTop() + mAboutContainer.getTop();
    }
}
