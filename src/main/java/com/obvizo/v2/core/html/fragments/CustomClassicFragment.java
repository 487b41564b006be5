/*
 * Shows a section's HTML in a plugin web view, either as custom HTML taken from DataManager or as
 * a plugin page read from disk. A plugin page is patched, saved back and then loaded by address.
 * onCreateView configures the web view and its client, then dispatches on the module type;
 * loadPlugin picks the target page from a deep-view link, an explicit URL or the index. It inserts
 * the script toolkit, user info and navigation parameters into the page's head. When a page
 * finishes loading without a redirect, the client shows the web view and injects post data, iframe
 * handling and video interception. Resume and pause are forwarded to the web view.
 */
package com.obvizo.v2.core.html.fragments;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.PluginFilesManager;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.html.utils.PluginUtils;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.Locale;

/**
 * Custom classic fragment is used to display both CUSTOM and PLUGIN types<br>
 * It embeds a {@link PluginWebView}
 */
@SuppressWarnings("deprecation")
public class CustomClassicFragment extends SimpleNavbarFragment{

    /**
     * Restored from the bundle when present; otherwise onCreateView replaces null with parameters
     * that grant access to all methods.
     */
    protected PluginParams mParams;
    private PluginWebView mWebview;
    /**
     * Placeholder image that stays visible until the first non-redirected page finishes loading.
     */
    private ImageView mLoadingOrErrorImage;
    private RelativeLayout mCustomContainer;
    private SettingsConstants.ModuleType mType;
    private String mUrl;
    private String mPostParams;
    /**
     * Absolute address of the page that loadPlugin loads. shouldOverrideUrlLoading lets only this
     * exact URL load in place.
     */
    private String baseURL;
    /**
     * Relative page path taken from a plugin deep-view link. setGbNavigationParams resets it to
     * empty, and a non-empty value selects the deep-view branch of loadPlugin and getGbHref.
     */
    private String mDeepViewUrl;
    /**
     * Set when navigation goes to any URL other than baseURL and cleared when a page starts. While
     * it is true, onPageFinished skips all of its work.
     */
    private boolean isRedirected;

    private final static String TAG = "CustomClassicFragment";

