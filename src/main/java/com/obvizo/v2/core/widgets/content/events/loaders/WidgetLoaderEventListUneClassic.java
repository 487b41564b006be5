/*
 * Builds an event list widget whose first event is built with a different constant passed to the
 * builder than the following classic-style events. Upcoming events are capped at mNbItems, and
 * each GBEvent becomes a GBWidgetEvent with first and last markers, borders, margins, rounded
 * corners and a navbar flag chosen by index. The click listeners all share one copied list, so a
 * tap opens event details at that item's position. Listeners are notified once the whole list is
 * rebuilt.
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

public class WidgetLoaderEventListUneClassic extends BaseWidgetLoaderEvent
{

    public WidgetLoaderEventListUneClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetId, listener);
    }

    /**
     * Always true; with the header on, the first item's top border and margin stay unset.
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
        // The copied list is shared by every click listener built below, so all taps open details
        // over the same events.
        final ArrayList events = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Clearing makes this method a full rebuild; the items from an earlier call are dropped.
        mWidgetItems.clear();

        final boolean displayWidgetHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);



        for (int i = 0; i < events.size() && i < mNbItems; i++)
        {

            if (events.get(i) instanceof GBEvent)
            {
                final GBEvent event = (GBEvent) events.get(i);
                final int postion = i;

                // The first event uses the "une" (headline) layout, the others the classic one
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, i == 0 ? 26 : 25)
                        .setGBEvent(event)
                        .setSpanWidth(1)
                        .setId(event.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !displayWidgetHeader)
                        .setIsFirstItem(i == 0)
                        .setIsLastItem(i == events.size() - 1)
                        .setShowBorderBottom(i == events.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !displayWidgetHeader)
                        .setShoulApplyMarginBottom(i == events.size() - 1)
                        .setShouldApplyTopCorners(i == 0)
                        .setShouldApplyBottomCorners(i == events.size() - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Passes the whole list and this item's index, so the first event
                                // opens at position 0 like the others.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, postion, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());

            }

        }

        // Runs after every item is added, so listeners are notified once for the whole list.
        notifyDataRefreshed();

    }
}
