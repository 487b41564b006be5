/*
 * Hosts an in-app web view under the navbar, loading the "url" extra after wrapping document links
 * in an embedded viewer and prefixing https to www addresses. onCreate sets up the navbar buttons,
 * the WebView settings, a chrome client for file choosing and geolocation prompts, and a web view
 * client that sends custom schemes, store, document, intent and YouTube links to other activities
 * or apps. File choices come back through onActivityResult, which hands the picked URIs to the
 * pending callback and clears it. After each page finishes, injected script turns HTML5 video
 * plays into calls on the VideoHTML5 bridge. Lifecycle callbacks pause and resume the web view and
 * update a shared app-wide counter and stats tracking.
 */
package com.obvizo.v2.core.common.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.HTML5VideoInterface;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.data.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomBrowserActivity extends GBNavbarActivity {

    private static final String TAG = CustomBrowserActivity.class.getSimpleName();

    /**
     * Assigned in onCreate; every other method and client callback uses it, so none of them may
     * run before onCreate has set it.
     */
    private ObservableWebView mWebview;

    // Callback for a single picked file
    private ValueCallback<Uri> mUploadMessage;

    // Callback for the files picked through onShowFileChooser
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Used as the request 2888 result when the picker returns no Intent at all.
     */
    private Uri mCapturedImageURI = null;

    private String findParam(String url, String paramPattern, String defaultValue) {
        Pattern p = Pattern.compile(paramPattern);
        Matcher m = p.matcher(url);
        if (m.find()) {
            return m.group(1);
        }
        return defaultValue;
    }

    /**
     * Runs a javascript: URL in the current page that hooks the play event of each video element
     * present: playback is stopped and rewound, and the video's source goes to the VideoHTML5
     * bridge registered in onCreate instead. It is called from onPageFinished, so only videos in
     * the page when a load finishes are hooked.
     */
    private void handleHTM5Videos() {

        String javaScript =
                "javascript:(function()"
                        + "{"
                        + "var videos = document.getElementsByTagName(\"video\");"
                        + "videosCount = videos.length;"
                        + "for (var i = 0; i < videosCount; i++) {" + "(function(videoPosition){"
                        + "videos[videoPosition].addEventListener(\"play\", function(e) {"
                        + "e.preventDefault();" + "var currentVideo = videos[videoPosition];"
                        + "currentVideo.pause();" + "currentVideo.currentTime = 0;"
                        + "VideoHTML5.viewVideo(videos[videoPosition].currentSrc)" + "}, false);"
                        + "} (i))" + "}" + "})();";
        mWebview.loadUrl(javaScript);
    }

    /**
     * Observes the YouTube player's error LiveData for as long as this activity's lifecycle
     * allows. A user-recoverable error shows the library's error dialog and any other error is
     * only logged; separately, a valid video URL in the response is opened with a view action.
     */
    private void initYoutubeErrorObserver() {
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe(this,
                new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
                    @Override
                    public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                        // A null response is ignored entirely.
                        if (response != null) {
                            if (response.getErrorReason() != null) {
                                if (response.getErrorReason().isUserRecoverableError()) {
                                    response.getErrorReason()
                                            .getErrorDialog(CustomBrowserActivity.this,
                                                    0)
                                            .show();
                                } else {
                                    String errorMessage = String.format(
                                            "Error initializing the YouTubePlayer (%1$s)",
                                            response.getErrorReason().toString());
                                    GBLog.w(TAG, errorMessage);
                                }
                            }

                            if (Utils.isStringValid(response.getVideoUrl())) {
                                IntentUtils.doActionView(CustomBrowserActivity.this,
                                        response.getVideoUrl());
                            }
                        }
                    }
                });
    }

    // Start external browser to open a url from the internal web browser
    private void startExternalBrowser(String url) {
        // find the exact URL to open from 'obvizo://openExternal?url=' or
        // 'obvizo://openExternal?urlAndroid='
        String urlToOpen = findParam(url, ".*[?&]urlAndroid=([^&]+)", null);
        // urlAndroid takes precedence; url is only looked up when urlAndroid is absent.
        if (null == urlToOpen) {
            urlToOpen = findParam(url, ".*[?&]url=([^&]+)", null);
        }
        // When neither parameter is present nothing is opened.
        if (urlToOpen != null) {
            try {
                // If decoding fails, the still-encoded value is used as is.
                urlToOpen = URLDecoder.decode(urlToOpen, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                GBLog.e("CustomBrowser", "Impossible to decode URL", e);
            }

            // start the external browser intent
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
            // The intent starts only when some activity can handle it, so an unmatched URL does
            // nothing instead of throwing.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Installed on the web view in onCreate; forwards each download to downloadStarted, dropping
     * user agent, disposition and length.
     */
    protected class CustomDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                String mimeType, long contentLength) {
            downloadStarted(url, mimeType);
        }
    }

    /**
     * Hands a download URL to another app with a view intent. Only when both strings are valid and
     * the type is PDF or octet-stream is the data set alone, letting the resolver work out the
     * type; otherwise setDataAndType uses mimeType as given. Any exception, such as no app to
     * handle the intent, is logged and swallowed.
     */
    protected void downloadStarted(String url, String mimeType) {
        try {

            Intent i = new Intent(Intent.ACTION_VIEW);
            if (Utils.areStringValid(mimeType, url) && (mimeType.contentEquals("application/pdf")
                    || mimeType.contentEquals("application/octet-stream"))) {
                i.setData(Uri.parse(url));
            } else {
                i.setDataAndType(Uri.parse(url), mimeType);
            }
            startActivity(i);
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * When the activity was opened with the "isNotification" extra, the navigation intent from
     * NavigationAndDetailsFactory is started before closing, if one is returned.
     */
    @Override
    public void finish() {

        if (getIntent().getBooleanExtra("isNotification", false)) {
            Intent intent =
                    NavigationAndDetailsFactory.getNavigationIntent(CustomBrowserActivity.this,
                            null);
            if (intent != null) {
                startActivity(intent);
            }
        }
        super.finish();
        // Called after super.finish() so the vertical exit transition applies to this closing
        // activity.
        NavigationAnimationUtils.overrideBackAnimation(CustomBrowserActivity.this,
                NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Defaults to VERTICAL when the "navigationAnimation" extra is absent; an extra holding any
     * other type, or null, yields false. onCreate uses it to pick a close or a back button.
     */
    protected boolean isVerticalNavigation() {
        NavigationAnimationUtils.NavigationAnimationType animationType = NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
        if (getIntent().hasExtra("navigationAnimation")) {
            animationType = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra(
                    "navigationAnimation");
        }
        return animationType == NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
    }

    /**
     * Delivers file chooser results back to the page. Request 2888 serves the single-URI callback
     * mUploadMessage, and request 1 serves mFilePathCallback, which onShowFileChooser sets. The
     * callback is invoked with null when the user cancels and is then cleared, so a later result
     * cannot reach it again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Uri[] results = null;

        if (requestCode == 2888) {
            // A result with no pending callback is dropped.
            if (null == mUploadMessage)
                return;
            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // With no returned Intent, the captured image URI is used instead.
                    result = (data == null ? mCapturedImageURI : data.getData());
                } catch (Exception e) {
                    Toast.makeText(GBApplication.getAppContext(), "activity :" + e, Toast.LENGTH_LONG)
                            .show();
                }
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == 1) {
            if (null == mFilePathCallback)
                return;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Multiple selections arrive as ClipData; e.g. three picked files give a
                    // three-element array in the order the picker lists them. A single pick
                    // arrives as the data string instead.
                    if (data.getClipData() != null) {
                        ClipData mClipData = data.getClipData();
                        results = new Uri[mClipData.getItemCount()];
                        for (int i = 0; i < mClipData.getItemCount(); i++) {
                            ClipData.Item item = mClipData.getItemAt(i);
                            results[i] = item.getUri();
                        }

                    } else if (data.getDataString() != null) {
                        results = new Uri[]{

                                Uri.parse(data.getDataString())

                        };
                    }
                }
            }
            // results is still null on cancel or when the returned intent carries neither clip
            // data nor a data string, which tells the page nothing was chosen.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;

        }
    }


    /**
     * The web view is configured and its clients set before loadUrl, so the first page already has
     * the JavaScript bridge and the URL routing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflates into mContent from the base activity, leaving the navbar in place.
        getLayoutInflater().inflate(R.layout.custom_browser_activity, mContent, true);

        // Configure navbar buttons
        CommonNavbarButton leftButton;
        if (isVerticalNavigation()) {
            leftButton = CommonNavbarButton.createCloseButton(this, mSectionId);
        } else {
            leftButton = CommonNavbarButton.createBackButton(this, mSectionId);
        }

        mNavBar.addLeftButton(leftButton, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Declared final because onLoadResource enables them from the web view history; they are
        // created even when the setting keeps them off the navbar.
        final CommonNavbarButton backButton =
                CommonNavbarButton.createPreviousButton(this, mSectionId);
        final CommonNavbarButton forwardButton =
                CommonNavbarButton.createNextButton(this, mSectionId);

        // Per-section setting that keeps the previous and next buttons off the navbar.
        if (!Settings.getGbsettingsSectionsHidenavbarbuttons(mSectionId)) {
            mNavBar.addRightButton(backButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mWebview.goBack();
                }
            });
            mNavBar.addRightButton(forwardButton, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mWebview.goForward();
                }
            });
        }

        mWebview = (ObservableWebView) findViewById(R.id.custom_browser_webview);

        RelativeLayout.LayoutParams webViewParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        // Pushes the web view down by the navbar height so the top of the page is not covered.
        webViewParams.topMargin = mNavBar.getNavBarHeight();
        mWebview.setLayoutParams(webViewParams);

        // Configure WebView
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);

        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);

        // Zoom controls are shown unless disabled for this section.
        if (!Settings.getGbsettingsSectionsDisablewebviewzoom(mSectionId)) {
            mWebview.getSettings().setBuiltInZoomControls(true);
        }

        mWebview.getSettings().setDomStorageEnabled(true);

        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.requestFocus(View.FOCUS_DOWN);

        // Receiver to handle html5 videos
        mWebview.addJavascriptInterface(new HTML5VideoInterface(CustomBrowserActivity.this, mSectionId),
                "VideoHTML5");

        // Enable passive mixed content (images, media) for webview (https and http)
        if (Utils.hasLollipop_API21()) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Configure WebChromeClient
        mWebview.setWebChromeClient(new WebChromeClient() {

            // Console messages are ignored
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            }

            // Passes the message to the empty three-argument overload and returns true, which
            // marks it handled so WebView does not log it itself.
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                onConsoleMessage(cm.message(), cm.lineNumber(), cm.sourceId());
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView,
                    ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending from an earlier chooser is answered with null before
                // being replaced.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;

                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("*/*");
                // When the page supplies accept types, they restrict the MIME filter and multiple
                // selection is allowed; otherwise one file of any type can be picked.
                if (Utils.hasLollipop_API21() && fileChooserParams != null
                        && fileChooserParams.getAcceptTypes() != null
                        && fileChooserParams.getAcceptTypes().length > 0) {
                    contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES,
                            fileChooserParams.getAcceptTypes());
                    contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE,
                        "Choose a file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        new Intent[0]);

                // Request code 1 matches the branch in onActivityResult that completes
                // mFilePathCallback.
                startActivityForResult(chooserIntent,
                        1);

                // true tells WebView the chooser is handled and the callback will be answered
                // later.
                return true;
            }

            // Webkit callback.
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                // A non-cancelable prompt: OK grants and Cancel denies location to that origin,
                // and the last false means the choice is not retained.
                new AlertDialog.Builder(CustomBrowserActivity.this)
                        .setMessage(origin + " wants to use your device location")
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

        });

        mWebview.setDownloadListener(new CustomDownloadListener());

        mWebview.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                GBLog.i("on load ressources", url);
                if (null != view) {
                    // Previous and next buttons follow the web view history on each resource load.
                    backButton.setEnabled(view.canGoBack());
                    forwardButton.setEnabled(view.canGoForward());
                }
            }

            /**
             * Handle intent such as tel: , sms: or geo: etc
             * 
             * @param view the WebView loading the URL.
             * @param url the URL to load.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                GBLog.i("should override", url);
                // obvizo://openExternal URLs are opened in the external web browser
                if (url.startsWith("obvizo://openExternal")) {
                    startExternalBrowser(url);
                    return true;
                }
                if (url.startsWith("market://")) {
                    Intent customIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(customIntent);
                        // The browser closes only once the store intent has started; if no app
                        // handles it, the URL is still consumed.
                        finish();
                    } catch (ActivityNotFoundException e) {
                        GBLog.e(TAG, e.getMessage(), e);
                    }
                    return true;
                } else if (Utils.isDocFile(url) && !Utils.isDocEmbedded(url)) {
                    // A document link followed from inside an already embedded document is opened
                    // in an external app; otherwise it is reloaded in the embedded viewer with the
                    // original URL encoded as a parameter.
                    if (Utils.isDocEmbedded(view.getUrl())) {
                        IntentUtils.doActionView(CustomBrowserActivity.this, url);
                    } else {
                        view.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
                    }
                    return true;
                } else if (url.startsWith("intent://")) {
                    IntentUtils.processIntentUri(CustomBrowserActivity.this, url);
                    return true;
                } else if (!url.startsWith("http") && !url.startsWith("www")) {
                    // Try with some external applications
                    IntentUtils.doActionView(CustomBrowserActivity.this, url);
                    // Any other non-http, non-www scheme, such as tel: or mailto:, is never loaded
                    // in the web view.
                    return true;
                } else {
                    // http and www URLs load in the web view; a YouTube watch URL also launches
                    // the native player, but the page load still goes on since false is returned.
                    String ytUrl = getYoutubeUrl(url);
                    if (ytUrl != null)
                        startYoutubeStandAlonePlayer(ytUrl, url);
                    return false;
                }
            }

            private String getYoutubeUrl(String path) {
                Pattern pattern =
                        Pattern.compile("youtube.com/watch\\?v=([^?&]+)");
                Matcher matcher = pattern.matcher(path);
                if (!matcher.find())
                    return null;
                return matcher.group(1);
            }

            // Empty ids are ignored; music playback is stopped before the player opens.
            private void startYoutubeStandAlonePlayer(final String param, String url) {
                if (param == null || param.length() == 0)
                    return;

                Utils.stopMusicService();

                YoutubePlayerActivity.Companion.startActivity(CustomBrowserActivity.this,
                        param, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Store pages are also sent to the store app as the load starts, while the web
                // view keeps loading them.
                if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
                    Intent customIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(customIntent);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.startsWith("fb://")) {
                    try {
                        // Try to get the URL in the Facebook app
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        // Facebook app is not installed : open the same url in a
                        // classic web view by replacing the fb:// scheme by https://
                        url = url.replace("fb://profile", "https://www.facebook.com");
                        view.loadUrl(url);
                    }
                }
                handleHTM5Videos();
            }

            @Override
            protected String[] getJavascriptInterfaceNames() {
                // Returns the same name that onCreate passes to addJavascriptInterface.
                return new String[] {"VideoHTML5"};
            }
        });

        String url = getIntent().getStringExtra("url");

        if (url != null && Utils.isDocFile(url) && !Utils.isDocEmbedded(url)) {
            url = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        }

        // A url without scheme like www.example.com/app/ is loaded over https
        if (Utils.isStringValid(url) && url.startsWith("www")) {
            url = "https://"+url;
        }

        mWebview.loadUrl(url);

        // The observer is bound to this activity, so it stops receiving updates once the activity
        // is destroyed.
        initYoutubeErrorObserver();
    }

    /**
     * Back walks the web history first and closes the activity only when there is none; returning
     * true consumes the key so the base class does not handle it too.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        }
        // If it wasn't the Back key, bubble up to the default system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        super.onPause();
        try {
            // Any failure of this call is only logged, and the direct onPause call below still
            // runs.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null)
                    .invoke(mWebview, (Object[]) null);

        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }

        mWebview.onPause();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {

        super.onResume();

        // Page view and appear event are tracked on each resume, not only the first.
        StatsManager.getInstance().trackPageViewForSectionId(mSectionId);

        StatsManager.getInstance().trackEvent(
                "custom_browser_view",
                "Did Appear", "/");

        FacebookManager.getInstance().activateInstallTracker(this);

        mWebview.onResume();
    }

    @Override
    public void onStart() {
        // Increments the app-wide counter and starts global stats tracking if it is not already
        // running; onStop reverses both.
        GBApplication.incrementCounter();

        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }

        StatsManager.getInstance().startTrackingExternStats(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();

        // Check if state is background or foreground
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);

        super.onStop();
    }
}
