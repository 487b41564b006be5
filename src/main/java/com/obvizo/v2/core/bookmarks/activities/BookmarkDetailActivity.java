package com.obvizo.v2.core.bookmarks.activities;

import android.os.Bundle;

import com.obvizo.v2.core.bookmarks.views.BookmarkDetailToolbarUp;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Detail of the bookmarked items, opened from the bookmarks list with "items_ids" (the bookmarks
 * in list order), "selectedItem" and "sectionIndex" (the bookmarks section). The favourite button
 * removes the shown item from the bookmarks, and puts it back when pressed again.
 */
public class BookmarkDetailActivity extends MixedItemsDetailActivity {

    private BookmarkDetailToolbarUp mTb;

    /** Section each bookmark was saved from, by item id, to save it there again. */
    private final Map<String, String> mBookmarkSections = new HashMap<>();

    @Override
    protected List loadItems(Bundle extras) {
        ArrayList ids = extras != null ? extras.getStringArrayList("items_ids") : null;
        // The bookmarks live in their own cache.
        List items = DataManager.instance().getFavoritesFromCacheForDetails(ids);

        Map favorites = DataManager.instance().getFavorites();
        for (Object entry : favorites.entrySet()) {
            Map.Entry favorite = (Map.Entry) entry;
            mBookmarkSections.put(((GBItem) favorite.getKey()).getId(), (String) favorite.getValue());
        }
        return items;
    }

    @Override
    protected AbstractToolbar createToolbar() {
        mTb = new BookmarkDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        return mTb;
    }

    @Override
    protected void refreshToolbar(GBItem current) {
        mTb.refreshButtonsState(mSectionId, hasResizableText(current));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(current));
        mTb.showCommentButton(hasComments(current), getNbComments(current));
    }

    @Override
    protected void onFavoriteClicked(CommonToolbarItem item, GBItem current) {
        if (DataManager.instance().isFavorite(current)) {
            DataManager.instance().deleteFavorite(current);
        } else {
            String sectionId = mBookmarkSections.get(current.getId());
            if (!Utils.isStringValid(sectionId)) {
                sectionId = mSectionId;
            }
            DataManager.instance().addFavorite(current, sectionId);
            StatsManager.getInstance().trackItemFavorite(current, sectionId, current.getThumbnail());
        }
        // The button shows what was actually stored.
        item.setSelected(DataManager.instance().isFavorite(current));
    }

    @Override
    protected String getStatsPageName() {
        return "BookmarkDetail";
    }
}
