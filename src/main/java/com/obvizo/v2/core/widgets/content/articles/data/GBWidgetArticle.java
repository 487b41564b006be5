package com.obvizo.v2.core.widgets.content.articles.data;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one article. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetArticle extends GBWidgetItem {

    private GBArticle gbArticle;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetArticle() {
        super();
    }

    public GBArticle getGbArticle() {
        return gbArticle;
    }

    public void setGBArticle(GBArticle gbArticle) {
        this.gbArticle = gbArticle;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setGBArticle first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetArticle(), widgetId, widgetItemType);
        }

        public Builder setGBArticle(GBArticle gbArticle) {
            ((GBWidgetArticle) itemBuilt).setGBArticle(gbArticle);
            return this;
        }
    }
}
