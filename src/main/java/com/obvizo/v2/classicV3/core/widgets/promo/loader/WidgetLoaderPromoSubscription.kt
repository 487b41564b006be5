/*
 * Builds the single list item for a promo subscription widget. Each build clears mWidgetItems,
 * adds one navigation item that keeps top and bottom margins and rounds all its corners, then
 * notifies listeners through notifyDataRefreshed. selfInit does no setup, and
 * applyTopBorderToHeader returns false, so the header gets no top border.
 */
package com.obvizo.v2.classicV3.core.widgets.promo.loader

import android.content.Context

import com.obvizo.v2.classicV3.core.widgets.promo.GBWidgetPromoSubscriptionNavigation
import com.obvizo.v2.core.widgets.WidgetLoader

class WidgetLoaderPromoSubscription(context: Context,
                                    widgetId: String,
                                    listener: WidgetLoader.WidgetLoaderListener
                                   ) : WidgetLoader(context, widgetId, listener) {
    public override fun selfInit() {

    }

    override fun applyTopBorderToHeader(): Boolean {
        return false
    }

    override fun buildGBWidgetItems() {
        // Clearing first means a repeated build replaces the item instead of adding a second copy.
        mWidgetItems.clear()
        val item = GBWidgetPromoSubscriptionNavigation
                .Builder(mWidgetId,
                        95)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyTopCorners(true)
                .build()
        mWidgetItems.add(item)
        notifyDataRefreshed()
    }
}
