package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.commerce.models.GBOrder;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.externalStats.ExternalStatsModuleManager;
import com.obvizo.v2.modules.externalStats.interfaces.ICommerceStatsInterface;
import com.obvizo.v2.modules.externalStats.interfaces.IExternalStatsModuleInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Records the app's stats: sessions, page views, events and per-item counters. Every event is kept
 * in a bounded in-memory log (getRecordedEvents) and handed on to the external stats module bridge
 * when that module is active. Also owns the device identity used by the push and user APIs: the
 * "UDID" and "deviceToken" keys of the sandbox-prefixed stats preferences file.
 */
public class StatsManager {

    private static final String TAG = StatsManager.class.getSimpleName();

    /** Keys of the stats preferences file, read by the user and push API helpers too. */
    private static final String PREF_UDID = "UDID";
    private static final String PREF_DEVICE_TOKEN = "deviceToken";
    /** Set when the user turns pushes off in the settings, so a new session does not register again. */
    private static final String PREF_PUSH_DISABLED = "pushDisabledByUser";

    private static final String PUSH_REGISTER_URL = CommonConstants.SERVICES_URL + "/pushapi/register/";
    private static final String PUSH_UNREGISTER_URL = CommonConstants.SERVICES_URL + "/pushapi/unregister/";
    private static final int PUSH_REQUEST_TIMEOUT = 15000;

    /** Oldest events are dropped beyond this many. */
    private static final int MAX_RECORDED_EVENTS = 500;

    private static StatsManager instance;

    /** Social users by service name (GBSocialUser.SERVICE_TYPE_*). */
    private static final Map<String, GBSocialUser> sSocialUsers = new HashMap<String, GBSocialUser>();

    private boolean mIsTracking = false;
    private long mSessionStartTime = 0L;
    /** Time (ms) when the app last went to background; 0 while it never did in this process. */
    private long mTimeInBackground = 0L;
    private boolean mGotFbSocialUser = false;
    private boolean mPushRegistrationStarted = false;

    private final LinkedHashMap<String, GBItemForStats> mItemsForStats = new LinkedHashMap<String, GBItemForStats>();
    private final LinkedList<StatsEvent> mRecordedEvents = new LinkedList<StatsEvent>();

    // ==========================================================================================
    // Nested types
    // ==========================================================================================

    public enum LoginOrSignupMethod {
        STANDARD("standard"), FACEBOOK("facebook"), TWITTER("twitter"), APPLE("apple");

        /** Method name sent to the stats providers. */
        public final String valueName;

        LoginOrSignupMethod(String valueName) {
            this.valueName = valueName;
        }
    }

    /** Content types of shared items that are not GBItems (GBItems use their own type string). */
    public enum ContentType {
        COUPON
    }

    public enum CheckoutPath {
        REGULAR
    }

    /** Payment method of an order for the commerce stats; no flow sets one yet. */
    public enum PaymentMethod {
    }

    /**
     * What a sharing provider is told about a shared item. contentType is the item type (e.g.
     * "article" or ContentType.COUPON.name()); method is the share channel when known.
     */
    public static class SharedStatsItem {
        public String contentType;
        public String itemId;
        public String itemName;
        public String sectionId;
        public String method;
    }

    /** One finished search: its terms, result type and whether it found anything. */
    public static class SearchStatsItem {
        public String searchTerms;
        public String contentType;
        public boolean success;
    }

    /**
     * Figures of an order taken when the checkout starts, so later changes to the order do not
     * alter what is reported.
     */
    public static class OrderStatsInfos {
        public final String orderId;
        public final String orderNumber;
        public final double total;
        public final double subtotal;
        public final double discount;
        public final double taxAmount;
        public final double shippingCost;
        public final String promoCode;
        public final int nbItems;

        public OrderStatsInfos(GBOrder order) {
            if (order != null) {
                orderId = order.id;
                orderNumber = order.orderNumber;
                total = order.total;
                subtotal = order.subtotal;
                discount = order.discount;
                taxAmount = order.taxAmount;
                shippingCost = order.shippingCost;
                promoCode = order.promoCode;
                nbItems = order.items != null ? order.items.size() : 0;
            } else {
                orderId = null;
                orderNumber = null;
                total = 0;
                subtotal = 0;
                discount = 0;
                taxAmount = 0;
                shippingCost = 0;
                promoCode = null;
                nbItems = 0;
            }
        }
    }

