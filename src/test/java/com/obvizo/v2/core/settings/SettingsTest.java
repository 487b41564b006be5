/*
 * Reaches the Settings section through the shipped More tab and checks its rows and the toast that
 * clearing the cache shows. A second test stores a push token in the stat preferences before
 * launch, unticks "Allow notifications" and polls the local backend's received requests until an
 * unregister for that token shows up. checkBoxOfRow climbs from the label's view to the nearest
 * ancestor holding a check box, and checkBox searches that subtree.
 */
package com.obvizo.v2.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.stubs.backend.Request;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The Settings section: its groups, clearing the cache, and turning pushes off. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsScreenListsItsGroupsAndClearsTheCache() throws Exception {
        // Each clickText returns the activity in front after its click, so the calls chain from
        // the launcher root to More and then to Settings.
        Activity settings = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Settings");
        List<String> texts = AppRunner.texts(settings);
        assertTrue(texts.toString(), texts.containsAll(List.of("General information", "Notifications", "Allow notifications", "Cache", "Clear the cache")));

        AppRunner.clickText(settings, "Clear the cache");
        assertEquals("Cached files have been removed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turningPushesOffUnregistersTheDevice() throws Exception {
        // The device's push token, as the push service gave it.
        SharedPreferences stats = RuntimeEnvironment.getApplication().getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // commit writes synchronously, so the token is stored before the app starts and reads its
        // preferences.
        stats.edit().putString("deviceToken", "device-settings-1").commit();
        Activity settings = AppRunner.clickText(AppRunner.clickText(AppRunner.startFromLauncher(), "More"), "Settings");
        CheckBox allow = checkBoxOfRow(AppRunner.findByText(settings, "Allow notifications"));
        assertTrue(allow.isChecked());

        AppRunner.clickText(settings, "Allow notifications");
        // The click does not wait for the unregister request, so the test polls every 50 ms for at
        // most 5 s, then asserts once more so a timeout fails on that check.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end && !unregistered("device-settings-1")) Thread.sleep(50);
        assertTrue(unregistered("device-settings-1"));
        // After unregistering, the stored token is empty; with "" as the default, a removed key
        // passes too.
        assertEquals("", stats.getString("deviceToken", ""));
    }

    private static boolean unregistered(String token) throws Exception {
        for (Request request : LocalBackend.ensureStarted().received()) {
            // Both the path prefix and the token parameter must match, so an unregister of another
            // token doesn't count.
            if (request.path.startsWith("/pushapi/unregister") && token.equals(request.param("token"))) return true;
        }
        return false;
    }

    /** The check box of the settings row showing this view. */
    private static CheckBox checkBoxOfRow(View view) {
        CheckBox box = null;
        // Starts at the label's parent and climbs while the parent is a View; the first ancestor
        // whose subtree holds a check box is the row. Reaching the top without one gives null.
        while (box == null && view.getParent() instanceof View) {
            view = (View) view.getParent();
            box = checkBox(view);
        }
        return box;
    }

    private static CheckBox checkBox(View view) {
        // Depth-first, children in index order; the first check box met wins, so a row with two
        // returns the earlier one.
        if (view instanceof CheckBox) return (CheckBox) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
