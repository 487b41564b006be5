/*
 * Binds one map place, taken from the widget's GBWidgetMap data, into a WMapBannerMinimalCell row.
 * The adapter first asks getUIParameters for this widget's parameters and getViewCell for a new
 * cell. It then calls initCell once per holder to apply styling, and refreshCell for each bind to
 * fill the header, title, address, distance and background image. refreshCell finishes by applying
 * borders, margins and the bottom divider. The overloads that take BaseUIParameters only cast and
 * forward to the typed overloads, so every parameter object must come from this indicator's
 * getUIParameters.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerMinimalCell;

public class GBWidgetMapBannerMinimalIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerMinimalIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetMap getObjectData() {
        // The cast throws ClassCastException if the widget's object data is not a GBWidgetMap;
        // every getPlace() call in refreshCell depends on it.
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetUuid) {
        // A fresh parameter object is generated per call, keyed by the widget uuid and by the
        // widget id held in widgetItem, so per-widget settings feed the cell styling.
        return new WMapBannerMinimalCell.UIParameters().generateWidgetParameters(widgetUuid, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapBannerMinimalCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters) {
        // The cast only forwards the call; parameters of any other type fail here with
        // ClassCastException.
        initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
    }

    public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters widgetCommonUIParameters) {
        WMapBannerMinimalCell mapBannerMinimalCell = (WMapBannerMinimalCell) cellHolder.itemView;
        // itemView must be the cell built by getViewCell, or the cast fails; initUI applies the
        // parameters once, before any refreshCell on this holder.
        mapBannerMinimalCell.initUI((WMapBannerMinimalCell.UIParameters) widgetCommonUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder,
                                     GBBaseRecyclerAdapter adapter,
                                     BaseUIParameters baseUIParameters,
                                     int xIndex, int yIndex) {
        refreshCell(cellHolder, adapter, (CommonListCellBaseUIParameters) baseUIParameters, xIndex, yIndex);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder,
                                     GBBaseRecyclerAdapter adapter,
                                     CommonListCellBaseUIParameters widgetCommonUIParameters,
                                     int xIndex, int yIndex) {
        // The base refresh runs before any cell field is set.
        super.refreshCell(cellHolder, adapter, widgetCommonUIParameters, xIndex, yIndex);
        WMapBannerMinimalCell mapBannerMinimalCell = (WMapBannerMinimalCell) cellHolder.itemView;
        GBMaps map = getObjectData().getPlace();

        WMapBannerMinimalCell.UIParameters mapUIParams = (WMapBannerMinimalCell.UIParameters) widgetCommonUIParameters;
        // The header text comes from the widget's text template, with place tags filled in by
        // replaceTagsInString; GONE removes the header from the layout entirely.
        if (mapUIParams.mShowText) {
            mapBannerMinimalCell.mHeader.setVisibility(View.VISIBLE);
            mapBannerMinimalCell.mHeader.setText(map.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId())));
        } else {
            mapBannerMinimalCell.mHeader.setVisibility(View.GONE);
        }

        // Title
        if (map.isAvailableForSubscription()) {
            // Subscription items take the title font size from the parameters, falling back to 26
            // when the size is zero or negative: size 0 gives 26, size 18 stays 18.
            int textSize = widgetCommonUIParameters.mTitleFont.getSize() > 0 ? widgetCommonUIParameters.mTitleFont.getSize() : 26;
            mapBannerMinimalCell.mItemTitleView.configurePremiumItem(textSize, map.getTitle());
        } else {
            // Non-subscription titles use the overload without an explicit size.
            mapBannerMinimalCell.mItemTitleView.configurePremiumItem(map.getTitle());
        }

        // Infos
        if (mapUIParams.mShowInfos) {
            // The whole address container is toggled, so anything else inside it is hidden
            // together with the address text.
            mapBannerMinimalCell.mAddressContainer.setVisibility(View.VISIBLE);
            mapBannerMinimalCell.mAddress.setText(map.getAddress());
        } else {
            mapBannerMinimalCell.mAddressContainer.setVisibility(View.GONE);
        }

        // Distance
        if (Utils.isStringValid(map.getDistanceString()) &&
                !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) &&
                (!map.isAvailableForSubscription() || map.isFullVersion())) {
            // Distance shows only when all three tests pass: the distance string is valid,
            // distance is not disabled for this widget id, and the place is either not
            // subscription-gated or is the full version.
            mapBannerMinimalCell.mDistance.setVisibility(View.VISIBLE);
            mapBannerMinimalCell.mDistance.setText(map.getDistanceString());
        } else {
            // INVISIBLE keeps the distance slot's space, unlike the GONE used for header and
            // address, so the row keeps its layout when distance is hidden.
            mapBannerMinimalCell.mDistance.setVisibility(View.INVISIBLE);
        }

        // Background
        GBImageLoader.Companion.init()
                .url(map.getXLargeThumbnailByDensity())
                .displayInto(mapBannerMinimalCell.mBackground)
                .useCache()
                .addImagePlugin(new FadeDisplayImagePlugin())
                .loadImage();

        // Manage Borders
        manageBorders(mapBannerMinimalCell, widgetCommonUIParameters);

        // Manage Margins
        manageMargins(mapBannerMinimalCell, widgetCommonUIParameters);

        // Manage Dividers
        mapBannerMinimalCell.showBottomDivider(true);
    }
}
