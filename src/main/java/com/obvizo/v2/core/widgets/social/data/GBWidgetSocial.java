/*
 * A widget item that also holds a list of link navigation elements for the social widget; its
 * Builder creates a GBWidgetSocial and sets that list through the inherited item builder.
 */
package com.obvizo.v2.core.widgets.social.data;

import com.obvizo.v2.core.widgets.GBWidgetItem;

import java.util.List;

public class GBWidgetSocial extends GBWidgetItem {


    /**
     * The list is a raw type, and the social indicator reads it as a list of
     * GBLinkNavigationElement.
     */
    private List gbLinkNavigationElements;

    public List getGbLinkNavigationElements() {
        return gbLinkNavigationElements;
    }

    public void setGbLinkNavigationElements(List gbLinkNavigationElements) {
        this.gbLinkNavigationElements = gbLinkNavigationElements;
    }


    /**
     * Builder
     */

    public static class Builder extends GBWidgetItem.Builder {

        public Builder(String mWidgetId, int type) {
            // The new GBWidgetSocial is passed to the base builder, which is why the cast in the
            // setter below works.
            super(new GBWidgetSocial(), mWidgetId, type);
        }


        public Builder setGbLinkNavigationElements(List gbLinkNavigationElements) {
            ((GBWidgetSocial) itemBuilt).setGbLinkNavigationElements(gbLinkNavigationElements);
            return this;
        }

    }

}
