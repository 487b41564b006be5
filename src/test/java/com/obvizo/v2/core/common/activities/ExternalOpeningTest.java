package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Ways into the app from outside it: a link of the app's own scheme (deep_link_custom_scheme)
 * opens the item it names, and a home-screen shortcut opens its section.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalOpeningTest {

    @Test
    public void customSchemeLinkOpensItsItem() throws Exception {
        AppRunner.startFromLauncher();
        String scheme = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://?section=2&item=103"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setPackage(GBApplication.getAppContext().getPackageName());
        ResolveInfo handler = GBApplication.getAppContext().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity handles " + link.getData(), handler);
        assertEquals(ExternalOpeningActivity.class.getName(), handler.activityInfo.name);

        link.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name));
        Activity detail = AppRunner.follow(AppRunner.start(link), 30_000);
        assertNotNull(detail);
        assertTrue(detail.getClass().getSimpleName().startsWith("ArticleDetail"));
        assertTrue(AppRunner.texts(detail).contains("Bus line 4 changes its timetable"));
    }

    @Test
    public void shortcutOpensItsSection() throws Exception {
        AppRunner.startWithSettings(settings -> ((ObjectNode) settings.get("gbsettings").get("sections").get("3"))
                .putObject("enable").putObject("native").put("shortcut", true));
        List<ShortcutInfo> shortcuts = GBApplication.getAppContext().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        ShortcutInfo videos = shortcuts.get(0);
        assertEquals("3", videos.getId());
        assertEquals("Videos", videos.getShortLabel().toString());

        Activity root = AppRunner.follow(AppRunner.start(videos.getIntent()), 30_000);
        assertTrue("on top: " + root, root instanceof RootActivity);
        assertEquals("3", ((RootActivity) root).getCurrentMenuEntry());
    }
}
