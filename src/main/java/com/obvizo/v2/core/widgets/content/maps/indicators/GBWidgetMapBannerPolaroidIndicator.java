/*
 * Fills a WMapBannerPolaroidCell with one map place from the widget's GBWidgetMap. The call path
 * matches the other banner indicators: getUIParameters and getViewCell build the parameters and
 * the view, initCell styles a new holder, and refreshCell binds the place data. refreshCell sets
 * the header, title, address and distance, then loads the background image only when the place has
 * a thumbnail URL. It does no border, margin or divider handling of its own.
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
import com.obvizo.v2.core.widgets.content.maps.views.WMapBannerPolaroidCell;

public class GBWidgetMapBannerPolaroidIndicator extends WidgetBaseIndicator {

    public GBWidgetMapBannerPolaroidIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetMap getObjectData() {
        // Throws ClassCastException unless the widget's object data is a GBWidgetMap.
        return (GBWidgetMap) super.getObjectData();
    }

    @Override
    public WidgetCommonBaseUIParameters getUIParameters(String widgetUuid) {
        // Parameters are generated from the widget uuid and from the widget id in widgetItem.
        return new WMapBannerPolaroidCell.UIParameters().generateWidgetParameters(widgetUuid, widgetItem.getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WMapBannerPolaroidCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder cellHolder, BaseUIParameters baseUIParameters) {
        // Forwards to the typed overload; a parameter object of another type fails the cast.
        initCell(cellHolder, (CommonListCellBaseUIParameters) baseUIParameters);
    }

    /**
     * Both casts assume the view came from getViewCell and the parameters from getUIParameters.
     */
    public void initCell(GBRecyclerViewHolder cellHolder, CommonListCellBaseUIParameters widgetCommonUIParameters) {
        ((WMapBannerPolaroidCell) cellHolder.itemView).initUI((WMapBannerPolaroidCell.UIParameters) widgetCommonUIParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters baseUIParameters, int xIndex, int yIndex) {
        refreshCell(cellHolder, adapter, (CommonListCellBaseUIParameters) baseUIParameters, xIndex, yIndex);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters widgetCommonUIParameters, int xIndex, int yIndex) {
        // The base refresh runs first, then the fields of this cell are overwritten.
        super.refreshCell(cellHolder, adapter, widgetCommonUIParameters, xIndex, yIndex);

        WMapBannerPolaroidCell polaroidCell = (WMapBannerPolaroidCell) cellHolder.itemView;
        GBMaps place = getObjectData().getPlace();

        // The cast requires the parameters produced by getUIParameters; the mShowText, mShowInfos
        // and mUneTitleFont fields are read from it.
        WMapBannerPolaroidCell.UIParameters justifiedUIParams = (WMapBannerPolaroidCell.UIParameters) widgetCommonUIParameters;

        // Header
        if (justifiedUIParams.mShowText) {
            polaroidCell.mHeader.setVisibility(View.VISIBLE);
            // Place tags in the widget's configured text template are replaced with this place's
            // values.
            String headerText = place.replaceTagsInString(WidgetsSettings.getGbsettingsWidgetsTextcontenttype(widgetItem.getWidgetId()));
            polaroidCell.mHeader.setText(headerText);
        } else {
            polaroidCell.mHeader.setVisibility(View.GONE);
        }

        // Title
        if (place.isAvailableForSubscription()) {
            // The size from mUneTitleFont is passed as is, with no fallback for a zero size,
            // unlike the minimal banner's default of 26.
            polaroidCell.mItemTitleView.configurePremiumItem(justifiedUIParams.mUneTitleFont.getSize(), place.getTitle());
        } else {
            // Non-subscription titles use the overload that takes no size.
            polaroidCell.mItemTitleView.configurePremiumItem(place.getTitle());
        }

        // Infos
        if (justifiedUIParams.mShowInfos) {
            // Toggling the container hides the address text together with its surroundings.
            polaroidCell.mAddressContainer.setVisibility(View.VISIBLE);
            polaroidCell.mAddress.setText(place.getAddress());
        } else {
            polaroidCell.mAddressContainer.setVisibility(View.GONE);
        }

        // Distance
        if (Utils.isStringValid(place.getDistanceString()) &&
                !WidgetsSettings.getGbsettingsWidgetsDistancedisabled(widgetItem.getWidgetId()) &&
                (!place.isAvailableForSubscription() || place.isFullVersion())) {
            // Distance needs a valid string, distance not disabled for this widget id, and the
            // place either not subscription-gated or the full version.
            polaroidCell.mDistance.setVisibility(View.VISIBLE);
            polaroidCell.mDistance.setText(place.getDistanceString());
        } else {
            // INVISIBLE keeps the distance slot's space, so the title and address do not shift.
            polaroidCell.mDistance.setVisibility(View.INVISIBLE);
        }

        // Background
        String bgUrl = place.getXLargeThumbnailByDensity();
        // With no URL, the image view is removed rather than left holding an empty or default
        // image.
        if (Utils.isStringNonNull(bgUrl)) {
            // Visibility is set back to VISIBLE because a recycled holder may still have the GONE
            // state from an earlier place without a thumbnail.
            polaroidCell.mBackground.setVisibility(View.VISIBLE);
            GBImageLoader.Companion.init()
                    .url(bgUrl)
                    .displayInto(polaroidCell.mBackground)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            // GONE means the background takes up no space for places without a thumbnail.
            polaroidCell.mBackground.setVisibility(View.GONE);
        }
    }
}
