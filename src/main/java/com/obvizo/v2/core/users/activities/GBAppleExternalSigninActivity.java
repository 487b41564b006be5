/*
 * Runs Apple sign-in inside a WebView, with the GBAppleSigninManager singleton driving the flow.
 * The activity loads the OAuth URL the manager generates and hands every navigation to the manager
 * to intercept. It shows a loading view from both page events and the manager's loading LiveData.
 * It closes itself when the manager's state LiveData reports SUCCESS or CANCELLED, and on destroy
 * it reports a cancellation for any state other than SUCCESS.
 */
package com.obvizo.v2.core.users.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.views.ObservableWebView;
import com.obvizo.v2.core.users.data.GBAppleSigninManager;

public class GBAppleExternalSigninActivity extends FragmentActivity {

    private static final String TAG = GBAppleExternalSigninActivity.class.getSimpleName();
    private ObservableWebView mViewWebview;
    private View mViewLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apple_signin_external_activity);

        mViewWebview = findViewById(R.id.view_webview);
        mViewLoading = findViewById(R.id.view_progressbar);

        initAppleSigninScreen();
    }

    /**
     * The check treats every state other than SUCCESS as a cancel, including a null value and a
     * state that is already CANCELLED.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // dismiss popup if user pressed back
        if (GBAppleSigninManager.getInstance().getAppleSigninStateLiveData().getValue() != GBAppleSigninManager.AppleSigninState.SUCCESS)
            GBAppleSigninManager.getInstance().onCancelledSignin();
    }

    /**
     * The observers and the WebView clients are set up before loadUrl runs at the end, so the
     * first page events and state changes are already handled.
     */
    private void initAppleSigninScreen() {

        // listen on AppleSignin updates
        GBAppleSigninManager.getInstance().getAppleSigninStateLiveData().observe(this, new Observer<GBAppleSigninManager.AppleSigninState>() {
            @Override
            public void onChanged(GBAppleSigninManager.AppleSigninState appleSigninState) {
                GBLog.d(TAG, "[APPLESIGNIN] " + "AppleSigninStateLiveData: " + (appleSigninState != null ? appleSigninState.name() : "NONE"));
                if (appleSigninState == GBAppleSigninManager.AppleSigninState.SUCCESS || appleSigninState == GBAppleSigninManager.AppleSigninState.CANCELLED) {
                    // login is validated?, kill popup!
                    // or login is cancelled, dismiss popup too
                    finish();
                }
            }
        });

        // mViewWebview configuration
        mViewWebview.getSettings().setDomStorageEnabled(true);
        mViewWebview.getSettings().setDatabaseEnabled(true);
        mViewWebview.getSettings().setJavaScriptEnabled(true);
        mViewWebview.getSettings().setAllowFileAccess(true);
        mViewWebview.setWebChromeClient(new CustomWebChromeClient());
        // The page callbacks and the manager's loading LiveData both toggle the same loading view,
        // so whichever updates last decides whether it shows.
        mViewWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The WebView is only made visible after a page finishes, so the layout's initial
                // visibility applies until then.
                mViewWebview.setVisibility(View.VISIBLE);
                mViewLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mViewLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            // The manager sees every navigation URL; when it returns true the WebView does not
            // load that URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return GBAppleSigninManager.getInstance().onInterceptUrlRequest(request.getUrl().toString());
            }

            // This String overload is the older form of the callback; it routes to the same
            // manager method so the interception behaves the same either way.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return GBAppleSigninManager.getInstance().onInterceptUrlRequest(url);
            }

        });

        // listen on AppleSignin updates
        GBAppleSigninManager.getInstance().getIsLoadingLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                mViewLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            }
        });

        // Load mViewWebview
        String inAppUri = GBAppleSigninManager.getInstance().generateAppleSigninOAuthUrl();
        // Loaded last, once the clients and observers are in place.
        mViewWebview.loadUrl(inAppUri);

    }

    /**
     * Started from the application context rather than an Activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is set.
     */
    public static void startActivity() {
        Intent intent = new Intent(GBApplication.getAppContext(), GBAppleExternalSigninActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GBApplication.getAppContext().startActivity(intent);
    }

}
