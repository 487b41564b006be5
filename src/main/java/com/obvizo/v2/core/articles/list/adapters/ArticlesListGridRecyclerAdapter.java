/*
 * Wraps each GBArticle of a batch in an ArticleListGridIndicator and shows them in a two-column
 * grid layout. Other item types are dropped and input order is kept. The whole list is handed to
 * addGBListIndicators with the scroll flag.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListGridRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticlesListGridRecyclerAdapter(Context context, String contextName) {
        super(context, contextName);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.GRID_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 2;
    }

    @Override
    public void addListData(List baseList, boolean scrollToEnd) {
        List listIndicator = new ArrayList<>();
        for (Object currentItem : baseList) {
            // Only GBArticle instances get a cell, so the cast on the next line cannot fail.
            if (currentItem instanceof GBArticle) {
                GBRecyclerViewIndicator indicator = new ArticleListGridIndicator((GBArticle) currentItem);
                listIndicator.add(indicator);
            }
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }

}
