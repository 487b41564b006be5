/*
 * Shows current events as a paged, full-screen banner using the event layout 40. The filtered and
 * sorted list is cut to its first mNbItems entries, and each remaining event becomes one page.
 * Tapping a page opens the event detail screen at that event's position in the same cut list.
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

public class WidgetLoaderEventBannerPolaroid extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerPolaroid(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener mListener) {
		super(context, mWidgetId, mListener);
	}
	
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List list) {
        list = filterOldEvents(list);
        // For example, with 10 current events and mNbItems of 6, only the first 6 events in sorted
        // order are shown and passed to the detail screen. With mNbItems of 0 the banner is left
        // out.
        final ArrayList items = new ArrayList(list.subList(0, Math.min(list.size(), mNbItems)));

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        final List widgetItemsList = new ArrayList();
        for (int i = 0, l = items.size(); i < l; i++) {
            if (items.get(i) instanceof GBEvent) {
                final GBEvent realItem = (GBEvent) items.get(i);
                // Because filterOldEvents keeps only GBEvent objects, i is both the page index and
                // the position handed to the detail intent.
                final int itemPosition = i;
                widgetItemsList.add(new GBWidgetEvent.Builder(mWidgetId, 40)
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

        // notifyDataRefreshed runs even when nothing was added, so an empty result clears any
        // banner shown before.
        if (!widgetItemsList.isEmpty()) {
            mContext.getResources();
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsList)
                    .setSwipeHorizontalEffect(GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT)
                    .setDisplayPagerIndicator(true)
                    .setWidgetHeight(WidgetUtils.getHeightForFullScreenWidget(mContext, true, mParentSectionWidgetId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        notifyDataRefreshed();
	}

}
