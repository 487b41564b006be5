package com.obvizo.v2.core.widgets.content.articles.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Full-screen polaroid page for one article: its picture framed above the title, infos and texts lines and the author avatar (the polaroid banner cell shared with photos).
 */
public class GBWidgetArticleBannerPolaroidIndicator extends GBWidgetArticleBannerBaseIndicator {

    public GBWidgetArticleBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.POLAROID);
    }
}