    /**
     * The type, URL and post parameters go into the arguments under the keys that recoverBundle
     * reads. Plugin parameters are stored only when non-null, so a null value reaches
     * onCreateView, which substitutes the default.
     */
    public static CustomClassicFragment newInstance(String pSectionId, int pSubSectionIndex, SettingsConstants.ModuleType pType, PluginParams pPluginParams,String pUrl,String pPostParams) {
        CustomClassicFragment fragment = new CustomClassicFragment();
        final Bundle args = fragment.createBundle(pSectionId,pSubSectionIndex);
        args.putSerializable("ModuleType", pType);
        args.putString("pUrl", pUrl);
        args.putString("postParams", pPostParams);
        if(pPluginParams != null)args.putSerializable("PluginParams", pPluginParams);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void recoverBundle(Bundle savedInstanceState) {
        super.recoverBundle(savedInstanceState);
        // A cast failure is only logged, so fields assigned before the failing line keep their new
        // values and the rest stay unchanged.
        if (savedInstanceState != null) {
            try {
                mType = (SettingsConstants.ModuleType) savedInstanceState.getSerializable("ModuleType");
                mParams = (PluginParams) savedInstanceState.getSerializable("PluginParams");
                mPostParams = savedInstanceState.getString("postParams");
                mUrl = savedInstanceState.getString("pUrl");
            }catch (Exception pE){
                GBLog.d(TAG, "Failed to get fragment arguments from bundle");
            }

        }
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Returns true only when the activity was started with a PLUGIN_DEEP_VIEW link whose first
     * extra path parameter is valid once its query is cut off, and the section opens details with
     * COVER. For example, "page?x=1" is checked as "page".
     */
    @Override
    protected boolean isCoverTransition() {
        boolean result = false;
        if ((getActivity().getIntent().getExtras() != null)) {
            GBLinkScheme lScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if (lScheme != null && lScheme.getType() == GBLinkScheme.GBLinkType.PLUGIN_DEEP_VIEW
                    && Utils.isStringValid(lScheme.getExtraPathParams().get(0).split("\\?")[0])) {
                if (Settings.getGbsettingsSectionsDetailopeninganimation(mSectionId) == SettingsConstants.DetailOpeningAnimationType.COVER) {
                    result = true;
                }
            }
        }
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The fragment's own layout is inflated into the content view supplied by the navbar
        // superclass, which is why lookups go through rootView.
        inflater.inflate(R.layout.custom_classic_fragment, getContentView(), true);

        mCustomContainer = (RelativeLayout) rootView.findViewById(R.id.custom_container);
        mLoadingOrErrorImage = (ImageView) rootView.findViewById(R.id.custom_loading_or_error_image);
        mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));
        mWebview = (PluginWebView) rootView.findViewById(R.id.custom_webview);
        if(mParams == null)
        {
            mParams = new PluginParams().setAllMethodsAccess(true);
        }
        mWebview.init(new PluginWebView.PluginSettings(mSectionId, mSubsectionIndex, mParams));
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mWebview.getLayoutParams();
        // The top margin equals the navbar height, so the page starts below the navbar rather than
        // under it.
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        mWebview.setLayoutParams(layoutParams);
        mWebview.setBackgroundColor(Color.TRANSPARENT);
        // JavaScript is needed by everything injected later through javascript: URLs: post data,
        // video interception and the toolkit scripts.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowFileAccessFromFileURLs(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);

        if(Settings.getGbsettingsSectionsWebviewzoomenabled(mSectionId)){
            mWebview.getSettings().setBuiltInZoomControls(true);
            mWebview.getSettings().setDisplayZoomControls(false);
        }

        // Lets media start without a tap. The bridge name "VideoHTML5" must match the name called
        // by the script in handleHTM5Videos and the name listed in getJavascriptInterfaceNames.
        mWebview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebview.addJavascriptInterface(new HTML5VideoInterface(getActivity(),mSectionId), "VideoHTML5");
        if (Utils.hasLollipop_API21()) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Lists both bridges registered on this web view: the plugin post bridge and the
                // video bridge.
                return new String[] {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME(),"VideoHTML5"};
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                GBLog.d(TAG, "onFormResubmission ");
                super.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Only logs and does not call super.
                GBLog.d(TAG, "onLoadResource = " + url);
            }

