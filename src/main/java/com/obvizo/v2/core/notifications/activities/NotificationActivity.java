package com.obvizo.v2.core.notifications.activities;

import android.app.Activity;
import android.os.Bundle;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;

/**
 * Opens the link of a tapped notification ("url" extra, with its "sectionId" when known), then
 * closes. Screens it starts know they come from a notification (IntentUtils marks them
 * "isNotification"), so closing them leads back into the app's navigation.
 */
public class NotificationActivity extends Activity {

    private static final String TAG = "NotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        String sectionId = getIntent().getStringExtra("sectionId");
        if (Utils.isStringValid(url)) {
            try {
                GBLinksManager.instance().processLink(this, url, sectionId);
            } catch (Exception e) {
                GBLog.e(TAG, "Impossible to open the notification link " + url, e);
            }
        } else {
            GBLog.w(TAG, "Notification without link");
        }
        finish();
    }
}
