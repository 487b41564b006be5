package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with a full-width header tile, then photos in pairs (item type 55); the last of an odd count takes the full width (item type 56).
 */
public class WidgetLoaderPhotosHighlightUneGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosHighlightUneGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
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

        boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        int size = items.size();

        if (!items.isEmpty()) {
            // The header tile always takes the full width, so pairing starts with the first item.
            mWidgetItems.add(new GBWidgetItem.Builder(mWidgetId, 52)
                .setId(mWidgetId)
                .setSpanWidth(1f)
                .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                .setShoulApplyMarginTop(!headerEnabled)
                .setShoulApplyMarginBottom(items.isEmpty())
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
            if (items.get(j) instanceof GBPhoto) {
                final GBPhoto item = (GBPhoto) items.get(j);
                final int itemPosition = j;
                // The last item of an odd-sized list takes the full width
                int itemLayout = j + 1 == items.size() && items.size() % 2 != 0 ? 56 : 55;
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, itemLayout)
                    .setGBPhoto(item)
                    .setId(item.getId())
                    .setSpanWidth(itemLayout == 55 ? 0.5f : 1f)
                    .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                    .setShoulApplyMarginTop(false)
                    .setShoulApplyMarginBottom(j == (size - 1) || (size % 2 == 0 && j == (size - 2)))
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build());
            }
        }
        // Runs even when the list is empty, so the widget refreshes to show nothing.
        notifyDataRefreshed();
    }
}
