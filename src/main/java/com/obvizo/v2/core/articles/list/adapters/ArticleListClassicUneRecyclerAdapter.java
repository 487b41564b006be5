/*
 * Builds a single-column list in which the item at index 0 of each batch becomes a headline row
 * and every later GBArticle becomes a regular row. Non-article items are skipped. The resulting
 * indicators are passed with the scroll flag to addGBListIndicators.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneHeadlineIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListClassicUneRecyclerAdapter extends GBBaseRecyclerAdapter {
	
    public ArticleListClassicUneRecyclerAdapter(Context context, String contextName) {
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
    public void addListData(List baseList, boolean scrolltoEnd) {
        List listIndicator = new ArrayList();
        // The index restarts at 0 on every call, so each batch passed in gets its own headline
        // candidate.
        for (int i = 0; i < baseList.size(); i++) {
            final Object currentItem = baseList.get(i);
            GBRecyclerViewIndicator mGBIndicatorUne = null;
            // The headline depends on the position in baseList, not on how many articles have been
            // kept: for [other, A, B] index 0 is skipped, so A and B both get the regular
            // indicator and no headline is produced.
            if (i == 0) {
                if (currentItem instanceof GBArticle) {
                    mGBIndicatorUne = new ArticleListClassicUneHeadlineIndicator((GBArticle) currentItem);
                } else {
                    continue;
                }
            } else {
                if (currentItem instanceof GBArticle) {
                    mGBIndicatorUne = new ArticleListClassicUneIndicator((GBArticle) currentItem);
                } else {
                    continue;
                }
            }
            listIndicator.add(mGBIndicatorUne);
        }
        addGBListIndicators(listIndicator, scrolltoEnd);
    }
}
