package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.stubs.backend.PushApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A push message, delivered to the app's messaging service as the system delivers it, becomes a
 * notification; tapped, it starts the app on the item it names and tells the push backend it was
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Test
    public void pushBecomesANotificationThatOpensItsItem() throws Exception {
        AppRunner.startFromLauncher();

        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("message_type", "gcm");
        message.putExtra("google.message_id", "0:1700000000%push-7");
        message.putExtra("from", "1234567890");
        message.putExtra("title", "Market news");
        message.putExtra("body", "The winter market opens on Saturday");
        message.putExtra("id_notif", "7");
        message.putExtra("url", "obvizo://?section=2&item=102");
        FCMIntentService service = Robolectric.setupService(FCMIntentService.class);
        service.handleIntent(message);
        AppRunner.idle();

        NotificationManager manager = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Market news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The winter market opens on Saturday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Activity detail = AppRunner.follow(AppRunner.start(open), 30_000);
        assertNotNull(detail);
        assertTrue(detail.getClass().getSimpleName().startsWith("ArticleDetail"));
        assertTrue(AppRunner.texts(detail).contains("Winter market on the main square"));

        for (int i = 0; i < 40 && PushApi.openedCount("7") == 0; i++) Thread.sleep(50);
        assertEquals(1, PushApi.openedCount("7"));
    }
}
