package com.obvizo.v2.core.html;

import static com.obvizo.v2.core.users.UsersTestSupport.openSection;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The Plugin section (21) shows the page of its plugin files: the section's "files" in the
 * settings, which the app downloads with the settings from the settings' cdn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginSectionTest {

    @Test
    public void pluginSectionShowsItsPage() throws Exception {
        // The backend publishes its settings anew: the app downloads them at start, with the
        // plugin's files.
        Activity plugin = openSection(AppRunner.startWithSettings(settings -> { }), "Plugin");
        WebView web = plugin.findViewById(R.id.custom_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url != null && url.endsWith("/plugins/21/index.html"));
        // Robolectric's web view renders nothing: the page is the file it loads.
        String page = new String(Files.readAllBytes(Paths.get(URI.create(url))), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<h1>Town guide</h1>"));
        AppRunner.screenshot(plugin, "plugin");
    }
}
