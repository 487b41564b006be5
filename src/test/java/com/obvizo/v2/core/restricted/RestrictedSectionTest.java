/*
 * Checks that a restricted section hides its content from a visitor who is not logged in. The
 * settings edit marks section 2, which holds the news articles, as restricted. The start screen
 * must then show "Log in" and must not show the article title that appears when the section is
 * open.
 */
package com.obvizo.v2.core.restricted;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A restricted News section asks a visitor who is not logged in to log in, and hides its articles. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestrictedSectionTest {

    @Test
    public void restrictedSectionAsksToLogIn() throws Exception {
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("2")).put("isRestricted", true));

        List<String> texts = AppRunner.texts(root);
        // The article title seen in the other tests must be absent, so the articles are hidden and
        // not just pushed down below the prompt.
        assertFalse(texts.toString(), texts.contains("City library opens a new reading room"));
        assertTrue(texts.toString(), texts.contains("Log in"));
    }
}
