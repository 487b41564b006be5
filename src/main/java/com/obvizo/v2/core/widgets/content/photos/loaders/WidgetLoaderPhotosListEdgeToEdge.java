/*
 * Turns the loaded list into one full-width photo row for each GBPhoto among the first mNbItems
 * entries, and each row opens the photo detail screen at its own position when tapped. Row flags
 * depend on position: the first row gets a top border and top margin only when the widget header
 * is turned off, and the last row always gets the bottom border and margin. Each call clears and
 * rebuilds mWidgetItems, then calls notifyDataRefreshed.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListEdgeToEdge extends WidgetLoaderContent {

    public WidgetLoaderPhotosListEdgeToEdge(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // Always true here, so in this edge-to-edge list the header carries the top border, while
        // the grid loader returns false.
        return true;
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List list) {
        // Iterate over the data and build the list of WidgetItem.

        final ArrayList items = new ArrayList<>(list.subList(0, Math.min(list.size(), mNbItems)));

        // The list is rebuilt from scratch on every call, so rows from a previous load never
        // remain.
        mWidgetItems.clear();
        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);

        // Set again on every rebuild, before any row is created.
        mHeaderOnlyVerticalMargins = true;

        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            // Non-photo entries produce no row, but i still counts them, so the first and last
            // flags refer to positions in the capped list and not to the rows actually built.
            if (!(items.get(i) instanceof GBPhoto)) {
                continue;
            }
            final GBPhoto photoItem = (GBPhoto)items.get(i);
            // Copy of i that the click listener can capture, because an anonymous class can only
            // use effectively final locals.
            final int itemPosition = i;

            // Example: with three photos and the header off, row 0 gets the top border and top
            // margin, row 2 gets the bottom border and bottom margin, and row 1 gets neither.
            mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 6).setGBPhoto(photoItem).setId(photoItem.getId())
                    .setSpanWidth(1f)
                    .setShouldBeginUnderNavbar(isUnderNavbarEnabled(i))
                    .setShowBorderTop(i == 0 && !headerEnabled)
                    .setShowBorderBottom(i == items.size() - 1)
                    .setShoulApplyMarginTop(i == 0 && !headerEnabled)
                    .setShoulApplyMarginBottom(i == items.size() - 1)
                    .setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // The whole capped list is passed along with the tapped index, so the
                            // detail screen receives all of these photos and the position to start
                            // from.
                            final Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                            startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                        }
                    })
                    .build()
            );
        }

        // Called only after every row has been added.
        notifyDataRefreshed();
    }
}
