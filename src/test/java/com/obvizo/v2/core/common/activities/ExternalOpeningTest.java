package com.obvizo.v2.core.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.obvizo.v2.core.data.languages.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/**
 * Ways into the app from outside it: a link of the app's own scheme (deep_link_custom_scheme) or
 * of its site (deep_link_host) opens the item it names, and a home-screen shortcut opens its
 * section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalOpeningTest {

    @Test
    public void linksOfTheAppSchemeAndOfTheSiteOpenTheirItems() throws Exception {
        AppRunner.startFromLauncher();
        String scheme = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme);
        assertShowsItem(openFromOutside(viewIntent(scheme + "://?section=2&item=103")), "103");
        assertShowsItem(openFromOutside(viewIntent("http://localhost:8642/?section=2&item=101")), "101");
    }

    @Test
    public void siteLinkWithASubsectionParameterOpensItsItem() throws Exception {
        AppRunner.startFromLauncher();
        // "subsection" is a parameter of its own: the section is still the one "section" names.
        assertShowsItem(openFromOutside(viewIntent("http://localhost:8642/?section=2&item=101&subsection=7")), "101");
    }

    @Test
    public void linkToASectionTheSettingsLackShowsTheNotFoundPage() throws Exception {
        AppRunner.startFromLauncher();
        String scheme = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme);
        Activity top = openFromOutside(viewIntent(scheme + "://?section=99"));
        AppRunner.screenshot(top, "not-found");
        assertTrue(AppRunner.texts(top).toString(), AppRunner.texts(top).containsAll(List.of("Not found", "This page is not available.")));
    }

    @Test
    public void linkToACategoryWrittenAsADecimalOpensItsSection() throws Exception {
        AppRunner.startFromLauncher();
        String scheme = GBApplication.getAppContext().getString(R.string.deep_link_custom_scheme);
        // "1.0" reads as a number but not as a whole one: the section opens at its default page.
        Activity top = openFromOutside(viewIntent(scheme + "://?section=2&cat=1.0"));
        assertNotNull(top);
        AppRunner.waitFor("the News list", () -> AppRunner.texts(top).contains("Winter market on the main square"));
    }

    @Test
    public void backOfficeLinksOfTheSiteStayOutOfTheApp() throws Exception {
        // The site's own links come to the app (deep_link_host), but not those of its back office.
        Activity opening = AppRunner.start(viewIntent("http://localhost:8642/admin/users"));
        assertTrue(opening.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // No other app of this device opens it.
        assertEquals(Languages.getCantOpenLink(), ShadowToast.getTextOfLatestToast());
    }

    /** A link as a browser hands it on: to the app's activity that declares it handles it. */
    private static Intent viewIntent(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        link.setPackage(GBApplication.getAppContext().getPackageName());
        ResolveInfo handler = GBApplication.getAppContext().getPackageManager().resolveActivity(link, 0);
        assertNotNull("no activity handles " + url, handler);
        assertEquals(ExternalOpeningActivity.class.getName(), handler.activityInfo.name);
        link.setComponent(new ComponentName(handler.activityInfo.packageName, handler.activityInfo.name));
        return link;
    }

    /**
     * Follows the app started by an intent from outside. The launcher closes once it has handed a
     * link on, and the item's screen opens when the item has been fetched.
     */
    public static Activity openFromOutside(Intent intent) throws Exception {
        Activity top = AppRunner.follow(AppRunner.start(intent), 30_000);
        for (int i = 0; i < 200 && top == null; i++) {
            AppRunner.idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) top = AppRunner.follow(AppRunner.start(next), 30_000);
            else Thread.sleep(50);
        }
        return top;
    }

    /** The top screen is the detail of that one article of the News section. */
    public static void assertShowsItem(Activity top, String itemId) {
        assertNotNull(top);
        assertTrue("on top: " + top, top.getClass().getSimpleName().startsWith("ArticleDetail"));
        // The app's ids of articles carry their type.
        assertEquals(Collections.singletonList("article" + itemId), top.getIntent().getStringArrayListExtra("items_ids"));
        assertEquals("2", top.getIntent().getStringExtra("sectionIndex"));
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
