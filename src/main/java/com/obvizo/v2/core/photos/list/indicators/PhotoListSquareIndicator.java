/*
 * Shows one photo as a bare square image view taking half the row width, so two fit side by side.
 * It uses the common base list parameters, does no per-cell setup, and on each refresh loads the
 * photo's main image straight into the view.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListSquareImageView;

public class PhotoListSquareIndicator extends GBRecyclerViewIndicator {

    public PhotoListSquareIndicator(GBPhoto photo)
    {
        super(photo);
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String idSection) {
        return new CommonListCellBaseUIParameters().generateParameters(idSection);
    }

    @Override
    public float getViewWidth() {
        // Half the row width, so two cells per row.
        return 0.5f;
    }

    @Override
    public PhotoListSquareImageView getViewCell(Context context, ViewGroup parent) {
        // The cell is the image view itself, which is why refreshCell casts the holder's view to
        // ImageView.
        return new PhotoListSquareImageView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (CommonListCellBaseUIParameters)parameters);
    }

    /**
     * No one-time setup; the view only receives its image during refresh.
     */
    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters parameters) {
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int row) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) parameters, position, row);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters parameters, int position, int row) {

        // The three-argument loader is called with null where the other indicators pass a default
        // bitmap.
        DataManager.instance().loadItemImage(((GBPhoto)getObjectData()).getPhotoImage().getUrl()
                , (ImageView) holder.getView()
                , null
        );
    }
}
