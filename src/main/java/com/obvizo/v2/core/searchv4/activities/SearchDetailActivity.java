package com.obvizo.v2.core.searchv4.activities;

import android.os.Bundle;

import com.obvizo.v2.core.bookmarks.activities.MixedItemsDetailActivity;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.views.toolbars.AbstractToolbar;
import com.obvizo.v2.core.common.views.toolbars.CommonToolbarItem;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.searchv4.data.SearchTransactionBundle;
import com.obvizo.v2.core.searchv4.views.SearchDetailToolbarUp;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of search results, opened from a results list with "keywords" (the results are kept in
 * SearchTransactionBundle under them), "selectedItem" and "sectionIndex" (the search section).
 */
public class SearchDetailActivity extends MixedItemsDetailActivity {

    private SearchDetailToolbarUp mTb;

    @Override
    protected List loadItems(Bundle extras) {
        String keywords = extras != null ? extras.getString("keywords") : null;
        List items = SearchTransactionBundle.instance(keywords).getItems();
        // A copy, so that a new search does not change the pages of this screen.
        return items != null ? new ArrayList(items) : new ArrayList();
    }

    @Override
    protected boolean observeSubscriptionUpdates() {
        // Results are not in the items cache; they stay as the search gave them.
        return false;
    }

    @Override
    protected AbstractToolbar createToolbar() {
        mTb = new SearchDetailToolbarUp(this);
        mTb.initUI(this, mSectionId, this);
        return mTb;
    }

    @Override
    protected void refreshToolbar(GBItem current) {
        mTb.refreshButtonsState(current, mSectionId, hasResizableText(current));
        mTb.setFavoriteSelected(DataManager.instance().isFavorite(current));
        if (hasComments(current)) {
            mTb.setNumberComments(getNbComments(current));
        } else {
            mTb.showCommentButton(false, 0);
        }
    }

    @Override
    protected void onFavoriteClicked(CommonToolbarItem item, GBItem current) {
        if (DataManager.instance().isFavorite(current)) {
            DataManager.instance().deleteFavorite(current);
        } else {
            // A result is bookmarked in the section it comes from, when known.
            String sectionId = Utils.isStringValid(current.getParentSectionId()) ? current.getParentSectionId() : mSectionId;
            DataManager.instance().addFavorite(current, sectionId);
            StatsManager.getInstance().trackItemFavorite(current, sectionId, current.getThumbnail());
        }
        item.setSelected(DataManager.instance().isFavorite(current));
    }

    @Override
    protected String getStatsPageName() {
        return "SearchDetail";
    }

}
