/*
 * Maps each GBArticle in a batch to one ArticleListClassicIndicator row in a single-column linear
 * list, keeping input order. Anything that is not a GBArticle is skipped without notice. An empty
 * or all-non-article batch still reaches addGBListIndicators, with an empty list.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListClassicRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticleListClassicRecyclerAdapter(Context context, String contextName) {
        super(context, contextName);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    public void addListData(List baseList, boolean scrollToEnd) {
        List listIndicator = new ArrayList<>();
        for (Object currentItem : baseList) {

            // The instanceof check filters out other item types and guarantees that the cast below
            // succeeds.
            if (currentItem instanceof GBArticle) {
                ArticleListClassicIndicator mIndicator = new ArticleListClassicIndicator((GBArticle) currentItem);
                listIndicator.add(mIndicator);
            }
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }
}
