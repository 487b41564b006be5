package com.obvizo.v2.core.widgets.content.newsletter.loaders;

import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.links.GBLinksManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an email address to the backend's newsletter subscription endpoint:
 * POST {app base URL}/apiv3/subscribeNewsletter/{widgetId}/ with the form field "email".
 * The answer is a JSON object whose "stat" is "error" on failure. The request runs on its own
 * thread and the listener is called on the main thread.
 */
public class NewsletterSubscriptionRequest {

    private static final String TAG = NewsletterSubscriptionRequest.class.getSimpleName();

    /**
     * Told once whether the subscription was accepted.
     */
    public interface Listener {
        void onSubscriptionDone(boolean success);
    }

    private final String mWidgetId;
    private final String mEmail;

    public NewsletterSubscriptionRequest(String widgetId, String email) {
        mWidgetId = widgetId;
        mEmail = email;
    }

    public static String getSubscribeUrl(String widgetId) {
        return GBLinksManager.getAppBaseURL() + "/apiv3/subscribeNewsletter/" + widgetId + "/";
    }

    public void send(final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = sendSynchronously();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSubscriptionDone(success);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * Posts the address on the calling thread. True for a 2XX answer whose "stat" is not "error".
     */
    public boolean sendSynchronously() {
        try {
            Map params = new HashMap();
            params.put("email", mEmail);
            HttpResult result = GBNetworkManager.instance().post(getSubscribeUrl(mWidgetId), params);
            if (result == null || !result.is2XX()) {
                GBLog.w(TAG, "Newsletter subscription refused");
                return false;
            }
            String response = Utils.getTextFromStream(result.getDownloadStream());
            if (response == null || response.trim().isEmpty()) {
                return true;
            }
            return !"error".contentEquals(new JSONObject(response).optString("stat"));
        } catch (JSONException e) {
            GBLog.e(TAG, "Unreadable newsletter subscription answer", e);
            return false;
        } catch (Exception e) {
            GBLog.e(TAG, "Newsletter subscription failed", e);
            return false;
        }
    }
}
