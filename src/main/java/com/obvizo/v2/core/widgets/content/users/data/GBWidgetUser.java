package com.obvizo.v2.core.widgets.content.users.data;

import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.widgets.GBWidgetItem;

/**
 * Widget item carrying one user. See {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetUser extends GBWidgetItem {

    private GBUser gbUser;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetUser() {
        super();
    }

    public GBUser getGbUser() {
        return gbUser;
    }

    public void setGbUser(GBUser gbUser) {
        this.gbUser = gbUser;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call setGbUser first in a chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetUser(), widgetId, widgetItemType);
        }

        public Builder setGbUser(GBUser gbUser) {
            ((GBWidgetUser) itemBuilt).setGbUser(gbUser);
            return this;
        }
    }
}
