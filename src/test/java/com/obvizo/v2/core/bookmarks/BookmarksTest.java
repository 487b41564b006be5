/*
 * Checks favorites end to end on the sample article, and that favorites kept in the older on-disk
 * form still open. The first test adds the article from its detail and restarts on the Favorites
 * section. It opens the entry as a BookmarkDetailActivity, removes it there, and restarts once
 * more to see it gone. The second test writes a favorites map and a GBVideo item into an
 * ItemsDiskCache under the sandbox "items" folder before any start, so the app finds them when it
 * launches.
 */
package com.obvizo.v2.core.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.bookmarks.activities.BookmarkDetailActivity;
import com.obvizo.v2.core.data.content.ItemsDiskCache;
import com.obvizo.v2.models.GBVideo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;

/**
 * Favorites: an article added from its detail is listed by the Favorites section at the app's
 * next start, opens from there, and is gone from the list once removed from its detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarksTest {

    private static final String TITLE = "City library opens a new reading room";

    @Test
    public void addListOpenAndRemoveABookmark() throws Exception {
        Activity detail = AppRunner.clickText(AppRunner.startFromLauncher(), TITLE);
        AppRunner.clickDescription(detail, "Add to favorites");
        // The button's description flips from Add to Remove, which shows the bookmark was recorded
        // before any restart.
        assertNotNull(AppRunner.findByDescription(detail, "Remove from favorites"));

        // A new start rather than a back step, so the Favorites list has to come from what was
        // stored.
        Activity favorites = startOnFavorites();
        assertTrue(AppRunner.texts(favorites).toString(), AppRunner.texts(favorites).contains(TITLE));
        Activity bookmark = AppRunner.clickText(favorites, TITLE);
        assertEquals(BookmarkDetailActivity.class, bookmark.getClass());
        String page = AppRunner.webContents(bookmark).get(0);
        assertTrue(page, page.contains("sixty seats, free wifi and a children's corner"));
        AppRunner.clickDescription(bookmark, "Remove from favorites");
        assertNotNull(AppRunner.findByDescription(bookmark, "Add to favorites"));

        // Starting once more shows that the removal reached storage, not just the bookmark
        // screen's button.
        favorites = startOnFavorites();
        assertFalse(AppRunner.texts(favorites).toString(), AppRunner.texts(favorites).contains(TITLE));
    }

    /** A video kept among the favorites of the app's version 3, with no rating, keeps its page once moved to the new favorites. */
    @Test
    public void aVersion3FavoriteVideoWithoutRatingKeepsItsPage() throws Exception {
        JSONObject video = new JSONObject().put("id", "399").put("type", "video").put("title", "Harbour fireworks")
                .put("content", "<p>Ten minutes of fireworks over the quay.</p>");
        // Stores data as the older version kept it, before the app starts. The map key joins the
        // item's type and id, "video" and "399", and the item is saved under that same key plus
        // ".item".
        ItemsDiskCache oldItems = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
        LinkedHashMap<String, String> oldFavorites = new LinkedHashMap<>();
        oldFavorites.put("video399", "3");
        oldItems.saveObject(oldFavorites, "favorites");
        // The JSON carries no rating field, which is the case the test is about.
        oldItems.saveObject(new GBVideo(video), "video399.item");

        Activity favorites = startOnFavorites();
        Activity bookmark = AppRunner.clickText(favorites, "Harbour fireworks");
        String page = AppRunner.webContents(bookmark).get(0);
        assertTrue(page, page.contains("Ten minutes of fireworks over the quay."));
    }

    /**
     * Sets root.firstSection.sectionId to "14", so the app opens on the Favorites section; returns
     * the started screen.
     */
    private static Activity startOnFavorites() throws Exception {
        return AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("root").get("firstSection")).put("sectionId", "14"));
    }
}
