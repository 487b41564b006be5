/*
 * Supplies the classic V3 widgets to the widget framework: createWidgetLoader turns a widget id
 * into a loader using its type and template from WidgetsSettings, and getWidgetIndicator maps a
 * widget item to its indicator. Any unmatched type, template or item yields null.
 */
package com.obvizo.v2.classicV3.module.implementations

import android.content.Context
import com.obvizo.v2.classicV3.core.widgets.promo.indicator.GBWidgetPromoBannerSubscriptionIndicator
import com.obvizo.v2.classicV3.core.widgets.promo.loader.WidgetLoaderPromoSubscription
import com.obvizo.v2.core.widgets.GBWidgetItem
import com.obvizo.v2.core.widgets.WidgetBaseIndicator
import com.obvizo.v2.core.widgets.WidgetLoader
import com.obvizo.v2.core.widgets.WidgetsSettings
import com.obvizo.v2.modules.IWidgetsFactoryModule

class GBClassicV3WidgetFactoryModule : IWidgetsFactoryModule {

    override fun createWidgetLoader(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener): WidgetLoader? {
        val type = WidgetsSettings.getGbsettingsWidgetsType(widgetId)
        // The template is read for every widget but only used when the type matches.
        val template = WidgetsSettings.getGbsettingsWidgetsTemplate(widgetId)
        // A loader is built only when type 21 is paired with template 2; type 21 with any other
        // template also returns null.
        return when (type) {
            // promo subscription widget type
            21 -> createPromoSubscriptionWidget(context, widgetId, listener, template)
            else -> null
        }
    }

    override fun getWidgetIndicator(item: GBWidgetItem?): WidgetBaseIndicator? {
        return when {
            // promo subscription widget item type
            item != null && item.widgetItemType == 95 -> GBWidgetPromoBannerSubscriptionIndicator(item)
            else -> null
        }
    }

    private fun createPromoSubscriptionWidget(context: Context, widgetId: String, listener: WidgetLoader.WidgetLoaderListener, template: Int): WidgetLoader? {
        return when (template) {
            // promo subscription template
            2 -> WidgetLoaderPromoSubscription(context, widgetId, listener)
            else -> null
        }
    }
}
