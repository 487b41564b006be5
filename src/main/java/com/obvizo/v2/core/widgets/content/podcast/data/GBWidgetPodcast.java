package com.obvizo.v2.core.widgets.content.podcast.data;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one sound. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetPodcast extends GBWidgetItem {

    private GBSound gbSound;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetPodcast() {
        super();
    }

    public GBSound getGbSound() {
        return gbSound;
    }

    public void setGBSound(GBSound gbSound) {
        this.gbSound = gbSound;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setGBSound first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetPodcast(), widgetId, widgetItemType);
        }

        public Builder setGBSound(GBSound gbSound) {
            ((GBWidgetPodcast) itemBuilt).setGBSound(gbSound);
            return this;
        }
    }
}
