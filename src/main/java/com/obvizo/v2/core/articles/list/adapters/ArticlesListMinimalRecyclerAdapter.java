/*
 * Renders a batch as a single-column list of minimal article rows, each built from the item and
 * the MinimalMode chosen at construction. The configs object is forwarded to the base adapter. The
 * built indicators are passed with the scroll flag to addGBListIndicators.
 */
package com.obvizo.v2.core.articles.list.adapters;

import android.content.Context;

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.articles.list.indicators.ArticleListMinimalIndicator;
import com.obvizo.v2.core.data.models.content.GBArticle;

import java.util.ArrayList;
import java.util.List;

public class ArticlesListMinimalRecyclerAdapter extends GBBaseRecyclerAdapter {

	private CommonConstants.MinimalMode mMinimalMode;
	
	public ArticlesListMinimalRecyclerAdapter(Context context, GBBaseAdapterConfigs configs, String contextName,
											  CommonConstants.MinimalMode mode) {
		super(context, configs, contextName);
		mMinimalMode = mode;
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
            // Unlike the other list adapters here, this one has no instanceof filter: every item
            // must be a GBArticle or null, because any other type makes this cast throw a
            // ClassCastException.
            ArticleListMinimalIndicator mIndicator = new ArticleListMinimalIndicator((GBArticle) currentItem, mMinimalMode);
            listIndicator.add(mIndicator);
        }
        addGBListIndicators(listIndicator, scrollToEnd);
    }
}
