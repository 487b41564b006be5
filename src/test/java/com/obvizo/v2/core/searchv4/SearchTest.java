/*
 * Starts the app on section 27, types queries into the navbar's search bar and checks both the
 * request the local backend received and the texts the root then shows. The search helper fills
 * the bar, sends an Enter press and waits for the screen to settle, so each query sees the results
 * of that query alone. The second query reuses the same bar and screen, which is what lets the
 * test see the earlier results go.
 */
package com.obvizo.v2.core.searchv4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The search section: a query typed in its bar gives the matching News articles, or says there are none. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    @Test
    public void queryGivesTheMatchingArticles() throws Exception {
        // The root's firstSection is pointed at section 27, so the app opens on it and the search
        // bar is looked up in the root activity itself.
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", "27"));

        search(root, "library room");

        String received = LocalBackend.ensureStarted().received().toString();
        // Both words reach the backend in one keyword parameter, joined by a comma; the check is a
        // prefix of the logged request, so later parameters don't matter.
        assertTrue(received, received.contains("GET /apiv4/search {keyword=library,room"));
        List<String> texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("City library opens a new reading room"));
        assertFalse(texts.toString(), texts.contains("Winter market on the main square"));

        // A query nothing matches says so, and the earlier results go.
        search(root, "zebra");
        texts = AppRunner.texts(root);
        assertTrue(texts.toString(), texts.contains("No results for \"zebra\""));
        assertFalse(texts.toString(), texts.contains("City library opens a new reading room"));
    }

    /** Types the query in the search bar and presses Enter. */
    private static void search(Activity root, String query) throws InterruptedException {
        EditText bar = root.findViewById(R.id.et_search_navbar);
        bar.setText(query);
        // A down and an up event are both sent, as a real key press gives them, whichever of the
        // two the bar acts on.
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Gives the search up to 3 000 ms to run and show its results; the activity returned is
        // not used, as the checks read the root.
        AppRunner.follow(root, 3_000);
    }
}
