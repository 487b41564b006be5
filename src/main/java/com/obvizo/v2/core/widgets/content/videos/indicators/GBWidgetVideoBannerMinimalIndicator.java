package com.obvizo.v2.core.widgets.content.videos.indicators;

import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Full-screen banner page for one video: its extra-large thumbnail as background, with title, infos and texts lines and the author avatar over it (the minimal banner cell shared with photos).
 */
public class GBWidgetVideoBannerMinimalIndicator extends GBWidgetVideoBannerBaseIndicator {

    public GBWidgetVideoBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem, Banner.MINIMAL);
    }
}