            // Runs only for a page that was not left through a redirect. It reveals the web view,
            // injects post data, iframe handling and video interception, and recomputes the bottom
            // padding for the current screen state.
            @Override
            public void onPageFinished(WebView view, String url) {
                if(!isRedirected){
                    GBLog.d(TAG, "onPageFinished = " + url);
                    mWebview.setVisibility(View.VISIBLE);
                    mLoadingOrErrorImage.setVisibility(View.INVISIBLE);

                    handlePostParams();
                    Utils.handleDetailIframes(view, mSectionId);
                    handleHTM5Videos();
                    mWebview.onPageFinish();
                    onScreenStateChanged(InsetsManager.INSTANCE.getScreenState(mSectionId).getValue());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                GBLog.d(TAG, "onPageStarted " +url);
                // Clearing the flag here lets a page that actually starts loading, including one
                // reached after a redirect, complete its onPageFinished work.
                isRedirected = false;
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                GBLog.d(TAG, "shouldOverrideKeyEvent");
                return super.shouldOverrideKeyEvent(view,event);
            }

            // Returning false loads the URL in place, which happens only for baseURL. Any other
            // URL marks a redirect. YouTube links open the stand-alone player and are consumed,
            // and every other URL is decided by interpretUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
                GBLog.d(TAG, "shouldOverrideUrlLoading = " + pUrl);

                if(!pUrl.equals(baseURL)){
                    isRedirected = true;
                    String lYoutubeUrl = PluginUtils.Companion.getYoutubeUrl(pUrl);
                    if(lYoutubeUrl != null){
                        PluginUtils.Companion.startYoutubeStandAlonePlayer(getActivity(),lYoutubeUrl,pUrl);
                        return true;
                    }
                    return mWebview.interpretUrl(pUrl);
                }
                return false;
            }
        });

        // CookieManager settings apply to the whole process, not just this web view, and are only
        // ever switched on here.
        if(Settings.getGbsettingsSectionsAcceptcookies(mSectionId)){
            CookieManager.setAcceptFileSchemeCookies(true);
            CookieManager.getInstance().setAcceptCookie(true);
        }

        // With a null type nothing is loaded and the placeholder stays visible. CUSTOM content
        // that is missing behaves the same way.
        if (mType != null){
            switch (mType){
                case CUSTOM:
                    final String lHtmlContent = DataManager.instance().getHTML(Settings.getGbsettingsSectionsSectionurl(mSectionId));
                    if (lHtmlContent != null) {
                        // The app base URL is used as the document base so that relative links in
                        // the custom HTML resolve against it.
                        mWebview.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), lHtmlContent, "text/html", "UTF-8", null);
                    }
                    break;
                case PLUGIN:
                    loadPlugin(rootView);
                    break;
                default:
                    GBLog.e(TAG, "Should not happen: Template type is not PLUGIN OR CUSTOM");
                    break;
            }
        }

        // The observer is bound to the view lifecycle owner, so it stops when the view is
        // destroyed.
        initYoutubeErrorObserver();

        mDragLayout.attachScrollableView(mWebview);

        return rootView;
    }


    /**
     * Responds to YouTube player start-up failures. A user-recoverable error shows its dialog and
     * any other error is logged. In either case a video URL carried by the response is opened with
     * a view action as a fallback.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(
                getViewLifecycleOwner(),
                new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
                    @Override
                    public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse errorReason) {
                        if(errorReason != null){
                            if(errorReason.getErrorReason() != null){
                                if (errorReason.getErrorReason().isUserRecoverableError()) {
                                    errorReason.getErrorReason().getErrorDialog(getActivity(),0).show();
                                } else {
                                    String errorMessage =String.format("Error initializing the YouTubePlayer (%1$s)", errorReason.getErrorReason().toString());
                                    GBLog.w(TAG, errorMessage);
                                }
                            }
                            if(Utils.isStringValid(errorReason.getVideoUrl())){
                                IntentUtils.doActionView(getActivity(),errorReason.getVideoUrl());
                            }
                        }
                    }
                }
        );

    }

    /**
     * Must run after mWebview.init, because setGbNavigationParams writes into the web view and
     * must set mDeepViewUrl before the branches read it. Example: section "s1" with deep view
     * "page" gives baseURL "<pluginsBase>/page" and file path "/plugins/s1/page", and both later
     * gain ".html".
     */
    private void loadPlugin(View pRootView){
        setGbNavigationParams();
        baseURL = PluginFilesManager.getInstance().getPluginsBaseUrl(mSectionId) + "/";
        String lUrl;
        if(Utils.isStringValid(mDeepViewUrl)){
            baseURL += mDeepViewUrl;
            lUrl = "/plugins/"+ mSectionId  + "/"+ mDeepViewUrl;
            mNavbar.removeLeftButtons();
            // A notification launch gets a close button, a cover transition gets the details back
            // button, and anything else gets a plain back button. On click, a cover transition
            // finishes with the swipe animation and otherwise the activity handles back.
            CommonNavbarButton lButton = getActivity().getIntent().getBooleanExtra("isNotification",false) ?  CommonNavbarButton.createCloseButton(getActivity(),mSectionId)
            : isCoverTransition() ? CommonNavbarButton.createDetailsBackButton(getActivity(),mSectionId) : CommonNavbarButton.createBackButton(getActivity(),mSectionId);
            mNavbar.addLeftButton(lButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isCoverTransition()){
                        finishWithSwipeAnimation();
                    }else{
                        ((RootActivity) getActivity()).onBackPressed();
                    }
                }
            });
        }
        else if(mUrl == null){
            // Without a deep view or an explicit URL, the plugin's index page is loaded.
            baseURL += "index";
            lUrl = "/plugins/"+ mSectionId  + "/index.html";
        }else{
            baseURL += mUrl;
            lUrl = mUrl;
            mNavbar.removeLeftButtons();
            // An explicit URL gets a back button when the params request a push animation, and an
            // OK button otherwise; either one triggers the activity's back handling.
            CommonNavbarButton fButton = mParams.isPushAnimation ? CommonNavbarButton.createBackButton(getActivity(),mSectionId) : CommonNavbarButton.createOkButton(getActivity(),mSectionId);
            mNavbar.addLeftButton(fButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((RootActivity) getActivity()).onBackPressed();
                }
            });
        }

        // For example, "/plugins/s1/index" becomes "/plugins/s1/index.html", while a path already
        // ending in ".html" is left alone.
        if (!lUrl.endsWith(".html")) {
            lUrl += ".html";
        }

        final String lHtml = PluginFilesManager.getInstance().getHTML(lUrl,false);

        // Patching and saving happen only when HTML was read. Otherwise the unpatched address is
        // still loaded below.
        if (Utils.isStringNonNull(lHtml)) {
            String modifiedHtml = lHtml;

            //Create full path for resources
            modifiedHtml = modifiedHtml.replace("\"/docs/", "\"" + GBLinksManager.getAppBaseURL() + "/docs/");

            // The toolkit script is placed right after the first <head>, and only if the page does
            // not already mention it.
            if(!modifiedHtml.contains("GBJSTK.js")){
                modifiedHtml = modifiedHtml.replaceFirst("<head>", "<head>" + "<script type=\"text/javascript\" src="
                        + PluginFilesManager.getInstance().getGBJSTKFilePath() + "></script>");
            }

            String lUserInfoHtmlTag = "<script>"+ getGbUserInfoScript() +"</script>";
            // The tag is matched exactly, so a page that already holds an identical user-info
            // script is not given a second copy.
            if(!modifiedHtml.contains(lUserInfoHtmlTag)){
                modifiedHtml = modifiedHtml.replaceFirst("</head>", lUserInfoHtmlTag + "</head>");
            }

            // Removes the first inline script that starts with "javascript: _GB =". The pattern is
            // lazy and, by default, "." does not match line breaks, so it matches only within a
            // single line.
            modifiedHtml = modifiedHtml.replaceFirst("(<script>javascript: _GB =)(.*?)(</script>)", "");

            String lNavigationParams = "<script>"+ mWebview.getGbNavigationParams() +"</script>";
            if(!modifiedHtml.contains(lNavigationParams)){
                modifiedHtml = modifiedHtml.replaceFirst("</head>", lNavigationParams + "</head>");
            }

            // The patched HTML is written back under the same relative path it was read from,
            // before baseURL is loaded.
            PluginFilesManager.getInstance().saveHTML(modifiedHtml, lUrl);
        }

        // For example, "<pluginsBase>/index" becomes "<pluginsBase>/index.html".
        baseURL = baseURL.endsWith(".html") ? baseURL : baseURL+ ".html";
        mWebview.loadUrl(baseURL);
    }

    /**
     * Attaches a play listener to each video element present when the page finishes. On play the
     * video is paused and rewound, and its current source is passed to the VideoHTML5 bridge. The
     * inner function captures each loop index so every listener refers to its own video.
     */
    private void handleHTM5Videos(){
        mWebview.loadUrl("javascript:(function() {"
                + "var videos = document.getElementsByTagName(\"video\");"
                + "videosCount = videos.length;"
                + "for(var i=0; i<videosCount; i++) {"
                + "    (function(index) {"
                + "        videos[index].addEventListener('play', function(event) {"
                + "            event.preventDefault();"
                + "            var video=videos[index];"
                + "            video.pause();"
                + "            video.currentTime = 0;"
                + "            VideoHTML5.viewVideo(videos[index].currentSrc);"
                + "        },false);"
                + "    })(i);"
                + "}"
                + "})();");

    }

    private void handlePostParams(){

        if(mPostParams != null && !mPostParams.isEmpty()){
            // The post parameters are inserted verbatim as a JavaScript expression, so they must
            // be a valid literal such as {"a":1}. The result is a global gbPostData.
            mWebview.loadUrl( "javascript:var gbPostData = "+mPostParams+";");
        }
    }

    /**
     * In a deep view, returns the link URL without its query, or an empty string if there are no
     * extras or path parameters. Otherwise it returns the explicit URL, or the app base URL joined
     * with the section's rewrite URL.
     */
    private String getGbHref() {
        String gbHref = "";
        if (Utils.isStringValid(mDeepViewUrl)) {
            if ((getActivity().getIntent().getExtras() != null)) {
                GBLinkScheme lScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
                if (lScheme != null && lScheme.hasExtraPathParams()){
                    gbHref = lScheme.getUrl().split("\\?")[0];
                }
            }
        }else{
            if(Utils.isStringValid(mUrl)){
                gbHref = mUrl;
            }else{
                gbHref = GBLinksManager.getAppBaseURL() + "/" +  Settings.getGbsettingsSectionsRewriteUrl(mSectionId);
            }
        }

        return gbHref;
    }


    private String getGbUserInfoScript(){
        String binaryVersion = "1.0";
        try {
            // If the package lookup fails, the version stays "1.0".
            binaryVersion =  GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException pE) {
            GBLog.e(TAG, "problem with binary version", pE);
        }
        // The language is a display name in the default locale, such as "English", and gbVersion
        // is fixed at '4'.
        return "var gbUserInfo = { platform:'android', binaryVersion: '" + binaryVersion + "',osVersion : '"
                + Build.VERSION.RELEASE + "', gbVersion : '4', deviceCode : '" + Build.MODEL + "' , language : '" + Locale.getDefault().getDisplayLanguage() + "'}; var gbAngularMode = false;";
    }

    /**
     * Extracts the deep-view path and page parameters from the launching link, then sets the href
     * last, because getGbHref depends on mDeepViewUrl.
     */
    private void setGbNavigationParams(){
        mDeepViewUrl = "";
        if ((getActivity().getIntent().getExtras() != null)) {
            GBLinkScheme lScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if(lScheme != null &&  lScheme.getType() == GBLinkScheme.GBLinkType.PLUGIN_DEEP_VIEW){
                String lDeepViewUrl = lScheme.getExtraPathParams().get(0).split("\\?")[0];
                // A deep-view path that tries to climb out of the plugin folder leaves
                // mDeepViewUrl empty, so the index page is loaded instead.
                if (isRelativePathWithinBase(lDeepViewUrl)) {
                    mDeepViewUrl = lDeepViewUrl;
                } else {
                    GBLog.w(TAG, "Ignoring deep view path outside of plugin folder");
                }
            }
        }

        if ((getActivity().getIntent().getExtras() != null)) {
            GBLinkScheme lScheme = (GBLinkScheme) getActivity().getIntent().getExtras().get("EXTRA_LINK_SCHEME");
            if(lScheme != null &&  !lScheme.getqFullparams().isEmpty()){
                mWebview.setPageParams(lScheme.getqFullparams());
            }
        }

        mWebview.setGbHref(getGbHref());
    }

    /**
     * Splits on both slash kinds and rejects any segment that is exactly "..". For example,
     * "a/../b" and "a\..\b" are false, while "a..b/c" and null are true.
     */
    private static boolean isRelativePathWithinBase(String pPath) {
        if (pPath == null) {
            return true;
        }
        for (String lSegment : pPath.split("[/\\\\]")) {
            if (lSegment.equals("..")) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        // Only the bottom padding changes, to the section's computed bottom inset, so content
        // stays above system bars; the other sides keep their current values.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mCustomContainer.setPadding(mCustomContainer.getPaddingLeft(), mCustomContainer.getPaddingTop(), mCustomContainer.getPaddingRight(), bottomInset);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed and paused together with the fragment.
        mWebview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebview.onPause();
    }

}
