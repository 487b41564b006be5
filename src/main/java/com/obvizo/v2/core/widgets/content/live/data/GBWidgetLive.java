package com.obvizo.v2.core.widgets.content.live.data;

import com.obvizo.v2.core.data.models.content.GBLivePlus;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying the live of a LIVEPLUS section. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetLive extends GBWidgetItem {

    private GBLivePlus live;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetLive() {
        super();
    }

    public GBLivePlus getLive() {
        return live;
    }

    public void setLive(GBLivePlus live) {
        this.live = live;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setLive first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetLive(), widgetId, widgetItemType);
        }

        public Builder setLive(GBLivePlus live) {
            ((GBWidgetLive) itemBuilt).setLive(live);
            return this;
        }
    }
}
