package com.obvizo.v2.core.widgets.content.maps.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget showing each place as a full-width visual row of item type 19.
 */
public class WidgetLoaderMapListVisual extends WidgetLoaderContent {

    public WidgetLoaderMapListVisual(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List dataList) {
        // Keeps at most mNbItems entries and copies them, so the list captured by the click
        // listeners does not follow later changes to dataList.
        final ArrayList items = new ArrayList(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Cleared first so each load replaces earlier items instead of appending to them.
        mWidgetItems.clear();
        final boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (items.get(i) instanceof GBMaps) {
                final GBMaps item = (GBMaps) items.get(i);
                // Index in items, the list the detail screen receives.
                final int itemPosition = i;

                mWidgetItems.add(new GBWidgetMap.Builder(mWidgetId, 19)
                        .setPlace(item)
                        .setSpanWidth(1f)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == items.size() - 1)
                        .setShowBorderTop(i == 0 && !displayHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !displayHeader)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setShouldApplyTopCorners(i == 0)
                        .setShouldApplyBottomCorners(i == items.size() - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createMapDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // Runs even for an empty list, leaving the widget with no items.
        notifyDataRefreshed();
    }
}
