/*
 * Splits a batch into a slideshow header followed by one row per remaining article. The first
 * min(size, 3) items go into the slideshow list, and each later GBArticle becomes a Cell2
 * indicator. A single Cell1 indicator holding the slideshow items, the click listener and the
 * batch size is then inserted at the front.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell2Indicator;
import com.obvizo.v2.core.common.views.CommonListSlideshowCell;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticleListSlideshowRecyclerAdapter extends GBBaseRecyclerAdapter {

	private CommonListSlideshowCell.OnSlideshowClickListener mSlideShowListener;	
	
	public ArticleListSlideshowRecyclerAdapter(Context context, String contextName, CommonListSlideshowCell.OnSlideshowClickListener listener) {
		super(context, contextName);
		mSlideShowListener = listener;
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

        List slideshowArticles = new ArrayList<>();
        for (int i = 0; i < baseList.size(); i++) {
            final Object currentItem = baseList.get(i);
            // Items placed in the slideshow are not type-checked. With 5 items, the first 3 fill
            // the slideshow and the last 2 become Cell2 rows, so the final list is [Cell1, Cell2,
            // Cell2].
            if (slideshowArticles.size() < getCountSlideShow(baseList)) {
                slideshowArticles.add(currentItem);
            } else {
                if (currentItem instanceof GBArticle) {
                    GBRecyclerViewIndicator indicator = new ArticleListSlideshowCell2Indicator((GBArticle) currentItem);
                    listIndicator.add(indicator);
                }
            }
        }
        // This also runs for an empty batch, producing a Cell1 with an empty slideshow list and a
        // size of 0.
        listIndicator.add(0, new ArticleListSlideshowCell1Indicator(slideshowArticles, mSlideShowListener, baseList.size()));
        addGBListIndicators(listIndicator, scrollToEnd);
    }

    public int getCountSlideShow(List baseList) {
        return Math.min(baseList.size(), 3);
    }
}
