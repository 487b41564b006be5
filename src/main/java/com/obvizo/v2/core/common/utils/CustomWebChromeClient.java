package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient for the app's web views: the page's console goes to the app log, and the
 * page's JavaScript alert() and confirm() are shown as native dialogs.
 */
public class CustomWebChromeClient extends WebChromeClient {

    private static final String TAG = CustomWebChromeClient.class.getSimpleName();

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String text = consoleMessage.message() + " (" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ")";
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            GBLog.e(TAG, text);
        } else if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING) {
            GBLog.w(TAG, text);
        } else {
            GBLog.d(TAG, text);
        }
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (!canShowDialog(view)) {
            return false;
        }
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.confirm();
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (!canShowDialog(view)) {
            return false;
        }
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                })
                .show();
        return true;
    }

    /**
     * A dialog needs a window: the web view must belong to an activity that is still running.
     * Otherwise the default WebView handling applies.
     */
    private static boolean canShowDialog(WebView view) {
        Context context = view != null ? view.getContext() : null;
        Activity activity = Utils.getActivityFromContext(context);
        return activity != null && !activity.isFinishing();
    }
}
