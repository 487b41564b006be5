package com.obvizo.v2.core.widgets.navigation.data;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget item carrying navigation links from the widget's "elements" settings: one link for the
 * list, grid, shortcut and banner cells, or several for the remote navigation grid. See
 * {@link GBWidgetItem} for the common fields.
 */
public class GBWidgetListNavigation extends GBWidgetItem {

    private GBLinkNavigationElement gbLinkNavigation;

    /**
     * Links of a cell that shows several of them (the remote navigation grid); empty otherwise.
     */
    private List gbLinkNavigationElements = new ArrayList();

    /**
     * True when the widget holds this single link only; grid cells then take a fixed square.
     */
    private boolean unique = false;

    /**
     * Private, so instances come only from the Builder.
     */
    private GBWidgetListNavigation() {
        super();
    }

    public GBLinkNavigationElement getGbLinkNavigation() {
        return gbLinkNavigation;
    }

    public List getGbLinkNavigationElements() {
        return gbLinkNavigationElements;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setGbLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
        this.gbLinkNavigation = gbLinkNavigation;
    }

    public void setGbLinkNavigationElements(List gbLinkNavigationElements) {
        this.gbLinkNavigationElements = gbLinkNavigationElements != null ? gbLinkNavigationElements : new ArrayList();
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * Inherited setters return GBWidgetItem.Builder, so call the navigation setters first in a
     * chain.
     */
    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String widgetId, int widgetItemType) {
            super(new GBWidgetListNavigation(), widgetId, widgetItemType);
        }

        public Builder setGbLinkNavigation(GBLinkNavigationElement gbLinkNavigation) {
            ((GBWidgetListNavigation) itemBuilt).setGbLinkNavigation(gbLinkNavigation);
            return this;
        }

        public Builder setGbLinkNavigationElements(List gbLinkNavigationElements) {
            ((GBWidgetListNavigation) itemBuilt).setGbLinkNavigationElements(gbLinkNavigationElements);
            return this;
        }

        public Builder setUnique(boolean unique) {
            ((GBWidgetListNavigation) itemBuilt).setUnique(unique);
            return this;
        }
    }
}
