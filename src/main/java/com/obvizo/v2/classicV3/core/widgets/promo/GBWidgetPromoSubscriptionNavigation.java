/*
 * Defines a widget item type that adds nothing to GBWidgetItem and is created only through its
 * nested Builder.
 */
package com.obvizo.v2.classicV3.core.widgets.promo;

import com.obvizo.v2.core.widgets.GBWidgetItem;

public final class GBWidgetPromoSubscriptionNavigation extends GBWidgetItem {

    public static final class Builder extends GBWidgetItem.Builder {

        /**
         * Hands a new empty item, its id and module id to the base builder.
         */
        public Builder(final String itemId, final int moduleId) {
            super(new GBWidgetPromoSubscriptionNavigation(), itemId, moduleId);
        }

    }

}
