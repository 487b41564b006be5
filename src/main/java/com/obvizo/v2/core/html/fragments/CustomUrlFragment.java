/*
 * Shows the web page set for the section in a web view placed just below the navbar, with a
 * placeholder image until the first page finishes and a progress bar while pages load. A back
 * callback, enabled only while the web view has history, steps back through visited pages. Once
 * history runs out, back leaves the section. Every link the page follows goes through handleUrl,
 * which sends YouTube links, in-app links and non-web schemes out of the web view. Subclasses
 * change only the cookie policy and the stats page name. The web view is resumed and paused with
 * the fragment, and it is destroyed and set to null with the fragment's view.
 */
package com.obvizo.v2.core.html.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;

import com.obvizo.v2.InsetsManager;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.html.utils.PluginUtils;
import com.obvizo.v2.data.Settings;

/**
 * Web page section: the page at the section's url (settings "sectionUrl") shown live in a web
 * view below the navbar. The user browses inside the page; back steps through the pages visited
 * before leaving the section. Links of the app open their screens, YouTube links the player, and
 * other schemes (mail, phone, store ...) the matching app.
 */
public class CustomUrlFragment extends SimpleNavbarFragment {

    private static final String TAG = CustomUrlFragment.class.getSimpleName();

    protected WebView mWebView;
    private ProgressBar mProgressBar;
    private ImageView mLoadingOrErrorImage;
    private RelativeLayout mContainer;
    private String mUrl;
    /**
     * Becomes true at the first finished load and is never reset, so the placeholder-to-page swap
     * happens once.
     */
    private boolean mFirstPageLoaded = false;

    /**
     * Starts disabled. While it is disabled, the dispatcher passes back on to the next handler, so
     * the section closes. The null check covers a back press after onDestroyView has cleared the
     * web view.
     */
    private final OnBackPressedCallback mWebBackCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    };

    public static CustomUrlFragment newInstance(String sectionId, int subsectionId) {
        CustomUrlFragment fragment = new CustomUrlFragment();
        fragment.createBundle(sectionId, subsectionId);
        return fragment;
    }

    @Override
    protected boolean isNavbarCollapsed() {
        return true;
    }

    /**
     * Whether the page may keep cookies: the section's "acceptCookies" setting.
     */
    protected boolean acceptsCookies() {
        return Settings.getGbsettingsSectionsAcceptcookies(mSectionId);
    }

    /**
     * Name of the page view sent to the stats when the section shows.
     */
    protected String getStatsPageName() {
        return "CustomUrl";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent supplies the root and its content view. This layout is inflated into that
        // content view, so the lookups below on rootView find its views.
        inflater.inflate(R.layout.custom_url_fragment, getContentView(), true);

        mUrl = Settings.getGbsettingsSectionsSectionurl(mSectionId);

        mContainer = rootView.findViewById(R.id.custom_url_container);
        mProgressBar = rootView.findViewById(R.id.custom_url_progress);
        mLoadingOrErrorImage = rootView.findViewById(R.id.custom_url_loading_or_error_image);
        mLoadingOrErrorImage.setBackground(DataManager.instance().getSettingsDrawable(Settings.getGbsettingsSectionsLoadingplaceholderImageurl(mSectionId)));
        mWebView = rootView.findViewById(R.id.custom_url_webview);

        // The page starts below the navbar.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        // The cast requires the web view's parent in the layout to be a RelativeLayout.
        layoutParams.topMargin = mNavbar.getNavBarHeight();
        mWebView.setLayoutParams(layoutParams);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Pinch zoom works, but no on-screen zoom buttons are drawn.
        if (Settings.getGbsettingsSectionsWebviewzoomenabled(mSectionId)) {
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
        }
        // Mixed content on HTTPS pages is handled in compatibility mode, set only on API 21 and
        // up.
        if (Utils.hasLollipop_API21()) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieManager is a single shared instance, so this choice applies to every web view in
        // the process, not just this section's.
        CookieManager.getInstance().setAcceptCookie(acceptsCookies());
        if (Utils.hasLollipop_API21()) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, acceptsCookies());
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // Example: progress 45 shows the bar, and 100 hides it.
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });

        mWebView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                // A remote page gets no bridge.
                return new String[0];
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                // Only the first finished page swaps the placeholder for the web view. Later pages
                // leave both as they are.
                if (!mFirstPageLoaded) {
                    mFirstPageLoaded = true;
                    mLoadingOrErrorImage.setVisibility(View.INVISIBLE);
                    mWebView.setVisibility(View.VISIBLE);
                }
                // Enables back handling only when there is an earlier page to return to.
                mWebBackCallback.setEnabled(mWebView.canGoBack());
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Keeps the callback in step whenever the history list changes.
                mWebBackCallback.setEnabled(view.canGoBack());
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the url itself.
                return handleUrl(url);
            }
        });

        // Back goes through the pages visited inside the section before leaving it.
        getActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), mWebBackCallback);

        mDragLayout.attachScrollableView(mWebView);

        // With no url, nothing loads, the placeholder stays, and the progress bar is hidden.
        if (Utils.isStringValid(mUrl)) {
            mWebView.loadUrl(mUrl);
        } else {
            GBLog.w(TAG, "No url for section " + mSectionId);
            mProgressBar.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Decides where a link opens. Returns true when the web view must not load it itself.
     */
    private boolean handleUrl(String url) {
        // A null or empty url is blocked by claiming it as handled.
        if (!Utils.isStringValid(url)) {
            return true;
        }
        // YouTube is checked first, so such a link never reaches the in-app link manager or the
        // web view.
        String youtubeId = PluginUtils.Companion.getYoutubeUrl(url);
        if (youtubeId != null) {
            PluginUtils.Companion.startYoutubeStandAlonePlayer(getActivity(), youtubeId, url);
            return true;
        }
        // Any exception from the link manager is logged, and the url falls through to the scheme
        // check below.
        try {
            if (GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(getActivity(), url, mSectionId))) {
                return true;
            }
        } catch (Exception e) {
            GBLog.w(TAG, "Link not handled by the app: " + e.getMessage());
        }
        String lower = url.toLowerCase();
        // Web pages stay inside the section; other schemes belong to other apps.
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("about:")) {
            return false;
        }
        IntentUtils.doActionView(getActivity(), url);
        return true;
    }

    @Override
    protected void onScreenStateChanged(InsetsManager.OnScreenState screenState) {
        super.onScreenStateChanged(screenState);
        // The bottom inset becomes the container's bottom padding, and the other three paddings
        // are kept.
        int bottomInset = InsetsManager.INSTANCE.getInsetValue(mSectionId, true, true, false, true);
        mContainer.setPadding(mContainer.getPaddingLeft(), mContainer.getPaddingTop(), mContainer.getPaddingRight(), bottomInset);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is tracked on every resume, not only the first.
        mWebView.onResume();
        StatsManager.getInstance().trackPageView(getStatsPageName(), Settings.getGbsettingsSectionsTitle(mSectionId));
    }

    @Override
    public void onPause() {
        // The web view is paused before the cookie flush and before the parent's own pause.
        mWebView.onPause();
        // Cookies set by the page survive the app being closed.
        CookieManager.getInstance().flush();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The page stops loading before the view is destroyed. Setting the field to null makes the
        // back callback a no-op afterwards.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }
}
