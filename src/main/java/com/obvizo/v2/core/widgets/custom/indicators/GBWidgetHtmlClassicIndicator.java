/*
 * Renders a widget's HTML page inside a web view cell of a recycler list. refreshCell sizes the
 * web view from the widget settings, configures plugin and JavaScript settings, fetches the HTML
 * for the widget's section URL, adds a viewport meta tag when none is present, optionally strips
 * iframes, and loads the result. Links tapped in the page go to the standalone YouTube player when
 * they carry a video parameter. Otherwise they go to the internal link manager, and then to the
 * web view's own interpretUrl. Static state holding the last loaded widget id and a weak reference
 * to its web view is shared by every instance, so rebinding the same cell does not reload the
 * page. WidgetLoaderHtmlClassic clears that id through resetLastWebviewLoaded before it rebuilds
 * its items.
 */
package com.obvizo.v2.core.widgets.custom.indicators;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.views.PluginWebView;
import com.obvizo.v2.core.common.views.WidgetHtmlWebview;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.html.utils.PluginParams;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.custom.views.WHtmlClassicCell;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GBWidgetHtmlClassicIndicator extends WidgetBaseIndicator {
    private static final String TAG = GBWidgetHtmlClassicIndicator.class.getSimpleName();

    /**
     * Widget id of the most recent loadDataWithBaseURL call, paired with mWebViewLastLoad to skip
     * redundant reloads; resetLastWebviewLoaded clears it.
     */
    private static String mWidgetIdLastLoad = "";
    /**
     * Held weakly so this static field does not keep a detached web view, and its context, alive;
     * it is compared by identity in refreshCell.
     */
    private static WeakReference<WidgetHtmlWebview> mWebViewLastLoad = new WeakReference<>(null);
    /**
     * Set backed by a WeakHashMap, so an activity drops out once it is garbage collected; add()
     * returning false marks an activity that already has the error observer.
     */
    private static final Set<Activity> mYoutubeErrorObserved = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    public GBWidgetHtmlClassicIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A new cell on each call; initCell and refreshCell cast itemView back to this type.
        return new WHtmlClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder vh, CommonListCellBaseUIParameters params) {
        ((WHtmlClassicCell) vh.itemView).initUI((WHtmlClassicCell.WCustomUIParameters) params);
    }

    @Override
    public WHtmlClassicCell.WCustomUIParameters getUIParameters(String sectionID) {
        // refreshCell later reads mWidgetId and mSectionId from these parameters.
        return new WHtmlClassicCell.WCustomUIParameters().generateWidgetParameters(sectionID,getObjectData().getWidgetId());
    }

    /**
     * Method called when the Cell needs to be updated
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder vh, GBBaseRecyclerAdapter abs, final CommonListCellBaseUIParameters params, int position, int sectionid) {
        super.refreshCell(vh, abs, params, position, sectionid);

        WHtmlClassicCell cell = (WHtmlClassicCell) vh.itemView;
        final WHtmlClassicCell.WCustomUIParameters p = (WHtmlClassicCell.WCustomUIParameters) params;

        manageMargins(cell, p);

        // The stored height is in dp, and any value below 1 falls back to 120 before conversion; a
        // stored 0 therefore becomes 120 dp, then pixels.
        int height = WidgetsSettings.getGbsettingsWidgetsHeight(p.mWidgetId);
        height = height < 1 ? 120 : height;
        height = UiUtils.convertDpToPixel(height);

        boolean iframeDisabled = WidgetsSettings.getGbsettingsWidgetsiframeDisabled(p.mWidgetId);
        boolean scriptdisabled = WidgetsSettings.getGbsettingsWidgetsScriptDisabled(p.mWidgetId);
        boolean scrollable = WidgetsSettings.getGbsettingsWidgetsScrollEnabled(p.mWidgetId);

        final WidgetHtmlWebview webView = cell.getWebView();
        // The web view's own params object receives the height and is also assigned to the cell.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.height = height;
        cell.setLayoutParams(layoutParams);
        webView.setScrollEnabled(scrollable);

        PluginParams pluginParams = new PluginParams();
        pluginParams.setAllMethodsAccess(true);
        // Re-initialised on every refresh with this section's id and plugin parameters that allow
        // all methods.
        webView.init(new PluginWebView.PluginSettings(p.mSectionId, -1, pluginParams));

        // Looked up by the section URL setting; a null result skips both the meta tag and the
        // load, but the settings and client below are still applied.
        String html = DataManager.instance().getHTML(WidgetsSettings.getGbsettingsSectionsSectionurl(p.mWidgetId));

        // Try to manage responsivity
        String metaTag = "<meta name=viewport content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>";
        // The checks are exact and case-sensitive, and replaceAll inserts the tag after every
        // match. For example, "<p>Hi</p>" has neither tag, so it becomes "<!DOCTYPE
        // html><html><head>" + metaTag + "</head><p>Hi</p></html>".
        if (html != null && !html.contains("<meta name=viewport")) {
            if (html.contains("<head>")) {
                html = html.replaceAll("<head>", "<head>" + metaTag);
            } else if (html.contains("<html>")) {
                html = html.replaceAll("<html>", "<html> <head>" + metaTag + "</head>");
            } else {
                html = "<!DOCTYPE html><html><head>" + metaTag + "</head>" + html + "</html>";
            }
        }

        final android.webkit.WebSettings webSettings = webView.getSettings();

        // Applied before loadDataWithBaseURL below, so they take effect for this load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);

        // setMixedContentMode exists only from API 21; compatibility mode lets the WebView decide
        // per resource type whether insecure content loads.
        if (Utils.hasLollipop_API21()) {
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        // A new client replaces the previous one on each refresh; it captures this cell and
        // webView.
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            protected String[] getJavascriptInterfaceNames() {
                return new String[] {PluginWebView.Companion.getGBPOST_JAVASCRIPT_INTERFACE_NAME()};
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view is notified before the base client handles the finished page.
                webView.onPageFinish();
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // A null or empty URL is consumed by returning true, with no navigation.
                if(url != null && url.length() > 0) {
                    GBLog.d(TAG, "shouldOverrideUrlLoading = " + url);

                    try {
                        // Holds the parameter's value, up to the next '?' or '&', or null when the
                        // URL lacks the parameter.
                        String youtubeUrl = getYoutubeUrl(url);
                        if(youtubeUrl != null) {
                            startYoutubeStandAlonePlayer(cell.getContext(), youtubeUrl, url);
                        }else {
                            // A true result means the link manager handled the URL, so the WebView
                            // does not navigate.
                            if(GBLinksManager.instance().processInternalLink(url, GBLinkContextBundle.createWebviewContext(cell.getContext(), url, widgetItem.getParentWidgetSectionId()))) {
                                return true;
                            }
                        }

                        // Also reached after the player starts, so interpretUrl still decides
                        // whether the WebView navigates.
                        return webView.interpretUrl(url);
                    }catch(Exception ex) {
                        GBLog.w(TAG, ex.getMessage());
                        return true;
                    }
                }


                return true;
            }
        });

        if(html != null) {
            if(iframeDisabled) {
                html = removeIframeFromHtml(html);
            }

            // Reloads only when the widget id changed or a different web view instance is bound;
            // otherwise a rebind keeps the current page state.
            if(!mWidgetIdLastLoad.contentEquals(p.mWidgetId) || mWebViewLastLoad.get() != webView) {
                // Relative links in the HTML resolve against the app base URL.
                webView.loadDataWithBaseURL(GBLinksManager.getAppBaseURL(), html, "text/html", "UTF-8", null);
                mWidgetIdLastLoad = p.mWidgetId;
                mWebViewLastLoad = new WeakReference<>(webView);
            }
        }

        // The observer needs an Activity, and initYoutubeErrorObserver further casts it to
        // LifecycleOwner.
        if(cell.getContext() instanceof Activity) {
            initYoutubeErrorObserver((Activity) cell.getContext());
        }
    }

    private String removeIframeFromHtml(String html){
        // Non-greedy with DOTALL, so each match spans newlines and ends at the first "/>" or
        // "</iframe>"; "<iframe src=x></iframe>" is removed whole, attributes included.
        Pattern pattern = Pattern.compile("<iframe .+?((/>)|(</iframe>))", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(html);

        // Each matched text is removed everywhere it occurs, while the matcher keeps scanning its
        // original input.
        while(matcher.find()){ html = html.replace(matcher.group(), ""); }
        return html;
    }

    private String getYoutubeUrl(String url) {
        // Returns only the captured parameter value, not a full URL.
        Pattern pattern = Pattern.compile("goodbarberyoutube=([^?&]+)");
        Matcher matcher = pattern.matcher(url);

        return matcher.find() ? matcher.group(1) : null;
    }

    private void startYoutubeStandAlonePlayer(Context context, String videoId, String videoUrl){
        // A null or empty id does nothing; music playback is stopped before the player opens.
        if(videoId != null && videoId.length() > 0) {
            Utils.stopMusicService();
            YoutubePlayerActivity.Companion.startActivity(context, videoId, videoUrl);
        }
    }

    private void initYoutubeErrorObserver(final Activity context) {
        if (!mYoutubeErrorObserved.add(context)) {
            return;
        }
        // Bound to the activity's lifecycle, so observation ends when that activity is destroyed.
        YoutubePlayerActivity.Companion.getErrorReasonLiveData().observe((LifecycleOwner) context, new Observer<YoutubePlayerActivity.YoutubeInitializationResponse>() {
            @Override
            public void onChanged(YoutubePlayerActivity.YoutubeInitializationResponse response) {
                if (response != null) {
                    if (response.getErrorReason() != null) {
                        // A recoverable error shows the library's dialog with request code 0;
                        // others are only logged. A valid video URL is then opened with a view
                        // action in either case.
                        if (response.getErrorReason().isUserRecoverableError()) {
                            response.getErrorReason().getErrorDialog(context, 0).show();
                        } else {
                            String errorMessage = String.format("Error initializing the YouTubePlayer (%1$s)", response.getErrorReason().toString());
                            GBLog.w(TAG, errorMessage);
                        }
                    }

                    if (Utils.isStringValid(response.getVideoUrl())) {
                        IntentUtils.doActionView(context, response.getVideoUrl());
                    }
                }
            }
        });
    }

    /**
     * Only the id is cleared; the next refreshCell sees a mismatch and reloads.
     */
    public static void resetLastWebviewLoaded() {
        mWidgetIdLastLoad = "";
    }
}
