/*
 * Builds the widget's content as a column of full-width icon rows, one per stored link element,
 * each a separate item in mWidgetItems. buildGBWidgetItems reads the elements and flags from
 * WidgetsSettings and gives the first row the top styling and the last row the bottom styling. It
 * attaches a click listener per row and then calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

/**
 * Navigation widget listing the widget's link elements, each as a full-width row with an icon, a title and a subtitle (item type
 * 67).
 */
public class WidgetLoaderListNavigationVisualIcon extends WidgetLoaderNavigation {

    public WidgetLoaderListNavigationVisualIcon(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    protected boolean allowHeader() {
        return true;
    }

    @Override
    public void buildGBWidgetItems() {
        List elements = WidgetsSettings.getGbsettingsWidgetsElements(mWidgetId);
        // A count of -1 (none set) shows every element.
        int count = mNbItems > 0 ? Math.min(mNbItems, elements.size()) : elements.size();
        // Copied into every row's listener; when set, a tap hands the link URL to
        // IntentUtils.doActionView, otherwise to GBLinkNavigationController.
        boolean openExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(mWidgetId);
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Cleared first so a rebuild never duplicates the rows.
        mWidgetItems.clear();
        // When mNbItems is 0 or below, count is the full element count; with 5 elements and
        // mNbItems 2, only rows 0 and 1 are built.
        for (int i = 0; i < count; i++) {
            GBLinkNavigationElement element = (GBLinkNavigationElement) elements.get(i);
            // The top border and top margin need both i == 0 and the header setting off, while the
            // top corners need only i == 0. The last row, i == count - 1, takes the bottom border,
            // margin and corners.
            mWidgetItems.add(new GBWidgetListNavigation.Builder(mWidgetId, 67)
                    .setGbLinkNavigation(element)
                    .setUnique(count == 1)
                    .setId(mWidgetId + "_" + i)
                    .setSpanWidth(1f)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(i == count - 1)
                    .setShowBorderTop(i == 0 && !headerEnabled)
                    .setShowBorderBottom(i == count - 1)
                    .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                    .setShoulApplyMarginBottom(i == count - 1)
                    .setShouldApplyTopCorners(i == 0)
                    .setShouldApplyBottomCorners(i == count - 1)
                    .setShouldApplyLeftCorners(true)
                    .setShouldApplyRightCorners(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setClickListener(new NavigationLinkClickListener(mContext, element, openExternal))
                    .build());
        }

        // Runs even with no element, so listeners also see the cleared state.
        notifyDataRefreshed();
    }
}
