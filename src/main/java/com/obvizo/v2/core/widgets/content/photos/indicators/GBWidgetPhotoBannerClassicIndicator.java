/*
 * Binds a single photo item to the classic banner cell inside the recycler adapter. getViewCell
 * creates a bare WPhotoBannerClassicCell, getUIParameters builds its styling from the widget's
 * settings, initCell applies those to the cell, and refreshCell loads the photo image into it.
 * Parameters pass through the generic BaseUIParameters overloads and are cast back, so they must
 * be the ones this indicator produced.
 */
package com.obvizo.v2.core.widgets.content.photos.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetBaseIndicator;
import com.obvizo.v2.core.widgets.WidgetCommonBaseUIParameters;
import com.obvizo.v2.core.widgets.content.photos.data.GBWidgetPhoto;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoBannerClassicCell;

public class GBWidgetPhotoBannerClassicIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoBannerClassicIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        // Narrows the stored object; the cast throws ClassCastException unless the widget item
        // holds a GBWidgetPhoto.
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String widgetName) {
        WPhotoBannerClassicCell.WidgetPhotoBannerClassicCellUIParams cellParameters =
                new WPhotoBannerClassicCell.WidgetPhotoBannerClassicCellUIParams();

        // The widget id is taken from the photo data rather than from the widget item.
        return cellParameters.generateWidgetBannerParameters(widgetName,getObjectData().getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoBannerClassicCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters cellParameters) {
        // Generic entry point; casts the parameters and delegates to the typed overload below.
        initCell(holder,(CommonListCellBaseUIParameters) cellParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters cellParameters) {
        // The holder's view must be the cell created by getViewCell, or this cast throws.
        WPhotoBannerClassicCell cell = (WPhotoBannerClassicCell) holder.itemView;

        cell.initUI((WidgetCommonBaseUIParameters)cellParameters);

    }


    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters cellParameters, int position, int type) {
        refreshCell(holder,adapter,(CommonListCellBaseUIParameters) cellParameters, position, type);
    }
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int type) {
        // Runs the base binding before loading the image.
        super.refreshCell(holder, adapter, uiParameters, position, type);

        WPhotoBannerClassicCell cell = (WPhotoBannerClassicCell) holder.itemView;

        // The image is the only photo content bound here; the request asks the loader to use its
        // cache and fade the image in on display.
        GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl())
                .displayInto(cell.getViewImage()).useCache()
                .addImagePlugin(new FadeDisplayImagePlugin()).loadImage();

    }

}
