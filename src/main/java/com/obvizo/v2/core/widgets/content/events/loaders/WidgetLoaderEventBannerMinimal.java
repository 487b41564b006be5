/*
 * Shows current events as one horizontally paged, full-screen banner. The incoming list is
 * filtered and sorted again, and every remaining event becomes a page. Each page opens the event
 * detail screen at its own position in the shared list. Unlike the other banner loaders, this one
 * does not cut the list to mNbItems. Instead, getItemsNumber caps the requested count at 24.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerMinimal extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerMinimal(Context context, String mWidgetId,
										  WidgetLoader.WidgetLoaderListener mListener) {
		super(context, mWidgetId, mListener);
	}
	
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}
	
	@Override
	protected int getItemsNumber() {
		// With a superclass value of 30 this returns 24, and with a value of 10 it returns 10.
		return Math.min(24, super.getItemsNumber());
	}

	@Override
	public void createGBWidgetItemsFromDataList(List list) {
        list = filterOldEvents(list);
        // A copy that every click listener below captures. A later rebuild creates a new copy, so
        // listeners already created keep their own snapshot.
        final ArrayList items = new ArrayList(list);

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List widgetItemsList = new ArrayList();
        for (int i = 0, l = items.size(); i < l; i++) {
            if (items.get(i) instanceof GBEvent) {
                final GBEvent realItem = (GBEvent) items.get(i);
                // filterOldEvents keeps only GBEvent objects, so every index is an event and
                // itemPosition matches the event's position in the list passed to the detail
                // intent.
                final int itemPosition = i;
                widgetItemsList.add(new GBWidgetEvent.Builder(mWidgetId, 39)
                        .setGBEvent(realItem)
                        .setId(realItem.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Intent eventsDetailIntent = NavigationAndDetailsFactory
                                        .createEventDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(eventsDetailIntent,
                                        R.anim.activity_forward_enter_lateral_animation,
                                        R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // With no events left, no banner is added. notifyDataRefreshed still runs, which publishes
        // the emptied item list.
        if (!widgetItemsList.isEmpty()) {
            mContext.getResources();
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsList)
                    .setDisplayPagerIndicator(true)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext,
                            !isUnderNavbarEnabled(0),
                            mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(0))
                    .build());
        }
        notifyDataRefreshed();
	}

}
