package com.obvizo.v2.core.widgets.content.videos.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Card of a classic horizontal banner for one video: square thumbnail above the title and infos line. The first card of the row (top border flag) gets the leading padding.
 */
public class GBWidgetVideoBannerClassicIndicator extends GBWidgetVideoBannerBaseIndicator {

    public GBWidgetVideoBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.CLASSIC);
    }
}
