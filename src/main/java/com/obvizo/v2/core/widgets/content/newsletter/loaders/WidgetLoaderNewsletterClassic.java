package com.obvizo.v2.core.widgets.content.newsletter.loaders;

import android.content.Context;

import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;

/**
 * Newsletter widget: one cell (item type 76) with an email field and a subscribe button. The cell
 * shows the widget header inside itself, so no separate header row is added.
 */
public class WidgetLoaderNewsletterClassic extends WidgetLoader {

    public WidgetLoaderNewsletterClassic(Context context, String widgetId, WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    /**
     * Nothing to set up: the widget fetches no content.
     */
    @Override
    public void selfInit() {
    }

    @Override
    public void buildGBWidgetItems() {
        // Cleared first so that rebuilding does not duplicate the cell.
        mWidgetItems.clear();
        mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 76)
                .setSpanWidth(1)
                .setId(mWidgetId)
                .setParentWidgetSectionId(mParentSectionWidgetId)
                .setShoulApplyMarginTop(true)
                .setShoulApplyMarginBottom(true)
                .setShowBorderTop(!WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId))
                .setShowBorderBottom(true)
                .setShouldApplyTopCorners(true)
                .setShouldApplyBottomCorners(true)
                .setShouldApplyLeftCorners(true)
                .setShouldApplyRightCorners(true)
                .build());
        notifyDataRefreshed();
    }
}
