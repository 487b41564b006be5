/*
 * Lays out the first mNbItems entries as a two-column grid of half-width photo cells, so the group
 * reads as a single block with rounded corners. For each photo it works out whether the cell is in
 * the top row or the last row, then decides which borders, margins and rounded corners to apply.
 * An odd count adds one blank filler cell to close the last row. Taps open the photo detail screen
 * at the tapped position. The item list is rebuilt on every call, and notifyDataRefreshed follows.
 */
package com.obvizo.v2.core.widgets.content.photos.loaders;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;

import java.util.ArrayList;
import java.util.List;

public class WidgetLoaderPhotosListGrid extends WidgetLoaderContent {

    public WidgetLoaderPhotosListGrid(final Context context, final String widgetId, final WidgetLoader.WidgetLoaderListener listener) {
        super(context, widgetId, listener);
    }

    @Override
    protected boolean applyTopBorderToHeader() {
        // False, so the header gets no top border above the grid, unlike the edge-to-edge list.
        return false;
    }

    @Override
    public void createGBWidgetItemsFromDataList(final List list) {
        // Iterate over the data and build the list of WidgetItem.

        final ArrayList items = new ArrayList<>(list.subList(0, Math.min(list.size(), mNbItems)));

        mWidgetItems.clear();

        final boolean headerEnabled = WidgetsSettings.getGbsettingsWidgetsHeaderEnabled(mWidgetId);
        // Parity of the capped list, including any non-photo entries; this decides both corner
        // placement and whether a filler cell is added.
        final boolean isEvenCount = items.size() % 2 == 0;

        // We add the cells one by one for a photo grid
        for (int i = 0; i < items.size() && i < mNbItems; i++) {
            if (!(items.get(i) instanceof GBPhoto)) {
                continue;
            }
            final GBPhoto photoItem = (GBPhoto)items.get(i);
            final int itemPosition = i;

            // With at most two items there is only one row, so every cell counts as top row and
            // also, on the next line, as last row.
            boolean isTopRaw = Utils.calculateRawPositionOfItem(i, 2) == 0 || items.size() <= 2;
            boolean isBottomRaw = isItemPositionInLastRaw(i, items.size(), 2) || items.size() <= 2;

                // Corner trace for four items, if indexes 2 and 3 form the last row: 0 gets top
                // and left, 1 gets top and right, 2 gets bottom and left because it is size minus
                // 2, and 3 gets bottom and right because the count is even and it is last. For one
                // item: index 0 is both top and last row with the count odd, so it gets left
                // corners and the filler supplies the right ones.
                mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 7).setGBPhoto(photoItem).setId(photoItem.getId())
                        .setSpanWidth(0.5f)
                        .setIsLastItem(isBottomRaw)
                        .setShowBorderTop(!headerEnabled && isTopRaw)
                        .setShouldApplyTopCorners(isTopRaw)
                        .setShowBorderBottom(isBottomRaw)
                        .setShouldApplyBottomCorners(isBottomRaw)
                        .setShoulApplyMarginTop(!headerEnabled && isTopRaw)
                        .setShoulApplyMarginBottom(isBottomRaw)
                        .setShouldApplyLeftCorners((isTopRaw && i == 0) || (isBottomRaw && !isEvenCount) || (isBottomRaw && i == (items.size() - 2)))
                        .setShouldApplyRightCorners((isTopRaw && i == 1) || (isBottomRaw && isEvenCount && (i == items.size() - 1)))
                        .setClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                final Intent intent = NavigationAndDetailsFactory.createPhotoDetailIntent(mParentSectionWidgetId, items, itemPosition, mContext);
                                startActivityWithAnim(intent, R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
                            }
                        })
                        .build()
                );
        }

        // With an odd number of photos, an empty cell fills the last row
        if (!isEvenCount) {
            // The filler wraps an empty GBPhoto and has no id or click listener. It gets top
            // corners only when it shares the single row, so with one or three photos it closes
            // the right-hand side of the shape.
            mWidgetItems.add(new GBWidgetPhoto.Builder(mWidgetId, 7).setGBPhoto(new GBPhoto())
                    .setSpanWidth(0.5f)
                    .setIsLastItem(true)
                    .setShouldApplyTopCorners(items.size() <= 2)
                    .setShouldApplyRightCorners(true)
                    .setShouldApplyBottomCorners(true)
                    .setShoulApplyMarginBottom(true)
                    .setShowBorderBottom(true) // Fake bottom border for the "empty" cell.
                    .build()
            );
        }

        // Reached for an empty list as well; in that case nothing is added, because zero counts as
        // even.
        notifyDataRefreshed();
    }
}
