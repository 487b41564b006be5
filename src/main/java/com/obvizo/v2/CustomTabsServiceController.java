/*
 * Picks one installed browser package that offers the Custom Tabs service, binds to it, and keeps
 * the resulting client and session in a single shared instance. getPackageNameToUse resolves a
 * generic web VIEW intent and keeps the packages that also answer the Custom Tabs connection
 * service action, then caches its choice in a static field. bindCustomTabsService binds to that
 * package, and the connection callbacks fill or clear the client and session. getCustomTabsSession
 * therefore returns null until the service has connected.
 */
package com.obvizo.v2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsService;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.browser.customtabs.CustomTabsSession;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsServiceController extends CustomTabsServiceConnection {
    private static final String TAG = "CustomTabsServiceController";

    private static CustomTabsServiceController                      instance;
    private CustomTabsClient                                        mClient;
    /**
     * Set when the service connects and cleared when it disconnects; null before the first
     * connection.
     */
    private CustomTabsSession mCustomTabsSession;

    private boolean                                                 boundToService;
    /**
     * Cached choice shared by all callers. Only a non-null value is reused, so when nothing
     * qualified the whole query runs again on the next call.
     */
    private static String                                           sPackageNameToUse;

    private CustomTabsServiceController() {
    }

    public static String getPackageNameToUse(Context context) {
        if (sPackageNameToUse != null) return sPackageNameToUse;
        PackageManager pm = context.getPackageManager();
        final Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // The default handler for a plain web link is kept so it can win when several packages
        // qualify.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }

        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        // An activity's package counts only if that package also exposes a service for the Custom
        // Tabs connection action.
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        // With no candidates the result is null, and a single candidate wins outright. With
        // several, the default handler is preferred, unless some activity declares a specific host
        // and path for the test link. Otherwise the hard-coded package names are tried in the
        // order listed. If none of them is installed, the field stays null.
        if (packagesSupportingCustomTabs.isEmpty()) {
            sPackageNameToUse = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            sPackageNameToUse = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            sPackageNameToUse = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains(("com.android.chrome"))) {
            sPackageNameToUse = "com.android.chrome";
        } else if (packagesSupportingCustomTabs.contains(("com.chrome.beta"))) {
            sPackageNameToUse = "com.chrome.beta";
        } else if (packagesSupportingCustomTabs.contains(("com.chrome.dev"))) {
            sPackageNameToUse = "com.chrome.dev";
        } else if (packagesSupportingCustomTabs.contains(("com.google.android.apps.chrome"))) {
            sPackageNameToUse = "com.google.android.apps.chrome";
        }
        return sPackageNameToUse;
    }

    /**
     * Reports whether any activity resolving the intent has a filter with both a data authority
     * and a data path, which marks a handler for specific links rather than a generic browser.
     * Filters are filled in only because GET_RESOLVED_FILTER is requested. A runtime failure from
     * the package manager is logged and treated as false.
     */
    public static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null || filter.countDataAuthorities() == 0
                        || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            GBLog.e(TAG, "Runtime exception while getting specialized handlers");
        }
        return false;
    }

    public static CustomTabsServiceController instance() {
        if (instance == null) {
            instance = new CustomTabsServiceController();
        }
        return instance;
    }

    public void bindCustomTabsService(Context context) {

        // The package is looked up through the application context, while the bind itself uses the
        // caller's context. Nothing is bound when no package qualified.
        final String packageNameToUse = getPackageNameToUse(GBApplication.getAppContext());
        if (packageNameToUse == null)
            return;

        CustomTabsClient.bindCustomTabsService(context, packageNameToUse, this);
        // Recorded so unbindCustomTabsService knows a bind was requested.
        boundToService = true;
    }

    public CustomTabsSession getCustomTabsSession() {
        return mCustomTabsSession;
    }

    /**
     * Same test as the static overload, but the intent is built from the given link, so the answer
     * depends on that URI.
     */
    public boolean hasSpecializedHandlerIntents(Context context, String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers = pm.queryIntentActivities(
                    intent,
                    PackageManager.GET_RESOLVED_FILTER);
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null || filter.countDataAuthorities() == 0
                        || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null) continue;
                return true;
            }
        } catch (RuntimeException e) {
            GBLog.e(TAG, "Runtime exception while getting specialized handlers");
        }
        return false;
    }

    public boolean isCustomTabsActive() {
        // True when some installed package offers Custom Tabs; it says nothing about whether the
        // service is bound or connected.
        final String packageNameToUse = getPackageNameToUse(GBApplication.getAppContext());
        return (packageNameToUse != null) ? true : false;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        mClient = client;
        // Warm-up is requested with no flags, and its result only affects logging; the session is
        // created either way.
        if (mClient.warmup(0)) {
            GBLog.d(TAG, "Warmed Up Successfully");
        }

        mCustomTabsSession = mClient.newSession(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mClient = null;
        mCustomTabsSession = null;
    }

    public void unbindCustomTabsService(Context context) {
        // Unbinds only when a bind was recorded. A second call does nothing
        // because the flag is cleared.
        if (!boundToService) return;
        context.unbindService(this);
        boundToService = false;
    }
}
