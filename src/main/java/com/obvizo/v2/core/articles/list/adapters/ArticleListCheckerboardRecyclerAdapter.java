/*
 * Turns a batch of list items into one-column rows whose image side alternates, article by
 * article, starting on the right. Items that are not GBArticle instances are dropped. The
 * resulting indicator list is handed to addGBListIndicators along with the scroll flag.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardLeftImageIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListCheckerboardRightImageIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListCheckerboardRecyclerAdapter extends GBBaseRecyclerAdapter {

    public ArticleListCheckerboardRecyclerAdapter(Context context, String contextName) {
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
        // The parity is local, so each call starts again on the right image, whatever side the
        // previous batch ended on.
        boolean imageRight = true;
        for (Object currentItem : baseList) {

            if (currentItem instanceof GBArticle) {
                GBRecyclerViewIndicator mGBIndicatorUne;
                if (imageRight) {
                    mGBIndicatorUne = new ArticleListCheckerboardRightImageIndicator((GBArticle) currentItem);
                } else {
                    mGBIndicatorUne = new ArticleListCheckerboardLeftImageIndicator((GBArticle) currentItem);
                }
                // Flipped only after an article is added, so skipped items do not break the
                // pattern: [article, other, article, article] gives right, left, right.
                imageRight = !imageRight;
                listIndicator.add(mGBIndicatorUne);
            }
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }
}
