/*
 * Drives the Account section's push pages and settings screen with classic V3 accounts under
 * Robolectric, checking each effect on the local stub backend or in a toast. The push test seeds a
 * device token in the app's stat preferences and queues a push before the app starts. It then logs
 * in through AccountV3Support, opens the list and its settings, toggles one switch and saves. The
 * cache test opens Settings from a fresh start on the Account section. switchOfRow finds the
 * switch that belongs to a label's row.
 */
package com.obvizo.v2.classicV3.core.users;

import static com.obvizo.v2.AppRunner.waitFor;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.logIn;
import static com.obvizo.v2.classicV3.core.users.AccountV3Support.startOnAccount;
import static com.obvizo.v2.core.users.UsersTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Switch;

import com.obvizo.stubs.backend.PushApi;
import com.obvizo.stubs.backend.UsersV3Api;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The Account section's pushes (the list, its settings) and settings screen, with classic V3 accounts. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
public class AccountV3SettingsTest {

    @Test
    public void pushListShowsThePushesAndItsSettingsAreKept() throws Exception {
        // The device's push token, as the push service gave it; then the back office sends one.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString("deviceToken", "device-v3-pushes").commit();
        PushApi.send("Harbour festival tonight", "2");
        Activity root = logIn("claire@example.com", "claire-secret");
        // The backend must hold the seeded token under this account, because the opt-out is
        // checked later by that same token.
        waitFor("the push token", () -> UsersV3Api.pushTokens("claire@example.com").contains("device-v3-pushes"));

        Activity pushes = AppRunner.clickText(root, "Notifications");
        waitFor("the pushes", () -> AppRunner.texts(pushes).contains("Harbour festival tonight"));
        Activity settings = AppRunner.clickDescription(pushes, "Open notification settings");
        waitFor("the push settings", () -> AppRunner.texts(settings).containsAll(List.of("News", "Agenda")));
        // Toggles the switch that sits in the same row as the "News" label.
        switchOfRow(AppRunner.findByText(settings, "News")).performClick();
        AppRunner.clickText(settings, "Save");
        // Save sends the change; the wait polls the stub's opt-outs for this device until the
        // expected entry appears.
        waitFor("the opt-out", () -> PushApi.optOuts("device-v3-pushes").contains("31"));
    }

    @Test
    public void settingsScreenClearsTheCache() throws Exception {
        Activity settings = AppRunner.clickText(startOnAccount(), "Settings");
        assertTrue(AppRunner.texts(settings).containsAll(List.of("Clear the cache", "Delete downloaded files")));
        AppRunner.clickText(settings, "Clear the cache");
        // The toast is read right after the click with no waitFor, so it must already be shown
        // when the click returns.
        assertEquals("Cached files have been removed", lastToast());
    }

    /** The switch of the push settings row showing this view. */
    private static Switch switchOfRow(View view) {
        // Each step up searches the whole subtree of the current ancestor. The first ancestor
        // holding a Switch is therefore the smallest group around the label, its row, and the
        // search never reaches the screen's other switches.
        while (view.getParent() instanceof View) {
            view = (View) view.getParent();
            Switch found = AppRunner.find(view, Switch.class);
            if (found != null) return found;
        }
        // Reaching the view root with no switch fails the test instead of returning null.
        throw new AssertionError("No switch in the row");
    }
}
