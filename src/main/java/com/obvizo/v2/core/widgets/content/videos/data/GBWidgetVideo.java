package com.obvizo.v2.core.widgets.content.videos.data;

import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one video. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetVideo extends GBWidgetItem {

    private GBVideo video;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetVideo() {
        super();
    }

    public GBVideo getVideo() {
        return video;
    }

    public void setVideo(GBVideo video) {
        this.video = video;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setVideo first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetVideo(), widgetId, widgetItemType);
        }

        public Builder setVideo(GBVideo video) {
            ((GBWidgetVideo) itemBuilt).setVideo(video);
            return this;
        }
    }
}
