/*
 * Binds one photo to a column cell of a staggered layout whose width fraction comes from the
 * adapter's column count. Setup hands the section's parameters to the cell's initUI, and each
 * refresh loads the photo's Pinterest-sized image into the cell's image view with the default
 * bitmap, then switches every border off. The framework-typed overloads cast their parameters and
 * delegate to typed ones, so mismatched parameter types throw ClassCastException.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.adapters.PhotoListPinterestRecyclerAdapter;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell;
import com.obvizo.v2.core.photos.list.views.PhotoListPinterestCell.PhotoListPinterestCellUIParameters;

public class PhotoListPinterestCellIndicator extends GBRecyclerViewIndicator {

    public PhotoListPinterestCellIndicator(GBPhoto photo)
    {
        // The photo goes to the base indicator; refreshCell reads it back through getObjectData
        // and casts it to GBPhoto.
        super(photo);

    }

    @Override
    public PhotoListPinterestCellUIParameters getUIParameters(String idSection) {
        return new PhotoListPinterestCellUIParameters().generateParameters(idSection);
    }

    @Override
    public float getViewWidth() {
        // The float cast avoids integer division, which would give 0 for more than one column;
        // with two columns the width is 0.5.
        return 1 / (float)PhotoListPinterestRecyclerAdapter.PHOTO_PINTEREST_COLUMNS_NUMBER;
    }

    @Override
    public PhotoListPinterestCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListPinterestCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (PhotoListPinterestCellUIParameters)parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, PhotoListPinterestCellUIParameters parameters) {
        PhotoListPinterestCell cell = (PhotoListPinterestCell)holder.getView();
        cell.initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int row) {
        refreshCell(holder, adapter, (PhotoListPinterestCellUIParameters) parameters, position, row);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, PhotoListPinterestCellUIParameters parameters, int position, int row) {

        // This loader overload takes eight arguments, unlike the six-argument call of the other
        // indicators.
        DataManager.instance().loadItemImage(((GBPhoto)getObjectData()).getPhotoImagePinterest().getUrl()
                , ((PhotoListPinterestCell) holder.getView()).getImg()
                , parameters.mDefaultBitmap
                , false
                , true
                , false
                , false
                , null
        );
        ((PhotoListPinterestCell) holder.getView()).showBorders(false, false, false, false);
    }
}
