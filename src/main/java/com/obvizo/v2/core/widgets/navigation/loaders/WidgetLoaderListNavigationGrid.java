package com.obvizo.v2.core.widgets.navigation.loaders;

import android.content.Context;

import com.obvizo.v2.core.data.models.GBLinkNavigationElement;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderNavigation;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.navigation.data.GBWidgetListNavigation;

import java.util.List;

/**
 * Navigation widget laying the widget's link elements out in two columns, each as a grid cell (background image, title, description and button) (item
 * type 66). An odd count gets an empty last cell, marked as the last item, whose content the cell
 * hides; a single element is a unique square cell.
 */
public class WidgetLoaderListNavigationGrid extends WidgetLoaderNavigation {

    public WidgetLoaderListNavigationGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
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
        boolean openExternal = WidgetsSettings.getGbsettingsWidgetsOpenExternal(mWidgetId);
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        boolean unique = count == 1;
        // Cells counted with the empty filler of an odd count, so every row holds two.
        int cells = (unique || count % 2 == 0) ? count : count + 1;

        mWidgetItems.clear();
        for (int i = 0; i < cells; i++) {
            boolean isTopRow = i < 2;
            boolean isBottomRow = isItemPositionInLastRaw(i, cells, 2);
            boolean isFiller = i >= count;
            GBLinkNavigationElement element = isFiller ? new GBLinkNavigationElement() : (GBLinkNavigationElement) elements.get(i);

            GBWidgetListNavigation.Builder builder = new GBWidgetListNavigation.Builder(mWidgetId, 66)
                    .setGbLinkNavigation(element)
                    .setUnique(unique);
            builder.setId(mWidgetId + "_" + i)
                    .setSpanWidth(unique ? 1f : .5f)
                    .setParentWidgetSectionId(mParentSectionWidgetId)
                    .setIsFirstItem(i == 0)
                    .setIsLastItem(isFiller)
                    .setShowBorderTop(isTopRow && !headerEnabled)
                    .setShowBorderBottom(isBottomRow)
                    .setShoulApplyMarginTop(isTopRow && !headerEnabled)
                    .setShoulApplyMarginBottom(isBottomRow)
                    .setShouldApplyTopCorners(isTopRow)
                    .setShouldApplyBottomCorners(isBottomRow)
                    .setShouldApplyLeftCorners(unique || i % 2 == 0)
                    .setShouldApplyRightCorners(unique || i % 2 == 1);
            // The filler cell is not clickable.
            if (!isFiller) {
                builder.setClickListener(new NavigationLinkClickListener(mContext, element, openExternal));
            }
            mWidgetItems.add(builder.build());
        }

        notifyDataRefreshed();
    }
}
