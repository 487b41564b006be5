/*
 * Binds a photo item into a two-column grid cell of a photo list. It loads the photo's image, then
 * hands borders, margins and widget corners to the base indicator. Its parameters are built by
 * WPhotoListEdgeToEdgeUIParameters for the photo's widget id, and initCell applies them as
 * WidgetCommonBaseUIParameters. The border overrides limit the left border to column 0 and the
 * right border to the last column, so only outer edges can receive side borders.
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
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListEdgeToEdgeCell;
import com.obvizo.v2.core.widgets.content.photos.views.WPhotoListGridCell;

public class GBWidgetPhotoListGridIndicator extends WidgetBaseIndicator {

    public GBWidgetPhotoListGridIndicator(GBWidgetItem widgetItem) {
        super(widgetItem);
    }

    @Override
    public GBWidgetPhoto getObjectData() {
        return (GBWidgetPhoto) super.getObjectData();
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String resKey) {
        return new WPhotoListEdgeToEdgeCell.WPhotoListEdgeToEdgeUIParameters().generateWidgetParameters(resKey, ((GBWidgetPhoto)getObjectData()).getWidgetId());
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        return new WPhotoListGridCell(context);
    }

    // Do init of your views here
    @Override
    public void initCell(GBRecyclerViewHolder viewHolder, BaseUIParameters uiParameters) {
        initCell(viewHolder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder viewHolder, CommonListCellBaseUIParameters uiParameters) {
        WPhotoListGridCell cell = (WPhotoListGridCell) viewHolder.itemView;
        // The cast requires the parameters from getUIParameters, whose type must extend
        // WidgetCommonBaseUIParameters.
        cell.initUI((WidgetCommonBaseUIParameters) uiParameters);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int column) {
        refreshCell(viewHolder, adapter, (CommonListCellBaseUIParameters) uiParameters, position, column);
    }

    // Do fill of your views here
    @Override
    public void refreshCell(GBRecyclerViewHolder viewHolder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters uiParameters, int position, int column) {
        super.refreshCell(viewHolder, adapter, uiParameters, position, column);

        WPhotoListGridCell cell = (WPhotoListGridCell) viewHolder.itemView;

        // Set image
        if(getObjectData().getGbPhoto().getImages() != null && !getObjectData().getGbPhoto().getImages().isEmpty()) {
            GBImageLoader.Companion.init().url(getObjectData().getGbPhoto().getPhotoImage().getUrl()).displayInto(cell.getImageView())
                    .defaultBitmap(uiParameters.mDefaultBitmap)
                    .useCache()
                    .addImagePlugin(new FadeDisplayImagePlugin())
                    .loadImage();
        } else {
            cell.getImageView().setImageDrawable(null);
        }

        // Add the borders to the current cell
        manageBorders(cell,uiParameters, column,2);
        // Add margins
        manageMargins(cell, uiParameters, column, 2);
        // Manage widget corners
        manageWidgetCorners(cell, uiParameters);

        // For the last item, corners are applied again on the cell with the third flag forced to
        // false. The left, right and bottom flags come from the widget item.
        if (widgetItem.isLastItem()) {
            // Set border radius
            cell.manageWidgetCorners(uiParameters.mBackgroundShape,
                    widgetItem.shouldApplyLeftCorners(),
                    false, widgetItem.shouldApplyRightCorners(),
                    widgetItem.shouldApplyBottomCorners());
        }
    }

    @Override
    protected boolean showLeftBorder(WidgetCommonBaseUIParameters commonListUIParameters, int column, int nbColumn) {
        // Both conditions must hold: the base rule must allow a left border and the cell must be
        // in column 0. With nbColumn 2, column 1 never gets one.
        return super.showLeftBorder(commonListUIParameters, column, nbColumn) && column == 0;
    }

    @Override
    protected boolean showRightBorder(WidgetCommonBaseUIParameters commonListUIParameters, int column, int nbColumn) {
        // The right border appears only on the last column. With nbColumn 2, column 1 qualifies
        // and column 0 does not; with nbColumn 1, column 0 is both first and last, so it can get
        // both borders.
        return super.showRightBorder(commonListUIParameters, column, nbColumn) && column == (nbColumn - 1);
    }
}
