/*
 * Lays out a batch of articles in a two-column grid. The item at index 0 gets the Grid1 indicator
 * and each later GBArticle gets the Grid2 indicator. Non-article items are skipped without
 * shifting this choice, and the indicators go to addGBListIndicators together with the scroll
 * flag.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListUneGrid2Indicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListGridUneRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticleListGridUneRecyclerAdapter(Context context, String contextName) {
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
        List listIndicator = new ArrayList();
        for (int i = 0; i < baseList.size(); i++) {
            final Object currentItem = baseList.get(i);
            GBRecyclerViewIndicator mGBIndicatorUne = null;
            // The test is on the raw index. If baseList starts with a non-article, nothing
            // receives Grid1, and because i restarts for each call, every batch begins with a new
            // Grid1 candidate.
            if (i == 0) {
                if (currentItem instanceof GBArticle) {
                    mGBIndicatorUne = new ArticleListUneGrid1Indicator((GBArticle) currentItem);
                } else {
                    continue;
                }
            } else {
                if (currentItem instanceof GBArticle) {
                    mGBIndicatorUne = new ArticleListUneGrid2Indicator((GBArticle) currentItem);
                } else {
                    continue;
                }
            }
            listIndicator.add(mGBIndicatorUne);
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }
}
