/*
 * Starts the app from the launcher, opens an article from the News list, and reads what
 * StatsManager recorded. The tests keep only events stamped at or after their own start, then look
 * for events by type, category and optional label. One test checks the session's section and
 * article views; the other checks that opening a later article records no view of the first one.
 */
package com.obvizo.v2.core.data.stats;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obvizo.v2.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The app's StatsManager records what the user does: the section shown at start and the article
 * opened from it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsRecordingTest {

    @Test
    public void sessionSectionAndArticleViewsAreRecorded() throws Exception {
        // Taken before the launch so every event of this run has a timestamp at or after it.
        long start = System.currentTimeMillis();
        Activity root = AppRunner.startFromLauncher();
        AppRunner.clickText(root, "Winter market on the main square");

        List<StatsManager.StatsEvent> events = StatsManager.getInstance().getRecordedEvents();
        // StatsManager lives as long as the process: keep this start's events.
        events.removeIf(event -> event.timestamp < start);
        assertTrue(events.toString(), has(events, StatsManager.EventType.PAGE_VIEW, "News", null));
        assertTrue(events.toString(), has(events, StatsManager.EventType.EVENT, "section", "News"));
        assertTrue(events.toString(), has(events, StatsManager.EventType.PAGE_VIEW, "ArticleDetail", "Winter market on the main square"));
    }

    @Test
    public void articleOpenedPastTheFirstRecordsNoViewOfTheFirst() throws Exception {
        long start = System.currentTimeMillis();
        AppRunner.clickText(AppRunner.startFromLauncher(), "Winter market on the main square");

        List<StatsManager.StatsEvent> events = StatsManager.getInstance().getRecordedEvents();
        // Drops events left over from earlier tests in the same process.
        events.removeIf(event -> event.timestamp < start);
        assertTrue(events.toString(), has(events, StatsManager.EventType.PAGE_VIEW, "ArticleDetail", "Winter market on the main square"));
        // The list's first article was not opened.
        assertFalse(events.toString(), has(events, StatsManager.EventType.PAGE_VIEW, "ArticleDetail", "City library opens a new reading room"));
    }

    /**
     * True once any event has the given type and category; a null label accepts any label. The
     * category must not be null, because equals is called on it.
     */
    private static boolean has(List<StatsManager.StatsEvent> events, StatsManager.EventType type, String category, String label) {
        for (StatsManager.StatsEvent event : events) {
            if (event.type == type && category.equals(event.category) && (label == null || label.equals(event.label))) {
                return true;
            }
        }
        return false;
    }
}
