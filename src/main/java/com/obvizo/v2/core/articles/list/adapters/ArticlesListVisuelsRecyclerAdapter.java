/*
 * Converts each GBArticle in a batch into an ArticleListVisuelsIndicator row for a single-column
 * linear list, in input order. Items of any other type are skipped. The indicator list, possibly
 * empty, is passed with the scroll flag to addGBListIndicators.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.core.articles.list.indicators.ArticleListVisuelsIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListVisuelsRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticlesListVisuelsRecyclerAdapter(Context context, String contextName) {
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

    @Override
    public void addListData(List baseList, boolean scrollToEnd) {
        List listIndicator = new ArrayList<>();
        for (Object currentItem : baseList) {

            // Filtering by instanceof keeps non-article entries out of the list and lets the cast
            // below succeed.
            if (currentItem instanceof GBArticle) {
                ArticleListVisuelsIndicator indicator = new ArticleListVisuelsIndicator((GBArticle) currentItem);
                listIndicator.add(indicator);
            }
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }

}
