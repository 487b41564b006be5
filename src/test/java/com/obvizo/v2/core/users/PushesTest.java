/*
 * Checks that a logged-in user's push list holds both a push the back office sent during the test
 * and one the backend already had. It writes the device's push token into the app's sandboxed
 * statistics preferences, sends a push through the stub push API, logs in through Profile and
 * waits for both texts on the Notifications screen.
 */
package com.obvizo.v2.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.core.users.UsersTestSupport.logInFromProfile;

import android.app.Activity;
import android.content.Context;

import com.obvizo.stubs.backend.PushApi;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pushes a logged-in user received, listed from the Profile section. */
@RunWith(RobolectricTestRunner.class)
public class PushesTest {

    @Test
    public void profileListsThePushesSentSinceTheAccountExists() throws Exception {
        // The device's push token, as the push service gave it; then the back office sends one.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", "device-pushes-1").commit();
        // Sent before the login, so the list must include pushes older than the session.
        PushApi.send("Choir rehearsal moved to Friday", "2");
        Activity root = logInFromProfile("alice", "alice-secret");
        Activity pushes = AppRunner.clickText(root, "Notifications");
        // The list loads asynchronously, so waitFor polls until both texts show.
        waitFor("the pushes", () -> AppRunner.texts(pushes).contains("Choir rehearsal moved to Friday")
                && AppRunner.texts(pushes).contains("The winter market opens on Saturday"));
    }
}
