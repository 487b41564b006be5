/*
 * Binds one photo to a grid cell that is a quarter of the row wide, so four cells fill a row,
 * matching gridCount in refreshCell. refreshCell loads the square image or clears the recycled
 * image, then works out from the position and the adapter's item count whether the cell is a first
 * or last item and in the first or last row. It passes those flags to the cell's background-shape
 * method. Row arithmetic is delegated to Utils, whose result this class treats as a zero-based row
 * index.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListGridCell;
import com.obvizo.v2.core.photos.list.views.PhotoListGridCell.PhotoListGridCellUIParameters;

public class PhotoListGridCellIndicator extends GBRecyclerViewIndicator {

    public PhotoListGridCellIndicator(GBPhoto photo)
    {
        super(photo);
    }

    @Override
    public PhotoListGridCellUIParameters getUIParameters(String idSection) {
        // Parameters are rebuilt from the section id on every call.
        return new PhotoListGridCellUIParameters().generateParameters(idSection);
    }

    @Override
    public float getViewWidth() {
        // Each cell takes 0.25 of the row width.
        return 0.25f;
    }

    @Override
    public PhotoListGridCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListGridCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (PhotoListGridCellUIParameters) parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, PhotoListGridCellUIParameters parameters) {
        ((PhotoListGridCell) holder.getView()).initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int row) {
        refreshCell(holder, adapter, (PhotoListGridCellUIParameters) parameters, position, row);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, PhotoListGridCellUIParameters parameters, int position, int row) {

        // The square image is loaded only when the photo has images. Otherwise (an empty cell that
        // pads the last row) the recycled view's image is cleared.
        if (((GBPhoto)getObjectData()).getImages() != null) {
            DataManager.instance().loadItemImage(((GBPhoto)getObjectData()).getPhotoImageSquare().getUrl()
                    , ((PhotoListGridCell) holder.getView()).getImageView()
                    , parameters.mDefaultBitmap
                    , false
                    , true
                    , false
            );
        } else {
            ((PhotoListGridCell) holder.getView()).getImageView().setImageDrawable(null);
        }
        ((PhotoListGridCell) holder.getView()).showBorders(false, false, false, false);

        final int gridCount = 4;
        // Despite its name, this flag is true when the Utils row index is 0, which is why
        // isFirstRow below simply copies it.
        boolean isFirstColumn = (Utils.calculateRawPositionOfItem(position, gridCount) == 0);
        boolean islastRow = isItemPositionInLastRaw(position, adapter.getGBItemsCount(), gridCount);
        // The first-row branch uses fixed positions 0 and 3, the two ends of a four-wide row; the
        // last-row branch uses item count minus 4 and minus 1. With 12 items these are positions 8
        // and 11.
        final boolean isFirstItem = ((isFirstColumn && position == 0) || (islastRow && position == (adapter.getGBItemsCount() - gridCount)));
        final boolean isFirstRow = isFirstColumn;
        final boolean isLastItem = ((isFirstColumn && position == 3) || (islastRow && position == (adapter.getGBItemsCount() - 1)));

        ((PhotoListGridCell)holder.getView()).applyCellBackgroundShape(parameters, isFirstItem, isFirstRow, isLastItem, islastRow);
    }

    /**
     * True when the item's zero-based row index plus one equals the total row count from Utils;
     * the item count and gridCount must be those the adapter lays out, or the flags point at the
     * wrong row.
     */
    public boolean isItemPositionInLastRaw(int position, int itemsCount, int gridCount) {
        int totalNumberRaws = Utils.calculateTotalNumberRaws(itemsCount, gridCount);
        int positionRaw = Utils.calculateRawPositionOfItem(position, gridCount) + 1;

        boolean nextIsLastRow = false;
        if (totalNumberRaws == positionRaw) {
            nextIsLastRow = true;
        }
        return nextIsLastRow;
    }
}
