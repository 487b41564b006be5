package com.obvizo.v2.core.roots;

import static com.obvizo.v2.AppRunner.findVisible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.views.categories.labels.CategoryLabels;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.LittleSwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.OldGridRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.ScratchRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SlateRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.SwipeRootBrowsingActivity;
import com.obvizo.v2.core.roots.activities.TabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.floatingtabbar.FloatingTabBarRootBrowsingActivity;
import com.obvizo.v2.core.roots.views.little_swipe.LittleSwipeMenuELoginView;
import com.obvizo.v2.core.roots.views.slate.SlateMenuEShortcutChildView;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEShortcutChildView;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Each browsing template from the app's start: the settings pick the shell, its menu lists the
 * sections the settings give it, and picking an entry (a link, the login element, a shortcut, the
 * "other" menu) opens that section. Native graphics as in AppStartTest: the same Robolectric
 * sandbox, so the one local backend of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowsingShellsTest {

    private static final String NEWS_ITEM = "City library opens a new reading room";

    @Test
    public void swipe() throws Exception {
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeSwipe", "swipe", sideMenu(true)));
        assertTrue(root instanceof SwipeRootBrowsingActivity);
        assertTrue(AppRunner.texts(root).contains(NEWS_ITEM));

        openMenu(root);
        assertTrue(AppRunner.texts(root).containsAll(List.of("City guide", "Sign in", "Sections", "News", "About", "Videos", "(c) City of Obvizo")));
        assertSectionOpened(root, click(root, "About"), "9", "About");

        openMenu(root);
        assertSectionOpened(root, click(root, "Sign in"), "16", "Profile");

        openMenu(root);
        Activity shortcut = clickView(root, SwipeMenuEShortcutChildView.class);
        assertTrue(shortcut instanceof HomeRootActivity);
        assertEquals("10", ((RootActivity) shortcut).getCurrentMenuEntry());
    }

    @Test
    public void littleSwipe() throws Exception {
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeLittleSwipe", "littleSwipe", sideMenu(false)));
        assertTrue(root instanceof LittleSwipeRootBrowsingActivity);

        openMenu(root);
        // The login and logo cells of this menu show pictures only.
        assertTrue(AppRunner.texts(root).containsAll(List.of("News", "About", "Videos", "(c) City of Obvizo")));
        assertSectionOpened(root, click(root, "About"), "9", "About");

        openMenu(root);
        assertSectionOpened(root, clickView(root, LittleSwipeMenuELoginView.class), "16", "Profile");
    }

    @Test
    public void slate() throws Exception {
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeSlate", "slate", sideMenu(false)));
        assertTrue(root instanceof SlateRootBrowsingActivity);

        openMenu(root);
        assertTrue(AppRunner.texts(root).containsAll(List.of("City guide", "Sign in", "News", "About", "Videos", "(c) City of Obvizo")));
        assertSectionOpened(root, click(root, "Videos"), "3", "Videos");

        openMenu(root);
        assertSectionOpened(root, click(root, "Sign in"), "16", "Profile");

        openMenu(root);
        Activity shortcut = clickView(root, SlateMenuEShortcutChildView.class);
        assertTrue(shortcut instanceof HomeRootActivity);
        assertEquals("10", ((RootActivity) shortcut).getCurrentMenuEntry());
    }

    @Test
    public void oldGrid() throws Exception {
        ObjectNode grid = sideMenu(false);
        grid.put("nbIcons", 9);
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeGrid", "grid", grid));
        assertTrue(root instanceof OldGridRootBrowsingActivity);

        openMenu(root);
        assertTrue(AppRunner.texts(root).containsAll(List.of("City guide", "Sign in", "News", "About", "Videos", "Contact us", "(c) City of Obvizo")));
        assertSectionOpened(root, click(root, "About"), "9", "About");

        openMenu(root);
        Activity shortcut = click(root, "Contact us");
        assertTrue(shortcut instanceof HomeRootActivity);
        assertEquals("10", ((RootActivity) shortcut).getCurrentMenuEntry());
    }

    @Test
    public void tabBar() throws Exception {
        // The shipped settings' shell: five tabs, the fifth the "other" menu.
        Activity root = AppRunner.startFromLauncher();
        assertTrue(root instanceof TabBarRootBrowsingActivity);
        assertTrue(AppRunner.texts(root).containsAll(List.of(NEWS_ITEM, "News", "Home", "Videos", "Photos", "More")));
        // The tabs' icon, shipped with the settings.
        TabBarBottomMenuItemView tab = (TabBarBottomMenuItemView) findVisible(root.getWindow().getDecorView(), TabBarBottomMenuItemView.class);
        assertNotNull(((BitmapDrawable) tab.getViewImageIcon().getDrawable()).getBitmap());

        assertSame(root, click(root, "Videos"));
        assertEquals("3", ((RootActivity) root).getCurrentMenuEntry());

        assertSame(root, click(root, "More"));
        assertEquals("others", ((RootActivity) root).getCurrentMenuEntry());
        assertTrue(AppRunner.texts(root).containsAll(List.of("Podcasts", "Agenda", "About")));
        Activity about = click(root, "About");
        assertTrue(about instanceof HomeRootActivity);
        assertEquals("9", ((RootActivity) about).getCurrentMenuEntry());
    }

    @Test
    public void floatingTabBar() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode rootNode = settings.with("gbsettings").with("root");
            rootNode.put("type", "GBRootControllerTypeFloatingTabBar");
            rootNode.set("floatingTabBar", rootNode.get("tabBar").deepCopy());
        });
        assertTrue(root instanceof FloatingTabBarRootBrowsingActivity);
        assertTrue(AppRunner.texts(root).containsAll(List.of(NEWS_ITEM, "News", "Home", "Videos", "Photos", "More")));

        assertSame(root, click(root, "Videos"));
        assertEquals("3", ((RootActivity) root).getCurrentMenuEntry());

        assertSame(root, click(root, "More"));
        assertTrue(AppRunner.texts(root).containsAll(List.of("Podcasts", "Agenda", "About")));
        // Unlike the tab bar, the floating bar opens the other menu's sections in place.
        assertSame(root, click(root, "About"));
        assertEquals("9", ((RootActivity) root).getCurrentMenuEntry());
    }

    @Test
    public void ghost() throws Exception {
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeGhost", "ghost", null));
        assertTrue(root instanceof GhostRootBrowsingActivity);
        // No menu: the first section alone, without a menu button.
        assertEquals("2", ((RootActivity) root).getCurrentMenuEntry());
        assertTrue(AppRunner.texts(root).contains(NEWS_ITEM));
        assertNull(findVisible(root.getWindow().getDecorView(), CommonNavbarButton.class));
    }

    @Test
    public void scratch() throws Exception {
        ObjectNode scratch = JSON.objectNode();
        scratch.put("controllerUrl", "/roots/scratch/home.html");
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeScratch", "scratch", scratch));
        assertTrue(root instanceof ScratchRootBrowsingActivity);

        // The HTML home downloaded with the settings, with the bridge its links call.
        WebView web = (WebView) findVisible(root.getWindow().getDecorView(), WebView.class);
        String html = Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("obvizo://gotosection?id=9"));
        assertTrue(html.contains("AndroidFunction.gbGoToSection"));

        // A tap on the About link.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "obvizo://gotosection?id=9"));
        Activity about = AppRunner.follow(root, 5_000);
        assertTrue(about instanceof HomeRootActivity);
        assertEquals("9", ((RootActivity) about).getCurrentMenuEntry());
    }

    @Test
    public void homeRoot() throws Exception {
        // A section opened outside the shell's menu shows in the home root, with a back button
        // that returns to the shell.
        Activity root = AppRunner.startFromLauncher();
        click(root, "More");
        Activity about = click(root, "About");
        assertTrue(about instanceof HomeRootActivity);
        assertEquals("9", ((RootActivity) about).getCurrentMenuEntry());

        View back = findVisible(about.getWindow().getDecorView(), CommonNavbarButton.class);
        assertNotNull("no back button", back);
        back.performClick();
        AppRunner.idle();
        assertTrue(about.isFinishing());
    }

    // Rules ---------------------------------------------------------------------------------

    @Test
    public void tabBarOfFiveSectionsHasNoOtherMenu() throws Exception {
        // Up to five sections all are tabs; a sixth would turn the fifth tab into "More".
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode tabBar = settings.with("gbsettings").with("root").with("tabBar");
            ArrayNode order = tabBar.putArray("elementsOrder");
            for (String id : new String[]{"2", "1", "3", "4", "9"}) order.add(id);
        });
        assertTrue(root instanceof TabBarRootBrowsingActivity);
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.containsAll(List.of("News", "Home", "Videos", "Photos", "About")));
        assertFalse(texts.contains("More"));

        assertSame(root, click(root, "About"));
        assertEquals("9", ((RootActivity) root).getCurrentMenuEntry());
    }

    @Test
    public void unknownRootTypeStartsTheGhostRoot() throws Exception {
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeCarousel", "carousel", null));
        assertTrue(root instanceof GhostRootBrowsingActivity);
        assertEquals("2", ((RootActivity) root).getCurrentMenuEntry());
        assertTrue(AppRunner.texts(root).contains(NEWS_ITEM));
    }

    @Test
    public void sideMenuLeavesOutTheRestorePurchaseLinkWithoutInAppPurchases() throws Exception {
        // No app info from the backend: in-app purchases are off, so nothing to restore.
        ObjectNode menu = sideMenu(false);
        ObjectNode restore = element("GBMenuElementTypeLink", "Restore purchases");
        restore.putObject("link").put("type", "GBLinkTypeActionRestorePurchase");
        ((ArrayNode) menu.with("body").get("elementsOrder")).add("restore");
        menu.with("body").with("elements").set("restore", restore);
        Activity root = AppRunner.startWithSettings(shell("GBRootControllerTypeSlate", "slate", menu));

        openMenu(root);
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.containsAll(List.of("News", "About", "Videos")));
        assertFalse(texts.contains("Restore purchases"));
    }

    // Navigation ----------------------------------------------------------------------------

    /** Opens the side menu with the navbar's menu button, the one navbar button of the root. */
    private static void openMenu(Activity root) {
        View button = findVisible(root.getWindow().getDecorView(), CommonNavbarButton.class);
        assertNotNull("no menu button", button);
        button.performClick();
        frames(root);
        assertTrue(((AbsRootBrowsingActivity<?>) root).isMenuOpened());
    }

    /** Clicks the view showing this text, then lets the menu animations end. */
    private static Activity click(Activity activity, String text) throws InterruptedException {
        Activity top = AppRunner.clickText(activity, text);
        frames(activity);
        return AppRunner.follow(top, 3_000);
    }

    /** Clicks the first visible view of this type (cells that show a picture only). */
    private static Activity clickView(Activity activity, Class<? extends View> type) throws InterruptedException {
        View view = findVisible(activity.getWindow().getDecorView(), type);
        assertNotNull("no " + type.getSimpleName(), view);
        view.performClick();
        Activity top = AppRunner.follow(activity, 5_000);
        frames(activity);
        return top;
    }

    /** The root shows this section, its menu closed and the section's title in the navbar. */
    /**
     * The labels header of a section's categories has no label for a subsection without a title:
     * tapping the label after it selects that label and stays on the screen.
     */
    @Test
    public void categoryLabelsSelectTheTappedLabelPastAnUntitledSubsection() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ObjectNode news = (ObjectNode) settings.get("gbsettings").get("sections").get("2");
            news.put("subsectionsEnabled", true);
            news.putObject("categories").put("template", "labels");
            ArrayNode subsections = news.putArray("subsections");
            subsections.addObject().put("title", "Latest");
            subsections.addObject().put("title", "");
            subsections.addObject().put("title", "Culture");
        });
        CategoryLabels labels = findVisible(root.getWindow().getDecorView(), CategoryLabels.class);
        assertNotNull(labels);
        assertEquals(2, labels.getMCells().size());

        labels.getMCells().get(1).performClick();
        // The subsection changes once the label's animation is over.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(labels.getMCells().get(1).isSelected());
        assertFalse(labels.getMCells().get(0).isSelected());
        // The tapped subsection's list loads in the same screen.
        assertSame(root, AppRunner.follow(root, 10_000));
    }

    private static void assertSectionOpened(Activity root, Activity top, String sectionId, String title) {
        assertSame(root, top);
        assertEquals(sectionId, ((RootActivity) root).getCurrentMenuEntry());
        assertFalse(((AbsRootBrowsingActivity<?>) root).isMenuOpened());
        assertTrue(AppRunner.texts(root).contains(title));
    }

    /**
     * Lets the drawer and menu animations run as on a device: the clock moves on one frame at a
     * time and the window is drawn (a drawer slides in its draw pass).
     */
    private static void frames(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            decor.draw(canvas);
        }
        AppRunner.idle();
    }

    // Settings ------------------------------------------------------------------------------

    private static final JsonNodeFactory JSON = JsonNodeFactory.instance;

    /**
     * The root type and its mode node; the navbar titles each section but the first by its own
     * title (titleDynamic).
     */
    private static Consumer<ObjectNode> shell(String type, String nodeKey, ObjectNode node) {
        return settings -> {
            ObjectNode root = settings.with("gbsettings").with("root");
            root.put("type", type);
            if (node != null) root.set(nodeKey, node);
            settings.with("gbsettings").with("navBar").put("titleDynamic", true);
        };
    }

    private static ObjectNode link(String title, String sectionId) {
        ObjectNode element = element("GBMenuElementTypeLink", title);
        element.set("icon", icon("/roots/icons/tab.png"));
        element.set("link", sectionLink(sectionId));
        return element;
    }

    /** An element's icon: its image, white, which the menu tints. */
    private static ObjectNode icon(String imageUrl) {
        ObjectNode icon = JSON.objectNode();
        icon.putObject("image").put("imageUrl", imageUrl);
        return icon;
    }

    private static ObjectNode sectionLink(String sectionId) {
        ObjectNode link = JSON.objectNode();
        link.put("type", "GBLinkTypeSection");
        link.put("sectionId", sectionId);
        return link;
    }

    private static ObjectNode element(String type, String title) {
        ObjectNode element = JSON.objectNode();
        element.put("type", type);
        element.put("title", title);
        return element;
    }

    /** A shortcuts element with one shortcut to this section. */
    private static ObjectNode shortcuts(String title, String sectionId) {
        ObjectNode element = JSON.objectNode();
        element.put("type", "GBMenuElementTypeShortcuts");
        element.put("iconColor", "#1E88E5");
        ObjectNode shortcut = element.putObject("links").putObject("s1");
        shortcut.put("title", title);
        shortcut.set("icon", icon("/roots/icons/tab.png"));
        shortcut.set("link", sectionLink(sectionId));
        element.putArray("linksOrder").add("s1");
        return element;
    }

    /** A part (header, body, footer) holding these elements in this order. */
    private static ObjectNode part(Object... idsAndElements) {
        ObjectNode part = JSON.objectNode();
        ArrayNode order = part.putArray("elementsOrder");
        ObjectNode elements = part.putObject("elements");
        for (int i = 0; i < idsAndElements.length; i += 2) {
            order.add((String) idsAndElements[i]);
            elements.set((String) idsAndElements[i], (ObjectNode) idsAndElements[i + 1]);
        }
        return part;
    }

    /**
     * A side menu: logo and login in the header; a title break (where the template has one),
     * section links, a separator and shortcuts in the body; the copyright in the footer. Its
     * titles, icons, close cross and shortcuts' icons (and the login element's) in dark colours on
     * the menu's default white; the logo's picture (shown where the template draws no title) in
     * its own colour.
     */
    private static ObjectNode sideMenu(boolean withTitleBreak) {
        ObjectNode node = JSON.objectNode();
        node.put("closeIconColor", "#212121");
        ObjectNode overridable = node.putObject("overridable");
        ObjectNode titleFont = overridable.putObject("titleFont");
        titleFont.put("color", "#212121").put("selectedColor", "#1E88E5").put("size", 16);
        overridable.putObject("icon").put("normalColor", "#757575").put("selectedColor", "#1E88E5");
        ObjectNode login = element("GBMenuElementTypeLogin", "Sign in");
        login.put("color", "#1E88E5");
        login.set("icon", icon("/roots/icons/login.png"));
        ObjectNode logo = element("GBMenuElementTypeLogo", "City guide");
        logo.putObject("image").put("imageUrl", "/roots/icons/logo.png").put("isColored", true);
        node.set("header", part("logo", logo, "login", login));
        node.set("body", withTitleBreak
                ? part("t", element("GBMenuElementTypeTitlebreak", "Sections"),
                "2", link("News", "2"), "9", link("About", "9"), "3", link("Videos", "3"),
                "sep", element("GBMenuElementTypeSeparator", ""),
                "sc", shortcuts("Contact us", "10"))
                : part("2", link("News", "2"), "9", link("About", "9"), "3", link("Videos", "3"),
                "sc", shortcuts("Contact us", "10")));
        node.set("footer", part("c", element("GBMenuElementTypeCopyright", "(c) City of Obvizo")));
        return node;
    }
}
