package com.obvizo.v2;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.v2.core.common.activities.SplashscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Starts the app as the launcher does and checks that the splash hands over to the root screen of
 * the shipped settings, showing the first section's items. Run alone, it is the README's start
 * command: it prints the texts of the screen reached and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherReachesTheRootScreenWithTheFirstSectionItems() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        assertNotNull(root);
        assertTrue(!(root instanceof SplashscreenActivity));
        List<String> texts = AppRunner.texts(root);
        // The first section of the shipped settings is News, with the shipped articles.
        assertTrue(texts.contains("City library opens a new reading room"));
        assertTrue(texts.contains("News"));
        System.out.println("Screen reached: " + root.getClass().getName());
        for (String text : texts) System.out.println("  " + text);
        System.out.println("Screenshot: " + AppRunner.screenshot(root, "start"));
    }
}
