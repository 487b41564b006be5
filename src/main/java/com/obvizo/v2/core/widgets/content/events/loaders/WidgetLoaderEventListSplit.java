/*
 * Builds the split-style event list widget from the incoming items. It keeps upcoming events up to
 * mNbItems, clears mWidgetItems, and adds one GBWidgetEvent per GBEvent, marking the last one and
 * setting edge borders and margins by index and header setting. Each item's listener opens event
 * details for the same list at its own position. notifyDataRefreshed is called at the end.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventListSplit extends BaseWidgetLoaderEvent
{

    public WidgetLoaderEventListSplit(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetId, listener);
    }

    /**
     * Always true, matching the first item, which takes the top border and margin only when the
     * header is off.
     */
    @Override
    protected boolean applyTopBorderToHeader()
    {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List items)
    {
        // Keep only upcoming events, capped at the widget's item count
        items = filterOldEvents(items);
        // For example, 2 upcoming events with mNbItems 5 gives a list of 2, because Math.min keeps
        // the sublist end inside the filtered list.
        final ArrayList events = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

        mWidgetItems.clear();
        // Read once before the loop; only the first item's top border and margin use it.
        final boolean displayWidgetHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < events.size() && i < mNbItems; i++)
        {

            if (events.get(i) instanceof GBEvent)
            {
                final GBEvent event = (GBEvent) events.get(i);
                final int postion = i;

                // With four events and the header off, item 0 gets the top border and margin, and
                // item 3 is marked last and gets the bottom border and margin.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 28)
                        .setGBEvent(event)
                        .setSpanWidth(1)
                        .setId(event.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setIsLastItem(i == events.size() - 1)
                        .setShowBorderTop(i == 0 && !displayWidgetHeader)
                        .setShowBorderBottom(i == events.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !displayWidgetHeader)
                        .setShoulApplyMarginBottom(i == events.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {

                                // postion is a final copy of i, because the anonymous listener
                                // needs the index fixed at the time the item was built.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, postion, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());

            }
        }

        // Signals that mWidgetItems is rebuilt; this happens even when the filtered list is empty.
        notifyDataRefreshed();

    }
}
