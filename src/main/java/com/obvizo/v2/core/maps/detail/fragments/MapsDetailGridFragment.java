/*
 * Shows the detail page of one map entry: a header image that shrinks as the content scrolls,
 * above a WebView that renders HTML built from settings templates. onCreate reads the arguments
 * written by newInstance, looks the map up in the data cache, and builds the whole page once with
 * formatHtml, keeping it in mHtmlContent for loadWV to hand to the WebView with a base URL.
 * onCreateView wires the header, the scroll callback and the restricted-content overlay. onStart
 * installs the WebView clients, which send tapped links to internal link handling, a stand-alone
 * video player or the internal browser. imageRetrieved pushes each downloaded image into the
 * loaded page through a JavaScript fadeIn call.
 */
package com.obvizo.v2.core.maps.detail.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.about.views.AboutScrollView;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.ContentWebViewBaseFragment;
import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.TokenSystem;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.restricted.views.RestrictedObstrusiveView;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the image listener so that downloaded images reach imageRetrieved, and the scroll
 * callback so that onScroll can resize the header as the content scrolls.
 */
public class MapsDetailGridFragment extends ContentWebViewBaseFragment implements IDataManager.ImageListener, AboutScrollView.OnScrollChangedCallback {
    static final String TAG = "MapsDetailGridFragment";
    static final int ID = R.layout.maps_detail_grid_fragment;
    /**
     * Written as a px value into the page's [BORDER_WIDTH] placeholder.
     */
    private static int BORDER_WIDTH = 1;
    /**
     * Passed as the third argument of the page's fadeIn function in imageRetrieved.
     */
    private static int FADE_IN_TIME = 100;

    private RelativeLayout mImageContainer;
    private ImageView mImageHeader;
    private String mHeaderImageUrl;
    private boolean hasHeaderImage;

    private String mHtmlContent;
    private ObservableWebView mWebView;
    private boolean   mHasAdView;
    private String mSectionId;
    private GBMaps mMap;
    private boolean mIsRtl = false;
    /**
     * These paddings are written into the page template as px values by formatHtml.
     */
    private int mPaddingLeft = 8;
    private int mPaddingRight = 8;
    private int mPaddingBottom = 0;
    private int mNavbarHeight;
    private int adviewHeight;
    private float screenDensity;
    /**
     * Replaced in onCreate by a dimension in pixels; it is both the header's starting height and
     * the upper scroll bound in onScroll.
     */
    private float imageHeight = 1;

    private AboutScrollView scrollView;

    /**
     * Used only to run the delayed iframe pass after an image arrives.
     */
    private Handler mHandler = new Handler();
    private boolean         imagesRequested;

    public MapsDetailGridFragment() {
        super();
        hasHeaderImage = true;
        mHeaderImageUrl = null;
    }

