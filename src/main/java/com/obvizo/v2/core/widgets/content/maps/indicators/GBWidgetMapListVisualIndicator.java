/*
 * Fills one visual list cell, with a large image, with a map place taken from a GBWidgetMap.
 * initCell styles the WMapListVisualCell from the common parameters. refreshCell casts them to the
 * cell's own UIParameters to read the title font. It then binds the title, address and distance,
 * loads the extra-large thumbnail with a default bitmap, and applies borders and margins.
 */
package com.obvizo.v2.core.widgets.content.maps.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
import com.obvizo.v2.core.widgets.content.maps.views.WMapListVisualCell;

public class GBWidgetMapListVisualIndicator extends WidgetBaseIndicator {

    public GBWidgetMapListVisualIndicator(GBWidgetItem item) {
        super(item);
    }

    @Override
    public GBWidgetMap getObjectData() {
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String id) {
        // The widget id comes from the GBWidgetMap data object rather than from widgetItem.
        return new WMapListVisualCell.UIParameters().generateWidgetParameters(id, getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context parent, ViewGroup root) {
        return (new WMapListVisualCell(parent));
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters param) {
        initCell(holder, (CommonListCellBaseUIParameters) param);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters param) {
        WMapListVisualCell cell = ((WMapListVisualCell) holder.itemView);
        // Styles the cell from the common fields only; the visual-specific fields are read later,
        // in refreshCell.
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

        WMapListVisualCell cell = (WMapListVisualCell) holder.itemView;

        // Requires the parameters to be the visual cell's own type, which getUIParameters
        // produces.
        WMapListVisualCell.UIParameters uiParams = (WMapListVisualCell.UIParameters) param;

        GBMaps object = getObjectData().getPlace();

        if (object.isAvailableForSubscription()) {
            // Subscription-only places get the visual cell's own title font size.
            cell.mItemTitleView.configurePremiumItem(uiParams.mUneTitleFont.getSize(), object.getTitle());
        } else {
            cell.mItemTitleView.configurePremiumItem(object.getTitle());
        }
        object.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsInfoContentType(widgetItem.getWidgetId()));

        // A missing address makes its container GONE, so the text below moves up.
        if (Utils.isStringNonNull(object.getAddress())) {
            cell.mAddressContainer.setVisibility(View.VISIBLE);
            cell.mAddressText.setText(object.getAddress());
        } else {
            cell.mAddressContainer.setVisibility(View.GONE);
        }


        // The distance needs a non-empty string, distance enabled for this widget, and a place
        // that is either not subscription-only or a full version; otherwise the label is GONE.
        if (Utils.isStringValid(object.getDistanceString()) // String not empty
                && !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) // && Show Distance
                && (!object.isAvailableForSubscription() || object.isFullVersion()) // && MapFullVersion
        ) {
            cell.mDistance.setVisibility(View.VISIBLE);
            cell.mDistance.setText(object.getDistanceString());
        } else {
            cell.mDistance.setVisibility(View.GONE);
        }


        // Thumbnail
        GBImageLoader.Companion.init()
                .url(object.getXLargeThumbnailByDensity())
                .displayInto(cell.mImage)
                .defaultBitmap(param.mDefaultBitmap)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Only borders and margins are applied here; corners and dividers are left as they are.
        manageBorders(cell, param);
        manageMargins(cell, param);
    }
}
