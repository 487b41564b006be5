package com.obvizo.v2.core.widgets.content.videos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.videos.data.GBWidgetVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid that opens with a header tile, followed by half-width video tiles (item type 61) in rows of two.
 */
public class WidgetLoaderVideoHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderVideoHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List list) {
        final ArrayList items = new ArrayList(list.subList(0, Math.min(list.size(), mNbItems)));
        mWidgetItems.clear();

        // With an even count the header tile fills its own row and the items pair up. With an odd
        // count the header is half-width and shares the first row with the first item.
        boolean isItemPair = items.size() % 2 == 0;
        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        if (!items.isEmpty()) {
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 51)
                .setId(mWidgetId)
                .setSpanWidth(isItemPair ? 1f : .5f)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(items.size() < 2)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the parent section at this widget's subcategory through a deep
                        // link.
                        final String index = WidgetUtils.getWidgetSubCategoryIndex(mWidgetId);
                        GBLinksManager.instance().navigateToSection(GBLinkContextBundle.createSectionContext(mContext,
                                CommonConstants.DEEP_LINKING_CUSTOM_SCHEME + "section=" + mParentSectionWidgetId + "&cat=" + index, null),
                                mParentSectionWidgetId, index);
                    }
                }).build());
        }

        for (int j = 0; j < items.size(); j++) {
            if (items.get(j) instanceof GBVideo) {
                final int itemPosition = j;
                final GBVideo item = (GBVideo) items.get(j);
                mWidgetItems.add(new GBWidgetVideo.Builder(mWidgetId, 61)
                        .setVideo(item)
                        .setId(item.getId())
                        .setSpanWidth(.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .setShoulApplyMarginTop(j == 0 && !isItemPair && !headerEnabled)
                        .setShoulApplyMarginBottom(j == items.size() - 1 || j == items.size() - 2)
                        .build());
            }
        }

        // Runs even when the list is empty, so the widget refreshes to show nothing.
        notifyDataRefreshed();
    }
}
