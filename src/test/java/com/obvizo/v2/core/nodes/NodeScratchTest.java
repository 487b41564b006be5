/*
 * Checks that the scratch template's page leads into the app's sections in two ways: through a
 * link handed to the web view's client, and through a call on the page's JavaScript bridge. Both
 * tests start from startOnScratchPage, which edits the settings so that section 13 uses the
 * scratch template with its page address and is the first section shown. Each test then takes the
 * activity that follows the root and checks that it lists a News article title. The link and the
 * bridge call name the same section id, 2, so both end on the same screen.
 */
package com.obvizo.v2.core.nodes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

/**
 * The scratch node template: the section's own page (scratch.controllerUrl, downloaded with the
 * settings) whose section links open the sections.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NodeScratchTest {

    @Test
    public void scratchPageOpensTheSectionsItLinks() throws Exception {
        Activity root = startOnScratchPage();
        // The page text must hold the link before the test fires it, so a failure separates a
        // missing link from a link that does not open anything.
        String page = AppRunner.webContents(root).toString();
        assertTrue(page, page.contains("<a href=\"obvizo://gotosection?id=2\">Latest news</a>"));

        WebView web = root.findViewById(R.id.node_scratch_webview);
        // The shadow web view does not follow links by itself, so the test hands the address to
        // the installed WebViewClient as a tap would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "obvizo://gotosection?id=2");
        // The section the link opens starts as a new activity, taken from the root; 10_000 is
        // passed as the limit, the same as in the bridge test.
        Activity news = AppRunner.follow(root, 10_000);
        assertTrue(AppRunner.texts(news).toString(), AppRunner.texts(news).contains("City library opens a new reading room"));
    }

    /** A bridge call of the page with JSON parameters (GBPost.postMessage) opens the section it names. */
    @Test
    public void bridgeCallWithJsonParametersOpensTheSection() throws Exception {
        Activity root = startOnScratchPage();
        WebView web = root.findViewById(R.id.node_scratch_webview);
        Object bridge = shadowOf(web).getJavascriptInterface("GBPost");
        // The test holds the bridge only as an Object, so postMessage(String, String) is found by
        // reflection; setAccessible also lets the call reach a method or class that is not public.
        Method postMessage = bridge.getClass().getDeclaredMethod("postMessage", String.class, String.class);
        postMessage.setAccessible(true);
        // The id is sent as the JSON string "2", the same section as the link in the first test.
        postMessage.invoke(bridge, "gotoSection", "{\"id\":\"2\"}");
        Activity news = AppRunner.follow(root, 10_000);
        assertTrue(AppRunner.texts(news).toString(), AppRunner.texts(news).contains("City library opens a new reading room"));
    }

    /** Starts on section 13 shown with the scratch template and its page discover.html. */
    private static Activity startOnScratchPage() throws Exception {
        // firstSection points at 13, so the root activity is the scratch page itself and no
        // navigation is needed before the checks.
        return AppRunner.startWithSettings(settings -> {
            ObjectNode gb = (ObjectNode) settings.get("gbsettings");
            ObjectNode node = (ObjectNode) gb.get("sections").get("13");
            node.put("template", "GBNodeListTemplateTypeScratch");
            node.putObject("scratch").put("controllerUrl", "http://localhost:8642/pages/discover.html");
            ((ObjectNode) gb.get("root").get("firstSection")).put("sectionId", "13");
        });
    }
}
