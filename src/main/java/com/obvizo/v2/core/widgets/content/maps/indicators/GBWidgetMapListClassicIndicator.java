/*
 * Fills one classic list row with a map place taken from a GBWidgetMap, using the common widget
 * parameters. initCell styles the WMapListClassicCell. refreshCell binds the title, the address
 * and the distance, loads a thumbnail only when thumbnails are enabled, and applies borders,
 * margins, corners and the bottom divider. The mShowThumb flag decides which of two distance
 * labels is used: one placed with the image, or one used when there is no image.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.gbuikit.styles.GBUIShape;
import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.WidgetsSettings;
import com.obvizo.v2.core.widgets.content.maps.data.GBWidgetMap;
import com.obvizo.v2.core.widgets.content.maps.views.WMapListClassicCell;

public class GBWidgetMapListClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetMapListClassicIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public GBWidgetMap getObjectData() {
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String id) {
        // Uses plain WidgetCommonBaseUIParameters, so the typed overloads below can only rely on
        // the fields of the common parameters.
        return new WidgetCommonBaseUIParameters().generateWidgetParameters(id, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context parent, ViewGroup root) {
        return (new WMapListClassicCell(parent));
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters param) {
        initCell(holder, (CommonListCellBaseUIParameters) param);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        WMapListClassicCell cell = ((WMapListClassicCell) holder.itemView);
        // Casts the parameters back to the common widget type that getUIParameters produced.
        cell.initUI((WidgetCommonBaseUIParameters) param);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters param,
            int position, int itemsCount) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) param, position, itemsCount);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter parentAdapter,
            CommonListCellBaseUIParameters param, int position, int itemsCount) {
        super.refreshCell(holder, parentAdapter, param, position, itemsCount);

        WMapListClassicCell cell = (WMapListClassicCell) holder.itemView;

        GBMaps object = getObjectData().getPlace();

        if (object.isAvailableForSubscription()) {
            // The configured title font size is passed as it is, with no fallback to a resource
            // size.
            cell.mItemTitleView.configurePremiumItem(param.mTitleFont.getSize(), object.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(object.getTitle());
        }

        // The address goes into mSubtitle; when it is missing the container is GONE, so the row
        // collapses instead of leaving a blank line.
        if (Utils.isStringNonNull(object.getAddress())) {
            cell.mAddressContainer.setVisibility(View.VISIBLE);
            cell.mSubtitle.setText(object.getAddress());
        } else {
            cell.mAddressContainer.setVisibility(View.GONE);
        }

        // With thumbnails on, the image is loaded and the distance is shown in mImageDistance;
        // with them off, only mNoImageDistance is used.
        if (param.mShowThumb) {
            // Thumbnail
            GBImageLoader.Companion.init()
                    .url(object.getMediumThumbnailByDensity())
                    .displayInto(cell.mImage)
                    .defaultBitmap(param.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();

            // Same three distance checks as the other branch, but a failing check hides the label
            // with INVISIBLE, which keeps its space beside the image.
            if (Utils.isStringValid(object.getDistanceString()) // String not empty
                    && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) // && Show Distance
                    && (!object.isAvailableForSubscription() || object.isFullVersion()) // && MapFullVersion
            ) {
                cell.mImageDistance.setVisibility(View.VISIBLE);
                cell.mImageDistance.setText(object.getDistanceString());
            } else {
                cell.mImageDistance.setVisibility(View.INVISIBLE);
            }

        } else {

            // Without a thumbnail, a failing check makes the label GONE, so it takes no space.
            if (Utils.isStringValid(object.getDistanceString()) // String not empty
                    && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) // && Show Distance
                    && (!object.isAvailableForSubscription() || object.isFullVersion()) // && MapFullVersion
            ) {
                cell.mNoImageDistance.setVisibility(View.VISIBLE);
                cell.mNoImageDistance.setText(object.getDistanceString());
            } else {
                cell.mNoImageDistance.setVisibility(View.GONE);
            }
        }

        manageBorders(cell, param);
        manageMargins(cell, param);
        // Corners are handled here as well, so rounded widget shapes can clip the first and last
        // rows.
        manageWidgetCorners(cell, param);

        // The divider is hidden only under the last item of a widget whose shape is not SHARP; for
        // example, a rounded last row hides it, while a sharp last row and every other row keep
        // it.
        if (widgetItem.isLastItem() && param.mBackgroundShape.getType() != GBUIShape.ShapeType.SHARP) {
            cell.showBottomDivider(false);
        } else {
            cell.showBottomDivider(true);
        }
    }
}
