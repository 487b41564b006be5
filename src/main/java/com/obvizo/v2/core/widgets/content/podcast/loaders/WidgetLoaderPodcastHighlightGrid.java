package com.obvizo.v2.core.widgets.content.podcast.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetUtils;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.podcast.data.GBWidgetPodcast;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Grid that opens with a header tile, followed by half-width sound tiles (item type 53) in rows of two.
 */
public class WidgetLoaderPodcastHighlightGrid extends WidgetLoaderContent {

    public WidgetLoaderPodcastHighlightGrid(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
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
            if (items.get(j) instanceof GBSound) {
                final int itemPosition = j;
                final GBSound item = (GBSound) items.get(j);
                mWidgetItems.add(new GBWidgetPodcast.Builder(mWidgetId, 53)
                        .setGBSound(item)
                        .setId(item.getId())
                        .setSpanWidth(.5f)
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SettingsConstants.Service sectionService = Settings.getGbsettingsSectionsService(mParentSectionWidgetId);
                                // Falls back to -1 when the parent section id is null, empty or
                                // not all digits.
                                int sectionId = StringUtils.isNumeric(mParentSectionWidgetId) ? Integer.parseInt(mParentSectionWidgetId) : -1;
                                Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext, sectionService, sectionId);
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
