package com.obvizo.v2.core.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collection;

/**
 * The web page sections (custom page, shop): the page of the sectionUrl, served by the backend,
 * shown once loaded; a web link of the page stays inside the section. The page keeps cookies
 * only where the settings allow it (not set: no), the shop always.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageTest {

    @ParameterizedRobolectricTestRunner.Parameters(name = "section {0}")
    public static Collection<Object[]> sections() {
        return Arrays.asList(new Object[][]{
                {"20", "custom.html", false},
                {"23", "shop.html", true},
        });
    }

    private final String mSectionId;
    private final String mPage;
    private final boolean mCookies;

    public WebPageTest(String sectionId, String page, boolean cookies) {
        mSectionId = sectionId;
        mPage = page;
        mCookies = cookies;
    }

    @Test
    public void webPageSectionLoadsItsPage() throws Exception {
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", mSectionId));

        WebView web = root.findViewById(R.id.custom_url_webview);
        String url = "http://localhost:8642/pages/" + mPage;
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Robolectric's web view fetches nothing: the page is what the backend serves at that URL.
        String received = LocalBackend.ensureStarted().received().toString();
        assertTrue(received, received.contains("GET /pages/" + mPage));
        assertEquals(mCookies, CookieManager.getInstance().acceptCookie());

        // The page shows when the web view has loaded it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.custom_url_loading_or_error_image).getVisibility());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost:8642/pages/shop.html"));
    }
}
