/*
 * Turns search result items into list cells for one search tab. addListData keeps a running list
 * of results, filters it to the item type of the tab's SearchType and wraps each match in the
 * indicator for that type. Photo tabs are laid out as a two-column grid and all other tabs as a
 * single-column list. getListResultItems exposes the running list.
 */
package com.obvizo.v2.core.searchv4.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.events.list.indicator.EventListCardIndicator;
import com.obvizo.v2.core.maps.list.indicators.MapsListClassicCellIndicator;
import com.obvizo.v2.core.photos.list.indicators.PhotoListSquareIndicator;
import com.obvizo.v2.core.searchv4.data.SearchType;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsArticleIndicator;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsSoundIndicator;
import com.obvizo.v2.core.searchv4.indicators.SearchResultsVideoIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultRecyclerAdapter extends GBBaseRecyclerAdapter {


    /**
     * Holds every result received since the last reset, including items of other types; the whole
     * list is rebuilt into indicators on each call.
     */
    private List listResultItems;
    private HashMap mEventsGroupInfo;
    private SearchType searchType;

    public SearchResultRecyclerAdapter(Context context, String sectionId, SearchType searchType) {
        super(context, sectionId);
        this.searchType = searchType;
        listResultItems = new ArrayList();
    }

    @Override
    public void addListData(List listData, boolean notify) {
        // notify true starts a new result set by clearing earlier items; false appends, as for a
        // further page.
        if(notify) {
            listResultItems.clear();
        }

        if(listData != null) {
            listResultItems.addAll(listData);
        }

        List<GBRecyclerViewIndicator> listSearchResultsIndicator = new ArrayList<GBRecyclerViewIndicator>();
        // Walks the full accumulated list, not only listData, so items from earlier calls are
        // turned into indicators again.
        for ( int i = 0; i < listResultItems.size(); i++ ) {
            // Each entry must be a GBItem, or the cast throws.
            GBItem item = (GBItem) listResultItems.get(i);

            // Items whose type differs from the tab's type are skipped, so a mixed response only
            // shows matching items.
            if( item.getItemType() != searchType.getItemType()) {
                continue;
            }

            switch (searchType.getItemType()) {
                case ARTICLE:
                    listSearchResultsIndicator.add(new SearchResultsArticleIndicator((GBArticle) item));
                    break;


                case EVENT:
                    // Group info is rebuilt from the whole result list for each event, then looked
                    // up by that event's id.
                    mEventsGroupInfo = Utils.createEventsGroupInfo(mSectionId, listResultItems);
                    listSearchResultsIndicator.add(new EventListCardIndicator((GBEvent) item, (EventListCardIndicator.GroupInfo) mEventsGroupInfo.get(item.getId()), false));
                    break;

                case PHOTO:
                    listSearchResultsIndicator.add(new PhotoListSquareIndicator((GBPhoto) item));
                    break;

                case SOUND:
                case SOUNDCLOUD:
                    listSearchResultsIndicator.add(new SearchResultsSoundIndicator((GBSound) item));
                    break;

                case VIDEO:
                    listSearchResultsIndicator.add(new SearchResultsVideoIndicator((GBVideo) item));
                    break;


                case MAPS:
                    listSearchResultsIndicator.add(new MapsListClassicCellIndicator((GBMaps) item));
                    break;
            }

        }

        // Passes true whatever the notify argument was.
        addGBListIndicators(listSearchResultsIndicator, true);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        // Only SEARCH_PHOTO uses a grid, and getGBColumnsCount returns 2 for it to match.
        switch (searchType) {
            case SEARCH_PHOTO:
                return GBRecyclerLayoutManagerType.GRID_LAYOUT;
            default:
                return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
        }

    }

    @Override
    public int getGBColumnsCount() {
        switch (searchType) {
            case SEARCH_PHOTO:
                return 2;
            default:
                return 1;
        }
    }

    public List getListResultItems() {
        return listResultItems;
    }
}