    public enum EventType {
        SESSION_START, SESSION_END, PAGE_VIEW, EVENT, CUSTOM_EVENT, SHARE
    }

    /**
     * One recorded stats event. For EVENT, category/action/label are the trackEvent arguments; for
     * PAGE_VIEW the page name is the category and the title the label; for CUSTOM_EVENT the event
     * name is the category and params holds its values.
     */
    public static final class StatsEvent {
        public final EventType type;
        public final String category;
        public final String action;
        public final String label;
        public final Map<String, String> params;
        public final long timestamp;

        StatsEvent(EventType type, String category, String action, String label, Map<String, String> params) {
            this.type = type;
            this.category = category;
            this.action = action;
            this.label = label;
            this.params = params == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<String, String>(params));
            this.timestamp = System.currentTimeMillis();
        }

        @Override
        public String toString() {
            return type + " " + category + " / " + action + " / " + label + (params.isEmpty() ? "" : " " + params);
        }
    }

    // ==========================================================================================
    // Singleton
    // ==========================================================================================

    private StatsManager() {
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.initExternalProviders();
            } catch (Exception e) {
                GBLog.e(TAG, "Failed to init external stats providers", e);
            }
        }
    }

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    // ==========================================================================================
    // Device identity and push registration
    // ==========================================================================================

    private static SharedPreferences getStatPreferences() {
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Random id of this installation, created on first use and kept in the stats preferences.
     */
    public static synchronized String getDeviceUdid() {
        SharedPreferences prefs = getStatPreferences();
        String udid = prefs.getString(PREF_UDID, "");
        if (!Utils.isStringValid(udid)) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_UDID, udid).commit();
        }
        return udid;
    }

    public static void setSocialUserWithServiceName(String serviceName, GBSocialUser socialUser) {
        if (serviceName == null) {
            return;
        }
        synchronized (sSocialUsers) {
            if (socialUser == null) {
                sSocialUsers.remove(serviceName);
            } else {
                sSocialUsers.put(serviceName, socialUser);
            }
        }
    }

    public static GBSocialUser getSocialUserWithServiceName(String serviceName) {
        synchronized (sSocialUsers) {
            return sSocialUsers.get(serviceName);
        }
    }

    /**
     * Sends the stored push token again so the push backend links it to the user that just logged
     * in (classic v1 user API). Nothing is sent while no token is stored.
     */
    public static void updateUserV1PushToken() {
        final String token = getStatPreferences().getString(PREF_DEVICE_TOKEN, "");
        if (!Utils.isStringValid(token)) {
            return;
        }
        GBThreadPoolExecutor.instance().execute(new Runnable() {
            @Override
            public void run() {
                sendPushRequest(PUSH_REGISTER_URL, token);
            }
        });
    }

    /**
     * Synchronous; returns whether the backend answered 2xx.
     */
    private static boolean sendPushRequest(String url, String token) {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("webzine_id", Settings.getWebzineid());
            params.put("platform", "android");
            params.put("token", token);
            params.put("udid", getDeviceUdid());
            String userId = GBAppUser.instance().getUserId();
            params.put("user_id", userId != null ? userId : "");
            HttpResult result = GBNetworkManager.instance().post(url, params, PushAPIUtils.getAuthHeaders(), PUSH_REQUEST_TIMEOUT);
            if (result != null && result.is2XX()) {
                GBLog.i(TAG, "Push request done: " + url);
                return true;
            }
            GBLog.w(TAG, "Push request failed: " + url);
        } catch (Exception e) {
            GBLog.e(TAG, "Push request failed: " + url, e);
        }
        return false;
    }

    /**
     * Gets the device's push token, registers it with the push backend and, once registered, stores
     * it as "deviceToken" (a stored token is what marks pushes as enabled). Without
     * forceRegistration an unchanged token is not sent again.
     */
    public void registerDeviceForPush(final boolean forceRegistration) {
        final SharedPreferences prefs = getStatPreferences();
        prefs.edit().putBoolean(PREF_PUSH_DISABLED, false).commit();
        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (!task.isSuccessful() || !Utils.isStringValid(task.getResult())) {
                        GBLog.w(TAG, "No push token available");
                        return;
                    }
                    final String token = task.getResult();
                    String previousToken = prefs.getString(PREF_DEVICE_TOKEN, "");
                    if (forceRegistration || !token.equals(previousToken)) {
                        GBThreadPoolExecutor.instance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (sendPushRequest(PUSH_REGISTER_URL, token)) {
                                    prefs.edit().putString(PREF_DEVICE_TOKEN, token).commit();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Raised when the push service is not set up in this build
            GBLog.e(TAG, "Impossible to get a push token", e);
        }
    }

    /**
     * Forgets the stored token (pushes then show as disabled) and asks the backend to drop it.
     */
    public void unregisterDeviceForPush() {
        SharedPreferences prefs = getStatPreferences();
        final String token = prefs.getString(PREF_DEVICE_TOKEN, "");
        prefs.edit().remove(PREF_DEVICE_TOKEN).putBoolean(PREF_PUSH_DISABLED, true).commit();
        if (Utils.isStringValid(token)) {
            GBThreadPoolExecutor.instance().execute(new Runnable() {
                @Override
                public void run() {
                    sendPushRequest(PUSH_UNREGISTER_URL, token);
                }
            });
        }
    }

    public void setGotFbSocialUser(boolean gotFbSocialUser) {
        mGotFbSocialUser = gotFbSocialUser;
    }

    public boolean getGotFbSocialUser() {
        return mGotFbSocialUser;
    }

    // ==========================================================================================
    // Session tracking
    // ==========================================================================================

    public boolean getIfStatManagerIsTracking() {
        return mIsTracking;
    }

    /**
     * Starts a session (app back in foreground). The first session of the process also registers
     * the device for pushes, unless the user turned them off.
     */
    public void startTracking() {
        if (mIsTracking) {
            return;
        }
        mIsTracking = true;
        mSessionStartTime = System.currentTimeMillis();
        record(new StatsEvent(EventType.SESSION_START, "session", "Started", null, null));

        if (!mPushRegistrationStarted) {
            mPushRegistrationStarted = true;
            if (!getStatPreferences().getBoolean(PREF_PUSH_DISABLED, false)) {
                registerDeviceForPush(false);
            }
        }
    }

    /**
     * Ends the session (app gone to background) and keeps the time for getTimeInBackground.
     */
    public void stopTracking() {
        if (!mIsTracking) {
            return;
        }
        mIsTracking = false;
        mTimeInBackground = System.currentTimeMillis();
        long durationSeconds = (mTimeInBackground - mSessionStartTime) / 1000L;
        record(new StatsEvent(EventType.SESSION_END, "session", "Ended", String.valueOf(durationSeconds), null));
    }

    /**
     * Time in ms when the app last went to background, or 0 when it has not in this process.
     */
    public long getTimeInBackground() {
        return mTimeInBackground;
    }

    public void startTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.startTrackingExternalStats(activity);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats start failed", e);
            }
        }
    }

    public void stopTrackingExternStats(Activity activity) {
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.stopTrackingExternalStats(activity);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats stop failed", e);
            }
        }
    }

    // ==========================================================================================
    // Events and page views
    // ==========================================================================================

    public void trackEvent(String category, String action, String label) {
        record(new StatsEvent(EventType.EVENT, category, action, label, null));
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.trackEventExternalStats(category, action, label);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats event failed", e);
            }
        }
    }

    public void trackEventCustomParams(String eventName, HashMap<String, String> params) {
        record(new StatsEvent(EventType.CUSTOM_EVENT, eventName, null, null, params));
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.trackEventWithCustomParams(eventName, params);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats custom event failed", e);
            }
        }
    }

    public void trackPageView(String pageName) {
        trackPageView(pageName, null);
    }

    public void trackPageView(String pageName, String pageTitle) {
        record(new StatsEvent(EventType.PAGE_VIEW, pageName, null, pageTitle, null));
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.trackPageView(pageName, pageTitle);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats page view failed", e);
            }
        }
    }

    /**
     * Page view named after the section's title.
     */
    public void trackPageViewForSectionId(String sectionId) {
        trackPageView(Settings.getGbsettingsSectionsTitle(sectionId));
    }

    // ==========================================================================================
    // Items
    // ==========================================================================================

    private GBItemForStats getOrAddItemForStats(GBItem item, String imageUrl, String sectionId, boolean countView) {
        synchronized (mItemsForStats) {
            GBItemForStats itemForStats = mItemsForStats.get(item.getId());
            if (itemForStats == null) {
                // A new entry starts with one view
                itemForStats = new GBItemForStats(item, sectionId, imageUrl);
                mItemsForStats.put(item.getId(), itemForStats);
            } else if (countView) {
                itemForStats.addItemNbViews();
            }
            return itemForStats;
        }
    }

    /**
     * Counts a view of the item: a first view adds it to the list, later views increase its count.
     */
    public void checkListAndAddItemForStats(GBItem item, String imageUrl, String sectionId) {
        if (item == null || item.getId() == null) {
            return;
        }
        getOrAddItemForStats(item, imageUrl, sectionId, true);
    }

    public void trackItemFavorite(GBItem item, String sectionId, String imageUrl) {
        if (item == null || item.getId() == null) {
            return;
        }
        GBItemForStats itemForStats = getOrAddItemForStats(item, imageUrl, sectionId, false);
        synchronized (mItemsForStats) {
            itemForStats.addItemNbFavorites();
        }
    }

    public void trackItemShared(SharedStatsItem sharedItem) {
        if (sharedItem == null) {
            return;
        }
        record(new StatsEvent(EventType.SHARE, sharedItem.contentType, sharedItem.method, sharedItem.itemName, null));
        if (sharedItem.itemId != null) {
            synchronized (mItemsForStats) {
                GBItemForStats itemForStats = mItemsForStats.get(sharedItem.itemId);
                if (itemForStats != null) {
                    itemForStats.addItemNbSharings();
                }
            }
        }
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        if (bridge != null) {
            try {
                bridge.trackSharingExternalStats(sharedItem);
            } catch (Exception e) {
                GBLog.e(TAG, "External stats sharing failed", e);
            }
        }
    }

    public void trackItemCommented(String itemId, String sectionId, String itemTitle) {
        if (itemId != null) {
            synchronized (mItemsForStats) {
                GBItemForStats itemForStats = mItemsForStats.get(itemId);
                if (itemForStats != null) {
                    itemForStats.addItemNbComments();
                }
            }
        }
        trackEvent("item", "Commented", itemTitle);
    }

    /**
     * Snapshot of the per-item counters, in the order the items were first seen.
     */
    public List<GBItemForStats> getItemsForStats() {
        synchronized (mItemsForStats) {
            return new ArrayList<GBItemForStats>(mItemsForStats.values());
        }
    }

    // ==========================================================================================
    // Recorded events and external module
    // ==========================================================================================

    private void record(StatsEvent event) {
        synchronized (mRecordedEvents) {
            mRecordedEvents.add(event);
            while (mRecordedEvents.size() > MAX_RECORDED_EVENTS) {
                mRecordedEvents.removeFirst();
            }
        }
        GBLog.d(TAG, "Stats: " + event);
    }

    /**
     * Snapshot of the recorded events, oldest first.
     */
    public List<StatsEvent> getRecordedEvents() {
        synchronized (mRecordedEvents) {
            return new ArrayList<StatsEvent>(mRecordedEvents);
        }
    }

    /**
     * The commerce stats of the external stats module, or null when that module is not active.
     */
    public ICommerceStatsInterface getCommerceStatsManager() {
        IExternalStatsModuleInterface bridge = getExternalStatsBridge();
        return bridge != null ? bridge.getCommerceStatsManager() : null;
    }

    private IExternalStatsModuleInterface getExternalStatsBridge() {
        try {
            if (ExternalStatsModuleManager.INSTANCE.isModuleActivated()) {
                Object bridge = ExternalStatsModuleManager.INSTANCE.getBridgeImplementation();
                if (bridge instanceof IExternalStatsModuleInterface) {
                    return (IExternalStatsModuleInterface) bridge;
                }
            }
        } catch (Exception e) {
            GBLog.e(TAG, "External stats module unavailable", e);
        }
        return null;
    }
}