    /**
     * Builds the page in two stages: the map body from the settings template (or the raw content
     * when there is no template), then the wrapper page from resources, whose placeholders are
     * filled from section settings before the body goes in at [CONTENT]. It reads mMap and
     * mSectionId, so recoverBundle must run first.
     */
    private String formatHtml()
    {
        GBLog.i(TAG, "formatHtml ");

        String contentTemplate =  Settings.getGbsettingsMapshtmltemplate();

        String htmlContent = null;
        if(contentTemplate != null)
        {
            // The filled template is wrapped in a content div, just like the raw-content branch
            // below.
            contentTemplate = "<div class=\"content\">" +contentTemplate+ "</div>";
            float latitude = mMap.getLatitude();
            float longitude = mMap.getLongitude();
            // Exactly 0,0 counts as no location, so the [MAP] token is dropped instead of showing
            // a map at that point.
            if(latitude == 0 && longitude == 0)
                contentTemplate = contentTemplate.replace("[MAP]", "");
            else
            {
                // For latitude 48.5 and longitude 2.25 this gives a link with
                // ll=48.5,2.25&q=48.5,2.25 around a 600x300 roadmap image centred there at zoom
                // 15, with a red marker (%7C is an encoded pipe).
                String staticMapLink =  "<a href=\"https://maps.google.com/maps?ll="+latitude+","+longitude+"&q="+latitude+","+longitude + "\">" +
                        "<img src=\"https://maps.googleapis.com/maps/api/staticmap?center=" +
                        latitude+","+longitude+
                        "&markers=color:red%7C"+latitude+","+longitude+
                        "&zoom=15" +
                        "&size=600x300" +
                        "&maptype=roadmap" +
                        "&sensor=false\"></img></a>";
                contentTemplate = contentTemplate.replace("[MAP]", staticMapLink);
            }

            // ISHEADLINE is put in only when the entry is a headline, so for other entries this
            // map gives the token no value.
            Map<String, String> tokens = new HashMap<String, String>();
            tokens.put("TITLE", mMap.getTitle());
            tokens.put("ADDRESS", mMap.getAddress());
            tokens.put("PHONE", mMap.getPhoneNumber());
            String text =   mMap.getContent();
            text = Utils.formatNewLinesInContent(text);
            tokens.put("CONTENT", text);
            tokens.put("WEBSITE", mMap.getWebsite());
            if (mMap.isHeadLine()) {
                tokens.put("ISHEADLINE", String.valueOf(mMap.isHeadLine()));
            }
            contentTemplate = TokenSystem.replaceAttributes(contentTemplate, tokens);
            contentTemplate = TokenSystem.replaceExtendedAttributes(contentTemplate, mMap.getExtendedAttributes());
            // Runs after both replacement passes, so it only sees tokens that neither the plain
            // nor the extended attributes filled.
            contentTemplate = TokenSystem.removeEmptyTokens(contentTemplate);
            htmlContent = contentTemplate;
        }
        else
            htmlContent = "<div class=\"content\">" + mMap.getContent() + "</div>";

        // add responsive css
        htmlContent =  htmlContent.replaceAll("<img ", "<img max-width=\"100%\" height=auto ");
        // Each opening iframe tag, like each img tag above, gets the same size attributes; the
        // patterns hold no regex metacharacters, so replaceAll acts as a literal replace here.
        htmlContent =  htmlContent.replaceAll("<iframe ", "<iframe max-width=\"100%\" height=auto ");

        // Get the html source
        String HTML_STRING = DataManager.instance().getStringFromResources(R.raw.map_html);
        String sectionCSS = Settings.getGbsettingsSectionDetailCustomcss(mSectionId);
        if(sectionCSS != null)
            HTML_STRING = HTML_STRING.replace("</style>", "</style><style type=\"text/css\">" + sectionCSS + "</style>");
        String width = "device-width";
        HTML_STRING = HTML_STRING.replace("[VIEWPORT]", String.format("width=%s user-scalable=no, initial-scale=1, maximum-scale=1, minimum-scale=1", width));
        // Pattern.quote is needed because square brackets are regex metacharacters; unquoted,
        // "[MARGINLEFT]" would be a character class matching single letters.
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[MARGINLEFT]"), "0px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[MARGINRIGHT]"), "0px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[MARGINTOP]"), "0px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[MARGINBOTTOM]"), "0px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[PADDINGLEFT]"), String.valueOf(mPaddingLeft)+ "px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[PADDINGRIGHT]"), String.valueOf(mPaddingRight)+ "px");
        // Top padding is always String.valueOf(0.0f), giving "0.0px".
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[PADDINGTOP]"), String.valueOf(0.0f) + "px");
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[PADDINGBOTTOM]"), String.valueOf(mPaddingBottom)+ "px");


        String titleFontType = Settings.getGbsettingsSectionDetailTitlefontFonttype(mSectionId);
        int titleFontSize = Settings.getGbsettingsSectionDetailTitlefontSize(mSectionId);
        int titleFontColor = Settings.getGbsettingsSectionDetailTitlefontColor(mSectionId);
        // Title, subtitle and text alignment all switch to right when the section is
        // right-to-left.
        String titlefontHtml = Utils.fontCss(titleFontType,(int)  titleFontSize,  titleFontColor,
                (mIsRtl) ? "right" : "left");

        String titleFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTitlefontUrl(mSectionId));
        String titlefontFaceHtml = Utils.fontFaceCss(titleFontType,  titleFontUrl);

        String subtitleFontType = Settings.getGbsettingsSectionDetailSubtitlefontFonttype(mSectionId);
        int subtitleFontSize = Settings.getGbsettingsSectionDetailSubtitlefontSize(mSectionId);
        int subtitleFontColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        String subtitlefontHtml = Utils.fontCss(subtitleFontType,  (int) subtitleFontSize,  subtitleFontColor,
                (mIsRtl) ? "right" : "left");

