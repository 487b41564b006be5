package com.obvizo.v2.core.widgets.content.articles.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Card of a horizontal banner for one article: picture with title and infos line (the visual banner cell shared with photos). The first and last cards of the row (top and bottom border flags) get the outer padding.
 */
public class GBWidgetArticleBannerVisualIndicator extends GBWidgetArticleBannerBaseIndicator {

    public GBWidgetArticleBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.VISUAL);
    }
}
