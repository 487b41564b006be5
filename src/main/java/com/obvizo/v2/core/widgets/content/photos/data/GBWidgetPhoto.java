package com.obvizo.v2.core.widgets.content.photos.data;

import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one photo. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetPhoto extends GBWidgetItem {

    private GBPhoto gbPhoto;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetPhoto() {
        super();
    }

    public GBPhoto getGbPhoto() {
        return gbPhoto;
    }

    public void setGBPhoto(GBPhoto gbPhoto) {
        this.gbPhoto = gbPhoto;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setGBPhoto first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetPhoto(), widgetId, widgetItemType);
        }

        public Builder setGBPhoto(GBPhoto gbPhoto) {
            ((GBWidgetPhoto) itemBuilt).setGBPhoto(gbPhoto);
            return this;
        }
    }
}
