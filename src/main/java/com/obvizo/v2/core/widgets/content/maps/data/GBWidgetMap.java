package com.obvizo.v2.core.widgets.content.maps.data;

import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one map place. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetMap extends GBWidgetItem {

    private GBMaps place;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetMap() {
        super();
    }

    public GBMaps getPlace() {
        return place;
    }

    public void setPlace(GBMaps place) {
        this.place = place;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setPlace first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetMap(), widgetId, widgetItemType);
        }

        public Builder setPlace(GBMaps place) {
            ((GBWidgetMap) itemBuilt).setPlace(place);
            return this;
        }
    }
}
