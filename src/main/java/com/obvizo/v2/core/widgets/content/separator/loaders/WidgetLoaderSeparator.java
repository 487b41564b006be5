/*
 * Loads the separator widget. It needs no setup and always produces a single item with top and
 * bottom margins and span width 1, then notifies listeners.
 */
package com.obvizo.v2.core.widgets.content.separator.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;

public class WidgetLoaderSeparator extends WidgetLoader {

    public WidgetLoaderSeparator(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    public void selfInit() {
    }

    @Override
    public void buildGBWidgetItems() {
        // Clearing first keeps repeated builds from accumulating more than one item.
        mWidgetItems.clear();
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 90).setShoulApplyMarginTop(true).setShoulApplyMarginBottom(true).setSpanWidth(1).build());
        notifyDataRefreshed();
    }

	@Override
	protected boolean applyTopBorderToHeader() {
		// The separator never gets a top border on its header.
		return false;
	}
}
