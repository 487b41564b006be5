/*
 * Supplies the article-specific parts to WidgetLoaderContentItems: the GBArticle item class, a
 * builder that wraps each item as a GBWidgetArticle of the requested cell type, and the detail
 * intent. Subclasses pass only a layout and one or more cell types.
 */
package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.common.loaders.WidgetLoaderContentItems;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;

/**
 * Base of the article widget loaders: one GBArticle cell (GBWidgetArticle) per article, opening the article detail screen.
 */
public abstract class BaseWidgetLoaderArticle extends WidgetLoaderContentItems {

    protected BaseWidgetLoaderArticle(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener, Layout layout, int... cellTypes) {
        // The item class is fixed to GBArticle for every subclass; the cell types are forwarded
        // unchanged.
        super(context, widgetId, listener, GBArticle.class, layout, cellTypes);
    }

    @Override
    protected GBWidgetItem.Builder newItemBuilder(int cellType, GBItem item) {
        // The cast throws if an item that is not a GBArticle reaches this builder.
        return new GBWidgetArticle.Builder(mWidgetId, cellType).setGBArticle((GBArticle) item);
    }

    @Override
    protected Intent createDetailIntent(ArrayList items, int position) {
        // Opens the article detail screen at the given position within the item list, under the
        // parent section's widget id.
        return NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, position, mContext);
    }
}
