/*
 * An abstract WebViewClient that protects the Javascript interfaces a subclass names in
 * getJavascriptInterfaceNames. On a certificate error the load is held on the SslErrorHandler
 * while a non-cancelable dialog asks the user, and the dialog's callback then either strips those
 * interfaces and proceeds or cancels. Any intercepted plain http request also strips them, with
 * the removal posted to the main thread, while the request itself still gets the default handling.
 * A static helper wipes web storage and cookies.
 */
package com.obvizo.v2.core.common.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvizo.v2.core.data.languages.Languages;

/**
 * Modify WebViewClient in order to customize SSL Errors handling
 */
public abstract class CustomWebViewClient extends WebViewClient {

    private static final String TAG = CustomWebViewClient.class.getSimpleName();

    /**
     * Wipes all WebStorage data and every cookie; flush writes the cookie removal to persistent
     * storage right away, and the null callback means no result is reported.
     */
    public static void clearCache() {
        WebStorage.getInstance().deleteAllData();
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /**
     * Display a Dialog to show SSL Error.
     *
     * @param context  Context used for the {@code AlertDialog}
     * @param listener Callback for Dialog Buttons.
     * @see OnSslErrorDialogClickCallback
     */
    public void displayAlertDialogForSslError(Context context, final OnSslErrorDialogClickCallback listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String message = Languages.getSslErrorMessage();
        //TODO: detailed message on alertdialog ? (depends on error)

        builder.setMessage(message);

        builder.setPositiveButton(Languages.getContinue(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null listener is allowed: the button then only dismisses the dialog.
                if (listener != null)
                    listener.onSslDialogPositiveButtonPressed();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(Languages.getCancel(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null)
                    listener.onSslDialogNegativeButtonPressed();
                dialog.dismiss();
            }
        });

        // Without this, back or an outside tap could close the dialog without either callback
        // running, leaving the SslErrorHandler neither proceeded nor cancelled.
        builder.setCancelable(false);

        final AlertDialog sslErrorDialog = builder.create();
        sslErrorDialog.show();
    }

    /**
     * Get Javascript Interface names from implementing class
     */
    abstract protected String[] getJavascriptInterfaceNames();

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        GBLog.e(TAG, String.format("Received error %d : %s (url : %s)", errorCode, description, failingUrl));
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * The load stays paused on the handler until the user picks a button: Continue removes the
     * Javascript interfaces, as the connection is not trusted, then calls proceed(); Cancel calls
     * cancel().
     */
    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        GBLog.w(TAG, String.format("Received SSL error %d : %s", error.getPrimaryError(), error.getUrl()));
        displayAlertDialogForSslError(view.getContext(), new OnSslErrorDialogClickCallback() {

            @Override
            public void onSslDialogPositiveButtonPressed() {
                for (String javascriptInterfaceName : getJavascriptInterfaceNames()) {
                    view.removeJavascriptInterface(javascriptInterfaceName);
                }
                handler.proceed();
            }

            @Override
            public void onSslDialogNegativeButtonPressed() {
                handler.cancel();
            }
        });
    }

    /**
     * The WebResourceRequest overload exists only from API 21, hence the lint suppression; the
     * String overload below serves older versions.
     */
    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
        final String scheme = request.getUrl() != null ? request.getUrl().getScheme() : null;
        // Only an exact lowercase "http" scheme triggers removal; https and other schemes pass
        // untouched.
        if(com.obvizo.v2.core.common.utils.Utils.isStringValid(scheme) && scheme.contentEquals("http")) {
            handleInterceptedHttpUrl(view, "Javascript Interfaces removed due to unsecure request: " + request.getUrl().toString());
        }
        // The request is not blocked or altered: delegating to super keeps the default loading, so
        // only the interfaces are affected.
        return super.shouldInterceptRequest(view, request);
    }

    @SuppressWarnings("deprecation")
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url){
        if(Utils.isStringValid(url) && url.startsWith("http://")){
            handleInterceptedHttpUrl(view, "Javascript Interface removed due to unsecure request: " + url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * Intercept callbacks run off the UI thread, while WebView methods such as
     * removeJavascriptInterface belong on the main thread, so the work is posted to the main
     * Looper and runs after the intercept call returns.
     */
    private void handleInterceptedHttpUrl(final WebView view, final String message){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GBLog.w(TAG, message);
                // Remove all JavascriptInterface from WebView on an http request
                for (String javascriptInterfaceName : getJavascriptInterfaceNames()) {
                    GBLog.w(TAG, "Javascript Interfaces removed: " + javascriptInterfaceName);
                    view.removeJavascriptInterface(javascriptInterfaceName);
                }
            }
        });
    }

    /**
     * Callback for SSlDialog button pressed.
     */
    public interface OnSslErrorDialogClickCallback {

        /**
         * Called when Continue is pressed, before the dialog is dismissed.
         */
        void onSslDialogPositiveButtonPressed();

        /**
         * Called when Cancel is pressed, before the dialog is dismissed.
         */
        void onSslDialogNegativeButtonPressed();

    }

}
