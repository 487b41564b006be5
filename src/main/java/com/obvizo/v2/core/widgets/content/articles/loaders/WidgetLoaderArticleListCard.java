package com.obvizo.v2.core.widgets.content.articles.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.articles.data.GBWidgetArticle;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget showing each article as a full-width card of item type 5.
 */
public class WidgetLoaderArticleListCard extends WidgetLoaderContent {

    public WidgetLoaderArticleListCard(Context context, String widgetId, WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(List dataList) {
        // Keeps at most mNbItems entries and copies them, so the list captured by the click
        // listeners does not follow later changes to dataList.
        final ArrayList items = new ArrayList(dataList.subList(0, Math.min(dataList.size(), mNbItems)));

        // Cleared first so each load replaces earlier items instead of appending to them.
        mWidgetItems.clear();
        final boolean displayHeader = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (items.get(i) instanceof GBArticle) {
                final GBArticle item = (GBArticle) items.get(i);
                // Index in items, the list the detail screen receives.
                final int itemPosition = i;

                mWidgetItems.add(new GBWidgetArticle.Builder(mWidgetId, 5)
                        .setGBArticle(item)
                        .setSpanWidth(1f)
                        .setId(item.getId())
                        .setParentWidgetSectionId(WidgetsSettings.getGbsettingsWidgetsSectionid(mWidgetId))
                        .setShowBorderTop(i == 0 && !displayHeader)
                        .setShowBorderBottom(i == items.size() - 1)
                        .setShoulApplyMarginTop(i == 0 && !displayHeader)
                        .setShoulApplyMarginBottom(i == items.size() - 1)
                        .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build());
            }
        }

        // Runs even for an empty list, leaving the widget with no items.
        notifyDataRefreshed();
    }
}
