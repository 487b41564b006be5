package com.obvizo.v2.core.about;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The About section, first section of the app: its article from the settings, in the section's fonts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutTest {

    @Test
    public void aboutShowsTheArticleOfTheSettings() throws Exception {
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", "9"));

        String page = AppRunner.webContents(root).get(0);
        assertTrue(page, page.contains("<h1>About us</h1><div class=\"content\"><p>A plain sample app.</p></div>"));
        assertFalse(page, page.contains("font-size: 0px"));
    }

    /** The banner template lays over its header the overlay the section's effectImage names. */
    @Test
    public void bannerTemplateDrawsTheEffectImageOfTheSettings() throws Exception {
        Activity root = AppRunner.startWithSettings(settings -> {
            ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", "9");
            ((ObjectNode) settings.get("gbsettings").get("sections").get("9"))
                    .put("template", "GBAboutListTemplateTypeBannerTitle").put("titleAlign", "left")
                    .put("effectImage", "opacity");
        });

        // "opacity" is the dark veil, a plain colour; no effect would leave no background.
        Object veil = root.findViewById(R.id.gradient).getBackground();
        assertTrue(String.valueOf(veil), veil instanceof ColorDrawable);
    }
}
