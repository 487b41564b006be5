package com.obvizo.v2.core.widgets.content.events.data;

import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one event. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetEvent extends GBWidgetItem {

    private GBEvent gbEvent;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetEvent() {
        super();
    }

    public GBEvent getGbEvent() {
        return gbEvent;
    }

    public void setGBEvent(GBEvent gbEvent) {
        this.gbEvent = gbEvent;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setGBEvent first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetEvent(), widgetId, widgetItemType);
        }

        public Builder setGBEvent(GBEvent gbEvent) {
            ((GBWidgetEvent) itemBuilt).setGBEvent(gbEvent);
            return this;
        }
    }
}
