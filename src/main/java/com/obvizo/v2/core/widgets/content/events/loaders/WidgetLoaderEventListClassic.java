/*
 * Builds the classic event list widget, where the items together form one rounded block. Old
 * events are filtered out and at most mNbItems remain. Each GBEvent becomes a GBWidgetEvent whose
 * borders, margins and corners depend on its position and on the header setting. Items left out by
 * the instanceof check keep their index in the list passed to the detail screen, and listeners are
 * notified after all items are built.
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

public class WidgetLoaderEventListClassic extends BaseWidgetLoaderEvent
{

    public WidgetLoaderEventListClassic(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener)
    {
        super(context, widgetId, listener);
    }

    /**
     * Always true; when the header is enabled, the first item leaves out its top border and
     * margin.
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
        // The copy is what the click listeners capture, so later changes to the incoming list do
        // not shift the positions they pass.
        final ArrayList events = new ArrayList<>(items.subList(0, Math.min(items.size(), mNbItems)));

        // Without this clear, a second load would append duplicates after the earlier items.
        mWidgetItems.clear();
        final boolean displayWidgetHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        
        for (int i = 0; i < events.size() && i < mNbItems; i++)
        {

            if (events.get(i) instanceof GBEvent)
            {
                final GBEvent event = (GBEvent) events.get(i);
                final int postion = i;

                // Top corners go only on index 0 and bottom corners only on the last index, while
                // left and right corners go on every item. With one event, the single item gets
                // all four corners, plus the bottom border and margin.
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 25)
                        .setGBEvent(event)
                        .setSpanWidth(1)
                        .setId(event.getId())
                        .setIsLastItem(i == events.size() - 1)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !displayWidgetHeader)
                        .setShowBorderBottom(i == events.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !displayWidgetHeader)
                        .setShoulApplyMarginBottom(i == events.size() - 1)
                        .setShouldApplyTopCorners(i == 0)
                        .setShouldApplyBottomCorners(i == events.size() - 1)
                        .setShouldApplyLeftCorners(true)
                        .setShouldApplyRightCorners(true)
                        .setClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                // Opens the detail screen at this item's index within the capped
                                // list, using the lateral forward enter and exit animations.
                                Intent intent = NavigationAndDetailsFactory.createEventDetailIntent(mParentSectionWidgetId, events, postion, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());

            }
        }

        // Called after the loop, so listeners see the complete rebuilt list at once, including an
        // empty one.
        notifyDataRefreshed();

    }

}
