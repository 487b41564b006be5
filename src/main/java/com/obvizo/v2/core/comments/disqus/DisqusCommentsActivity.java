package com.obvizo.v2.core.comments.disqus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Comments of an item through Disqus: a web view showing the Disqus thread of the item, built from
 * the raw template disqus_static_embed_template ([SHORTNAME], [URL], [IDENTIFIER], [TITLE]).
 * Disqus pages (login, profile) open inside the web view; any other link opens outside the app.
 */
public class DisqusCommentsActivity extends GBNavbarActivity {

    private static final String TAG = DisqusCommentsActivity.class.getSimpleName();

    private static final String EXTRA_SHORTNAME = "disqusShortname";
    private static final String EXTRA_URL = "disqusUrl";
    private static final String EXTRA_TITLE = "itemTitle";
    private static final String EXTRA_IDENTIFIER = "disqusIdentifier";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mShortname;
    private String mThreadUrl;
    private String mThreadTitle;
    private String mIdentifier;

    /**
     * Opens the Disqus thread of an item. The thread is found by identifier when there is one,
     * by url otherwise.
     */
    public static void startActivity(Activity ctx, String sectionId, String shortname, String url, String title, String identifier) {
        Intent i = new Intent(ctx, DisqusCommentsActivity.class);
        i.putExtra("sectionId", sectionId);
        i.putExtra(EXTRA_SHORTNAME, shortname);
        i.putExtra(EXTRA_URL, url);
        i.putExtra(EXTRA_TITLE, title);
        i.putExtra(EXTRA_IDENTIFIER, identifier);

        ctx.startActivity(i);
        ctx.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mShortname = extras.getString(EXTRA_SHORTNAME);
            mThreadUrl = extras.getString(EXTRA_URL);
            mThreadTitle = extras.getString(EXTRA_TITLE);
            mIdentifier = extras.getString(EXTRA_IDENTIFIER);
        }

        getLayoutInflater().inflate(R.layout.disqus_comments_activity, mContent, true);

        mNavBar.setTitle(Languages.getCommentsTitle(), true);
        mNavBar.addLeftButton(CommonNavbarButton.createCloseButton(this, mSectionId),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeScreen();
                    }
                });

        mProgressBar = findViewById(R.id.disqus_progress);
        mWebView = findViewById(R.id.disqus_webview);

        // The thread starts below the navbar.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.topMargin = mNavBar.getNavBarHeight();
        mWebView.setLayoutParams(params);
        mWebView.setBackgroundColor(Color.WHITE);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Disqus keeps the user's session in its own cookies.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return true;
                }
                // Once logged in, Disqus asks to go back to the page: the thread is shown again,
                // now with the user's session.
                if (url.contains("disqus.com/next/login-success")) {
                    loadThread();
                    return true;
                }
                if (isDisqusUrl(url)) {
                    return false;
                }
                IntentUtils.doActionView(DisqusCommentsActivity.this, url);
                return true;
            }
        });

        loadThread();
    }

    private static boolean isDisqusUrl(String url) {
        String lower = url.toLowerCase();
        return lower.startsWith("https://disqus.com") || lower.startsWith("http://disqus.com") || lower.matches("^https?://[^/]*\\.disqus\\.com.*")
                || lower.matches("^https?://[^/]*\\.disquscdn\\.com.*");
    }

    /**
     * Fills the template with this item's thread and loads it, with the thread url as the page's
     * address (Disqus checks it against the site's trusted domains).
     */
    private void loadThread() {
        String template = DataManager.instance().getStringFromResources(R.raw.disqus_static_embed_template);
        if (!Utils.isStringValid(template) || !Utils.isStringValid(mShortname)) {
            GBLog.w(TAG, "No Disqus template or shortname, nothing to show");
            mProgressBar.setVisibility(View.GONE);
            return;
        }

        String html = template
                .replace("[SHORTNAME]", jsString(mShortname))
                .replace("[URL]", jsString(mThreadUrl))
                .replace("[IDENTIFIER]", jsString(mIdentifier))
                .replace("[TITLE]", jsString(mThreadTitle));

        String baseUrl = Utils.isStringValid(mThreadUrl) ? mThreadUrl : "https://" + mShortname + ".disqus.com/";
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
    }

    /**
     * Value to put between single quotes in the template's script: backslashes, quotes and line
     * breaks escaped, and "<" written as \x3C so that no "</script>" can end the script. Null
     * gives "".
     */
    private static String jsString(String value) {
        if (value == null) {
            return "";
        }
        return value
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "")
                .replace("<", "\\x3C");
    }

    private void closeScreen() {
        finish();
        overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the Disqus pages opened from the thread.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            closeScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
        StatsManager.getInstance().trackPageView("DisqusComments", mThreadTitle);
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        GBApplication.incrementCounter();
        if (!StatsManager.getInstance().getIfStatManagerIsTracking()) {
            StatsManager.getInstance().startTracking();
        }
        StatsManager.getInstance().startTrackingExternStats(this);
    }

    @Override
    public void onStop() {
        GBApplication.decrementCounter();
        if (GBApplication.getCounterStateForBackground() == 0) {
            StatsManager.getInstance().stopTracking();
        }
        StatsManager.getInstance().stopTrackingExternStats(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
