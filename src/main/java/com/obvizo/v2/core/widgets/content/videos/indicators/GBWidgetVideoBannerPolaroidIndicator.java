package com.obvizo.v2.core.widgets.content.videos.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Full-screen polaroid page for one video: its picture framed above the title, infos and texts lines and the author avatar (the polaroid banner cell shared with photos).
 */
public class GBWidgetVideoBannerPolaroidIndicator extends GBWidgetVideoBannerBaseIndicator {

    public GBWidgetVideoBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.POLAROID);
    }
}
