package com.obvizo.v2.core.widgets.content.videos.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Card of a horizontal banner for one video: picture with title and infos line (the visual banner cell shared with photos). The first and last cards of the row (top and bottom border flags) get the outer padding.
 */
public class GBWidgetVideoBannerVisualIndicator extends GBWidgetVideoBannerBaseIndicator {

    public GBWidgetVideoBannerVisualIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.VISUAL);
    }
}
