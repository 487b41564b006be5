package com.obvizo.v2.core.widgets.content.articles.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Full-screen banner page for one article: its extra-large thumbnail as background, with title, infos and texts lines and the author avatar over it (the minimal banner cell shared with photos).
 */
public class GBWidgetArticleBannerMinimalIndicator extends GBWidgetArticleBannerBaseIndicator {

    public GBWidgetArticleBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.MINIMAL);
    }
}
