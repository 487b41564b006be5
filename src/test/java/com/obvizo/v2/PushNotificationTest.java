/*
 * Tests push handling end to end under Robolectric: each test starts the app from the launcher,
 * hands a push message to the messaging service with deliver, then reads the posted notifications
 * from the shadow notification manager. A notification's content intent is replayed through
 * ExternalOpeningTest.openFromOutside to check the screen a tap would open. The first test also
 * polls the LinksApi stub, which counts the opens the app reports for a message id.
 */
package com.obvizo.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obvizo.stubs.backend.LinksApi;
import com.obvizo.v2.core.common.activities.ExternalOpeningTest;
import com.obvizo.v2.core.common.activities.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * A push message, delivered to the app's messaging service as the system delivers it, becomes a
 * notification; tapped, it starts the app on what it names and tells the push backend it was
 * opened.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushNotificationTest {

    @Test
    public void pushBecomesANotificationThatOpensItsItem() throws Exception {
        AppRunner.startFromLauncher();

        deliver("push-7", "title", "Market news", "body", "The winter market opens on Saturday",
                "id_notif", "7", "url", "obvizo://?section=2&item=102");

        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Market news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The winter market opens on Saturday", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent the PendingIntent wraps, so the tap is replayed as a
        // start from outside the app.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        ExternalOpeningTest.assertShowsItem(ExternalOpeningTest.openFromOutside(open), "102");

        // Polls at most 40 times, 50 ms apart (about 2 s), because the open is counted after the
        // screen has already shown.
        for (int i = 0; i < 40 && LinksApi.openedCount("7") == 0; i++) Thread.sleep(50);
        assertEquals(1, LinksApi.openedCount("7"));
    }

    @Test
    public void sectionPushOpensItsSectionAndBackOfficePushesShowNothing() throws Exception {
        AppRunner.startFromLauncher();

        // Sent to the back office's own app ("mygb"): not for the user.
        deliver("push-8", "mygb", "true", "body", "Your app was published", "id_notif", "8");
        // With the "mygb" key set, nothing is posted, so the manager still holds zero
        // notifications.
        assertEquals(0, notifications().size());

        // No title: the app's name; no link: the section.
        deliver("push-9", "body", "New videos this week", "id_notif", "9", "id_section", "3");
        List<Notification> notifications = notifications();
        assertEquals(1, notifications.size());
        assertEquals(GBApplication.getAppContext().getString(R.string.app_name),
                notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        Activity root = ExternalOpeningTest.openFromOutside(shadowOf(notifications.get(0).contentIntent).getSavedIntent());
        assertTrue("on top: " + root, root instanceof RootActivity);
        // With no url, the id_section value "3" decides the menu entry the root screen selects.
        assertEquals("3", ((RootActivity) root).getCurrentMenuEntry());
    }

    /** Hands a message with these data (key, value, ...) to the app's messaging service. */
    private static void deliver(String messageId, String... data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        message.putExtra("message_type", "gcm");
        message.putExtra("google.message_id", "0:1700000000%" + messageId);
        message.putExtra("from", "1234567890");
        // Data are read in pairs, key then value, so the count must be even; an odd count makes
        // data[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        Robolectric.setupService(FCMIntentService.class).handleIntent(message);
        // Runs what the service posted to the main looper, so the notification is there before the
        // caller reads the manager.
        AppRunner.idle();
    }

    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) GBApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }
}
