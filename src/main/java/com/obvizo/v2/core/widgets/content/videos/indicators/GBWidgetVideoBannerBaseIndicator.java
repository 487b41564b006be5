/*
 * Narrows the banner indicator shared with photos to video items. getObjectData casts the widget
 * item to GBWidgetVideo, and getItem takes its GBVideo. formatInfos and formatTexts pass a
 * content-type string to that video's own formatting.
 */
package com.obvizo.v2.core.widgets.content.videos.indicators;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.common.indicators.GBWidgetCommonBannerItemIndicator;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

/**
 * Base of the video banner indicators: the video of the widget item in the banner cells shared
 * with photos (see {@link GBWidgetCommonBannerItemIndicator}).
 */
public abstract class GBWidgetVideoBannerBaseIndicator extends GBWidgetCommonBannerItemIndicator {

    protected GBWidgetVideoBannerBaseIndicator(GBWidgetItem widgetItem, Banner banner) {
        super(widgetItem, banner);
    }

    @Override
    public GBWidgetVideo getObjectData() {
        // The cast throws ClassCastException if the indicator was built from anything other than a
        // GBWidgetVideo.
        return (GBWidgetVideo) super.getObjectData();
    }

    @Override
    protected GBVideo getItem() {
        // Returns null when no video was set through the builder, and then formatInfos and
        // formatTexts throw NullPointerException.
        return getObjectData().getVideo();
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
