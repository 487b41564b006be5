/*
 * Checks the Tweets section end to end: from More it scrolls the menu to its last entry so the
 * section's label is laid out, opens the list and checks the tweets the local backend serves for
 * section 25. It then opens one tweet's detail and checks its date.
 */
package com.obvizo.v2.core.twitter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.core.twitter.detail.activities.TweetDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TweetsTest {

    /** The Tweets section lists the tweets the backend serves; one opens its detail. */
    @Test
    public void tweetsListOpensTweetDetail() throws Exception {
        Activity more = AppRunner.clickText(AppRunner.startFromLauncher(), "More");
        RecyclerView menu = AppRunner.find(more.getWindow().getDecorView(), RecyclerView.class);
        // The Tweets entry sits near the end of the menu, outside the first laid-out rows, so the
        // list is scrolled to its last position and idled before the click.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        AppRunner.idle();
        Activity tweets = AppRunner.clickText(more, "Tweets");
        List<String> texts = AppRunner.texts(tweets);
        assertTrue(texts.toString(), texts.containsAll(List.of("citynews", "The winter market opens tonight on the main square.",
                "Bus line 4 runs every ten minutes from Monday.")));
        // The backend's request log shows the list came from section 25's items endpoint.
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("/content/sections/25/items"));

        Activity detail = AppRunner.clickText(tweets, "Bus line 4 runs every ten minutes from Monday.");
        assertTrue(detail instanceof TweetDetailActivity);
        // The detail shows the tweet's date as day/month/year.
        assertTrue(AppRunner.texts(detail).toString(), AppRunner.texts(detail).contains("14/12/2026"));
    }
}
