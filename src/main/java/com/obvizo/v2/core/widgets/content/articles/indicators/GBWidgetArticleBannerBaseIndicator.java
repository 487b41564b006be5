/*
 * Adapts article widget items to the banner cells shared with photos: getObjectData narrows the
 * bound item to GBWidgetArticle, getItem reads its article, and that article formats the infos and
 * texts lines for the content type asked.
 */
package com.obvizo.v2.core.widgets.content.articles.indicators;

import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonBannerItemIndicator;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

/**
 * Base of the article banner indicators: the article of the widget item in the banner cells shared
 * with photos (see {@link GBWidgetCommonBannerItemIndicator}).
 */
public abstract class GBWidgetArticleBannerBaseIndicator extends GBWidgetCommonBannerItemIndicator {

    protected GBWidgetArticleBannerBaseIndicator(GBWidgetItem widgetItem, Banner banner) {
        super(widgetItem, banner);
    }

    @Override
    public GBWidgetArticle getObjectData() {
        // The cast throws ClassCastException unless the item was built by GBWidgetArticle.Builder.
        return (GBWidgetArticle) super.getObjectData();
    }

    @Override
    protected GBArticle getItem() {
        // Returns null unless setGBArticle was called on the builder.
        return getObjectData().getGbArticle();
    }

    @Override
    protected String formatInfos(String infosContentType) {
        return getItem().formatSubtitleWithInfosContentType(infosContentType);
    }

    @Override
    protected String formatTexts(String textContentType) {
        return getItem().formatTextWithTextContentType(textContentType);
    }
}
