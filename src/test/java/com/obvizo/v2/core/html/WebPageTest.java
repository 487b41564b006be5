package com.obvizo.v2.core.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The web page section: the page of its sectionUrl, served by the backend, shown once loaded;
 * a web link of the page stays inside the section.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    @Test
    public void webPageSectionLoadsItsPage() throws Exception {
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", "20"));

        WebView web = root.findViewById(R.id.custom_url_webview);
        String url = "http://localhost:8642/pages/custom.html";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's web view fetches nothing: the page is what the backend serves at that URL.
        String received = LocalBackend.ensureStarted().received().toString();
        assertTrue(received, received.contains("GET /pages/custom.html"));

        // The page shows when the web view has loaded it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.custom_url_loading_or_error_image).getVisibility());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8642/pages/shop.html"));
    }
}
