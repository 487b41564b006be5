/*
 * Builds the single list item for an HTML widget section. buildGBWidgetItems clears the old items
 * and resets the indicator's last-load cache. It then adds one item spanning one column with top
 * and bottom margins, parented to the enclosing section, and notifies listeners.
 */
package com.obvizo.v2.core.widgets.custom.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.custom.indicators.GBWidgetHtmlClassicIndicator;

public class WidgetLoaderHtmlClassic extends WidgetLoader {
    // Constructor
    public WidgetLoaderHtmlClassic(Context context, String widgetSectionId, WidgetLoaderListener listener) {
        super(context, widgetSectionId, listener);
    }

    @Override
    public void selfInit() {
    }


    @Override
    protected boolean applyTopBorderToHeader() { return false; }

    @Override
    public void buildGBWidgetItems() {
        mWidgetItems.clear();

        // Done before the item is rebuilt, so the next refreshCell reloads the page even for the
        // same web view and widget id.
        GBWidgetHtmlClassicIndicator.resetLastWebviewLoaded();
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 93)
                .setSpanWidth(1)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .build());
        notifyDataRefreshed();
    }
}
