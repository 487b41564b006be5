package com.obvizo.v2.core.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class is use for generate a mapView widget item. See {@link GBWidgetItem} class for
 * more details.
 *
 * <p>
 * <u>setWidgetItemsList() :</u> the list of data used for generate the widget.
 *
 * <p>
 * <u>setWidgetHeight() :</u> the default value is zero and the px height must be declared.
 */
public class GBWidgetMapViewItem extends GBWidgetItem {

    /**
     * Height in px; it stays 0 unless set through the Builder.
     */
    private int widgetHeight = 0;

    private List widgetItemsList = new ArrayList<>();

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetMapViewItem() {
        super();
    }

    public int getWidgetHeight() {
        return widgetHeight;
    }

    public List getWidgetItemsList() {
        return widgetItemsList;
    }

    public void setWidgetHeight(int widgetHeight) {
        this.widgetHeight = widgetHeight;
    }

    /**
     * Appends to the current list rather than replacing it, so calling it twice keeps both lists;
     * a null argument throws NullPointerException.
     */
    public void setWidgetItemsList(List widgetItemsList) {
        this.widgetItemsList.addAll(widgetItemsList);
    }

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetMapViewItem(), widgetId, widgetItemType);
        }

        public Builder setWidgetHeight(int widgetHeight) {
            ((GBWidgetMapViewItem) itemBuilt).setWidgetHeight(widgetHeight);
            return (Builder) this;
        }

        public Builder setWidgetItemsList(List widgetItemsList) {
            ((GBWidgetMapViewItem) itemBuilt).setWidgetItemsList(widgetItemsList);
            return (Builder) this;
        }
    }
}
