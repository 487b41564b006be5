package com.obvizo.v2.modules;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetLoader;

/**
 * The widget factory of a feature module (ads, classicV3...). WidgetsFactory and
 * WidgetIndicatorFactory ask it for the widgets and cells that only the module knows.
 */
public interface IWidgetsFactoryModule {

    /**
     * The loader of the home widget widgetId, or null when the module does not handle its type and
     * template.
     */
    WidgetLoader createWidgetLoader(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener);

    /**
     * The cell indicator of a widget item, or null for a null item or an item type the module
     * does not handle.
     */
    WidgetBaseIndicator getWidgetIndicator(GBWidgetItem widgetItem);
}
