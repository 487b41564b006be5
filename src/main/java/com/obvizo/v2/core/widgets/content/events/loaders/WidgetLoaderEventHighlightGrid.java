/*
 * Lays out current events in a grid of half-width cells, led by a header tile that opens the
 * parent section. Span widths are fractions of a row, so two spans of 0.5 fill the same width as
 * one span of 1. The header's width depends on whether the event count is even, so that odd counts
 * still pair up into full rows. Margins are placed only on the outer edges of the grid.
 */
package com.obvizo.v2.core.widgets.content.events.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBEvent;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.events.data.GBWidgetEvent;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderEventHighlightGrid extends BaseWidgetLoaderEvent {

    public WidgetLoaderEventHighlightGrid(Context context, String mWidgetId, WidgetLoader.WidgetLoaderListener mListener) {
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

        // Since filterOldEvents keeps only GBEvent objects, this parity is the number of event
        // cells.
        boolean isItemPair = items.size() % 2 == 0;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (!items.isEmpty()) {
           // For an even count the header fills a whole row. For an odd count it takes half a row
           // beside the first event, so every event row holds two cells.
           mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                   .setId(mWidgetId)
                   .setSpanWidth(isItemPair ? 1f : .5f)
                   .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                   .setShoulApplyMarginTop(!headerEnabled)
                   .setShoulApplyMarginBottom(items.size() < 2)
                   .setClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           // The subcategory index is read when the header is clicked, not when it
                           // is built. The section and the index are encoded in a custom-scheme
                           // deep link.
                           final String index = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                           GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                   CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + index, null),
                                   mParentSectionWidgetId, index);
                       }
                   }).build());
        }

        for(int j = 0; j < items.size(); j++) {
            if(items.get(j) instanceof GBEvent) {
                final int itemPosition = j;
                final GBEvent realItem = (GBEvent) items.get(j);
                mWidgetItems.add(new GBWidgetEvent.Builder(mWidgetId, 57)
                        .setGBEvent(realItem)
                        .setId(realItem.getId())
                        .setSpanWidth(.5f)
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
                        .setShoulApplyMarginTop(j == 0 && !isItemPair && !headerEnabled)
                        .setShoulApplyMarginBottom(j == items.size() - 1 || j == items.size() - 2)
                        .build());
            }
        }

        notifyDataRefreshed();
    }
}