        String subtitleFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailSubtitlefontUrl(mSectionId));
        String subtitlefontFaceHtml = Utils.fontFaceCss(subtitleFontType, subtitleFontUrl);

        String textFontType = Settings.getGbsettingsSectionDetailTextfontFonttype(mSectionId);
        int textFontColor = Settings.getGbsettingsSectionDetailTextfontColor(mSectionId);
        int textFontSize = Settings.getGbsettingsSectionDetailTextfontSize(mSectionId);
        String fontHtml = Utils.fontCss(textFontType,  (int) textFontSize,  textFontColor, (!mIsRtl) ? "left" : "right");

        String textFontUrl = DataManager.instance().getItemsAbsoluteUrl(Settings.getGbsettingsSectionDetailTextfontUrl(mSectionId));
        String fontFaceHtml = Utils.fontFaceCss(textFontType, textFontUrl);
        // The three font-face blocks are joined, one per line, into the single [FONT-FACE]
        // placeholder.
        fontFaceHtml = String.format("%s\n%s\n%s\n", titlefontFaceHtml, subtitlefontFaceHtml, fontFaceHtml);

        HTML_STRING = HTML_STRING.replace("[FONT-FACE]", fontFaceHtml);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[TITLEFONT]"), titlefontHtml);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[SUBTITLEFONT]"), subtitlefontHtml);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[TEXTFONT]"), fontHtml);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[FONTSIZE]"), String.valueOf(textFontSize) + "px");

        int linkColor = Settings.getGbsettingsSectionDetailLinkcolor(mSectionId);
        // A link colour of 0 counts as unset and falls back to the subtitle colour, so fully
        // transparent black cannot be chosen as a link colour.
        if (linkColor == 0)
        {
            linkColor = Settings.getGbsettingsSectionDetailSubtitlefontColor(mSectionId);
        }
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[LINKCOLOR]"), UiUtils.colorForCss(linkColor));
        // #01FFFFFF is white with alpha 1 out of 255, nearly transparent; onStart gives the
        // WebView the same background.
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[BACKGROUNDCOLOR]"), UiUtils.colorForCss(Color.parseColor("#01FFFFFF")));
        int bcolor = Settings.getGbsettingsSectionDetailBordercolor(mSectionId);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[BORDERCOLOR]"), UiUtils.colorForCss(bcolor));
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[BORDER_WIDTH]"), String.valueOf(BORDER_WIDTH) + "px");


        int separatorcolor = Settings.getGbsettingsSectionsSeparatorcolor(mSectionId);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[SEPARATORCOLOR]"), UiUtils.colorForCss(separatorcolor));

        SettingsConstants.SeparatorType separatorStyle = Settings.getGbsettingsSectionsSeparatortype(mSectionId);
        HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[SEPARATORSTYLE]"), UiUtils.borderTypeForCss(separatorStyle));

        boolean disableMargins = Settings.getGbsettingsSectionDisableGlobalMargins(mSectionId);
        if(disableMargins)
        {
            HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "");
        }
        else
        {
            HTML_STRING = HTML_STRING.replaceAll(Pattern.quote("[GLOBAL_MARGIN]"), "0 !important"); //!important is needed to overwrite inline styles
        }

        HTML_STRING = HTML_STRING.replace("[BLOCKQUOTE]",
                mIsRtl ? Utils.getRTLBlockquoteFormat() : Utils.getLTRBlockquoteFormat());

        // The dir attribute is added only if the wrapper holds exactly this body and main-div
        // text, newline included; otherwise the page stays unchanged.
        if (mIsRtl) {
            HTML_STRING = HTML_STRING.replace("<body>\n<div class=\"main\">", "<body>\n<div class=\"main\" dir=\"rtl\">");
        }

        // The body goes in last, so bracketed text inside the map's own content is not touched by
        // the placeholder passes above.
        HTML_STRING = HTML_STRING.replace("[CONTENT]", htmlContent);

        return HTML_STRING;
    }

    /**
     * Returns the value of the parameter matched by the pattern, up to the next ? or &; for a URL
     * where that parameter is followed by abc123&t=5 it returns abc123, and null when the
     * parameter is absent.
     */
    private String getYoutubeUrl(String originalUrl) {

        Pattern pattern = Pattern.compile(
                "goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(originalUrl);
        if (matcher.find())
            return matcher.group(1);

        return null;
    }

    /**
     * Observes the player's shared error LiveData for the view's lifecycle, so the observer goes
     * away with the view. Recoverable errors show the player library's error dialog with request
     * code 0, others are only logged, and a valid video URL in the response is also opened with a
     * view intent.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(getViewLifecycleOwner(), new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse youtubeInitializationResponse) {
                if (youtubeInitializationResponse != null) {
                    if (youtubeInitializationResponse.getErrorReason() != null) {
                        if (youtubeInitializationResponse.getErrorReason().isUserRecoverableError()) {
                            youtubeInitializationResponse.getErrorReason().getErrorDialog(getActivity(), 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", youtubeInitializationResponse.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }
                    if (Utils.isStringValid(youtubeInitializationResponse.getVideoUrl())) {
                        IntentUtils.doActionView(getActivity(), youtubeInitializationResponse.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * Returns a new instance of this fragment for the given section index.
     */
    public static MapsDetailGridFragment newInstance(String sectionIndex, GBMaps map, boolean hasAdView) {
        // Only the map's id goes into the arguments; recoverBundle reloads the map from the data
        // cache, so map must not be null here.
        MapsDetailGridFragment fragment = new MapsDetailGridFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasAdView", hasAdView);
        args.putString("section_index", sectionIndex);
        args.putString("mapID", map.getId());
        fragment.setArguments(args);
        return fragment;
    }

    private void startYoutubeStandAlonePlayer(String videoId, String videoUrl) {
        // A null or empty id does nothing, so no player opens and music keeps playing.
        if (videoId == null || videoId.length() == 0)
            return;

        // Music playback is stopped before the video player activity starts.
        Utils.stopMusicService();

        YoutubePlayerActivity.Companion.startActivity(getActivity(), videoId, videoUrl);

    }

    @Override
	public void imageRetrieved(String remoteURL, String localURL) {
		GBLog.i(TAG, "Image retrieved "+ localURL);
		if(mWebView != null) {

            final String javascriptCallback = "javascript:fadeIn('%s', '%s', %d, %d, %d);";

            final String url = String.format(
                    Locale.US,
                    javascriptCallback,
                    remoteURL,
                    "file://" + localURL,
                    FADE_IN_TIME,
                    -1,
                    Settings.getGbsettingsSectionDetailDisableDiaporama(mSectionId) ? 1 : 0
            );
			GBLog.d(TAG, "Load image in Webview : "+url);
			mWebView.loadUrl(url);
		}

		// Re-process the detail iframes after a short delay
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs one second after each image arrives, whether or not the WebView existed
				// then, and reads mWebView as it is at run time.
				Utils.handleDetailIframes(mWebView, mSectionId);

			}
		}, 1000);
	}

    @Override
    protected void loadWV() {
        String sectionBaseUrl = Settings.getGbsettingsWebviewbaseurl();
        if (!Utils.isStringValid(sectionBaseUrl) || sectionBaseUrl.trim().contentEquals("/"))
            sectionBaseUrl = GBLinksManager.getAppBaseURL();

        mWebView.loadDataWithBaseURL(sectionBaseUrl, mHtmlContent, "text/html", "UTF-8", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recoverBundle(getArguments());
        mIsRtl = Settings.getGbsettingsSectionsIsrtl(mSectionId);

        Resources r = getResources();
        mNavbarHeight = NavbarUtils.getCollapsedNavbarHeight(mSectionId);
        adviewHeight = r.getDimensionPixelSize(R.dimen.ad_view_height);
        screenDensity = getResources().getDisplayMetrics().density;
        // Only a density of 0 is reset to 1; a density below 1, such as 0.75, is kept.
        if (screenDensity == 0) {
            screenDensity = 1;
        }
        // getDimension returns pixels as a float, which sizes the header in onCreateView and
        // bounds onScroll.
        imageHeight = r.getDimension(R.dimen.maps_detail_picture_height);
        mHtmlContent = formatHtml();
        GBLog.bigString(TAG, new StringBuilder(mHtmlContent));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(ID, container, false);
        scrollView = view.findViewById(R.id.maps_detail_container);
        mImageContainer = view.findViewById(R.id.header_container);
        ViewGroup.LayoutParams layoutParams = mImageContainer.getLayoutParams();
        layoutParams.height = (int) imageHeight;
        if (mMap != null && !mMap.isFullVersion()) {
            RestrictedObstrusiveView obstrusiveView = view.findViewById(R.id.maps_obstrusive_view);
            obstrusiveView.initUI(mSectionId);
            int bgColor = Settings.getGbsettingsRestrictedContentObstrusiveBackgroundColor();
            bgColor = UiUtils.addOpacity(bgColor, 1);
            obstrusiveView.setBackgroundColor(bgColor);
            int paddingTop = obstrusiveView.getPaddingTop();
            paddingTop += NavbarUtils.getCollapsedNavbarHeight(mSectionId);
            obstrusiveView.setPadding(obstrusiveView.getPaddingLeft(), paddingTop, obstrusiveView.getPaddingRight(), obstrusiveView.getPaddingBottom());
            obstrusiveView.setVisibility(View.VISIBLE);
        }

        Settings.getGbsettingsSectionsMarginLeft(mSectionId, true);
        mWebView = view.findViewById(R.id.event_webview);
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Long clicks are consumed so the WebView opens no selection or context menu.
                return true;
            }
        });

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_MOVE keeps move events from the WebView's own
                // handling, so vertical scrolling is left to the outer scroll view; taps still
                // reach the page.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mWebView.setLongClickable(false);

        scrollView.addOnScrollChangedCallback(this);

        mImageHeader = view.findViewById(R.id.image_header);
        mHeaderImageUrl = mMap.getThumbnail();
        // The literal string "null" counts as no thumbnail, just like null or empty.
        if (mHeaderImageUrl == null || mHeaderImageUrl.length() == 0 || mHeaderImageUrl.equals("null")) {
            hasHeaderImage = false;

        } else {
            DataManager.instance().loadItemImage(mHeaderImageUrl, mImageHeader, null);
        }

        // Only a real header image takes part in the parallax; otherwise the scroll view gets
        // null.
        scrollView.setHeaderToParallax(hasHeaderImage ? mImageContainer : null);

        // Without a header, the WebView gets a top margin of the navbar height so the content
        // starts below the navbar.
        if (!hasHeaderImage) {
            mImageContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
            lp.setMargins(0, mNavbarHeight, 0, 0);
            mWebView.setLayoutParams(lp);
        }
        initYoutubeErrorObserver();
        return view;
    }

    @Override
    public void onScroll(int x, int y) {
        if (y > 0 && y <= imageHeight && hasHeaderImage) {
            ViewGroup.LayoutParams layoutParams = mImageContainer.getLayoutParams();
            layoutParams.height = (int) (imageHeight - y);
            mImageContainer.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onStart() {
		mWebView.setWebChromeClient(new CustomWebChromeClient());

		CustomWebViewClient client = new CustomWebViewClient() {

			@Override
			protected String[] getJavascriptInterfaceNames() {
				// An empty array means this client names no JavaScript interfaces.
				return new String[]{};
			}
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				GBLog.d(TAG, " loading resource : "+url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Iframes are handled first each time a page finishes loading, then the base
				// behaviour runs.
				Utils.handleDetailIframes(mWebView, mSectionId);

				super.onPageFinished(view, url);
			}

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.length() > 0) {
                    try {
                        if (GBLinksManager.instance().processInternalLink(url,
                                GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                            return true;
                        } else {
                            String youtubeVideoId = getYoutubeUrl(url);
                            if (youtubeVideoId != null)
                                startYoutubeStandAlonePlayer(youtubeVideoId, url);
                            else {
                                NavigationAnimationUtils.NavigationAnimationType animation = NavigationAnimationUtils
                                        .getAnimationType(GBLinkContextBundle.createSectionContext(getActivity(), url, mSectionId));
                                IntentUtils.startInternalBrowser(getActivity(), url, mSectionId, animation);
                            }
                        }
                    } catch (Exception e) {
                        GBLog.w(TAG, e.getMessage());
                    }
                }

                return true;
            }

        };
		mWebView.setWebViewClient(client);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setAllowFileAccess(true);

		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setBackgroundColor(Color.parseColor("#01FFFFFF"));

        // The mixed-content mode exists only from API 21, so it is set only there.
        if (Utils.hasLollipop_API21()) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		super.onStart();
	}

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on each stop.
        imagesRequested = false;
    }

    protected void recoverBundle(Bundle arguments)
	{
		if(arguments != null)
		{
			mHasAdView = arguments.getBoolean("hasAdView", false);
			mSectionId = arguments.getString("section_index");
			String mapID = arguments.getString("mapID");
			mMap = (GBMaps)DataManager.instance().getItemFromCacheForDetails(mapID);
		}		
	}


}
