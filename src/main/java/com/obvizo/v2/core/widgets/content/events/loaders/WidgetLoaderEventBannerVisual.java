/*
 * Shows current events as a horizontal banner of layout 38 items, cut to mNbItems. Only the first
 * and last events get a top or bottom border. The banner height is taken from one of two dimension
 * resources, chosen by the widget's show-infos setting. Tapping an item opens the event detail
 * screen at that item's position in the cut list.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetBannerItem;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventBannerVisual extends BaseWidgetLoaderEvent {

	public WidgetLoaderEventBannerVisual(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener mListener) {
		super(context, mWidgetId, mListener);
	}
	
	@Override
	protected boolean applyTopBorderToHeader() {
		return false;
	}

	@Override
	public void createGBWidgetItemsFromDataList(List list) {
        list = filterOldEvents(list);
        final ArrayList items = new ArrayList(list.subList(0, Math.min(list.size(), mNbItems)));

        mWidgetItems.clear();
        mHeaderOnlyVerticalMargins = true;
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // The banner's ends are its first and last events; items of another class are skipped.
        int firstEvent = -1;
        // Both indices stay -1 when the list holds no events, so no item gets a border.
        int lastEvent = -1;
        for (int i = 0, l = items.size(); i < l; i++) {
            if (items.get(i) instanceof GBEvent) {
                if (firstEvent < 0) {
                    // Example: with three events, index 0 gets the top border and index 2 the
                    // bottom one. A single event at index 0 gets both.
                    firstEvent = i;
                }
                lastEvent = i;
            }
        }

        final List widgetItemsList = new ArrayList();
        for (int i = 0, l = items.size(); i < l; i++) {
            if (items.get(i) instanceof GBEvent) {
                final GBEvent realItem = (GBEvent) items.get(i);
                final int itemPosition = i;
                GBWidgetItem.Builder builder = new GBWidgetEvent.Builder(mWidgetId, 38)
                        .setGBEvent(realItem)
                        .setId(realItem.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == firstEvent);
                widgetItemsList.add(builder
                        .setShowBorderBottom(i == lastEvent)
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

        final Resources resources = mContext.getResources();
        // With show-infos on, the event-specific banner height is used. Otherwise the common
        // banner height is used. getDimensionPixelSize converts the chosen value to whole pixels.
        final int heightResId = WidgetsSettings.getGbsettingsWidgetsShowinfos(mWidgetId) ?
                R.dimen.widget_event_banner_visual_height :
                R.dimen.widget_common_banner_visual_height;

        // The banner is added only when at least one event was built, but the refresh notice is
        // sent in every case.
        if (!widgetItemsList.isEmpty()) {
            mWidgetItems.add(new GBWidgetBannerItem.Builder(mWidgetId, 20)
                    .setWidgetItemsList(widgetItemsList)
                    .setWidgetHeight(resources.getDimensionPixelSize(heightResId))
                    .setId(mWidgetId + "_BANNER")
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(!headerEnabled)
                    .setShoulApplyMarginBottom(true)
                    .build());
        }
        notifyDataRefreshed();
	}

}
