package com.obvizo.v2.core.widgets.content.articles.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Card of a classic horizontal banner for one article: square thumbnail above the title and infos line. The first card of the row (top border flag) gets the leading padding.
 */
public class GBWidgetArticleBannerClassicIndicator extends GBWidgetArticleBannerBaseIndicator {

    public GBWidgetArticleBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.CLASSIC);
    }
}
