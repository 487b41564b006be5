/*
 * Binds one photo to a full-width edge-to-edge list cell for a recycler framework that asks each
 * indicator for UI parameters, a new cell view, one-time setup and a refresh on every bind. Each
 * framework-typed initCell and refreshCell overload casts its parameters and delegates to the
 * typed overload, so parameters of another type throw ClassCastException. refreshCell fills the
 * date and title views, hiding each one whose string is null or empty, then requests the full
 * photo image and turns all four borders off.
 */
package com.obvizo.v2.core.photos.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeCell;
import com.obvizo.v2.core.photos.list.views.PhotoListEdgeToEdgeCell.PhotoListEdgeToEdgeCellUIParameters;

public class PhotoListEdgeToEdgeIndicator extends GBRecyclerViewIndicator {

    public PhotoListEdgeToEdgeIndicator(GBPhoto photo)
    {
        super(photo);
    }

    @Override
    public PhotoListEdgeToEdgeCellUIParameters getUIParameters(String idSection) {
        // A new parameters object is generated from the section id on every call, so its values
        // come from that section's settings.
        return new PhotoListEdgeToEdgeCellUIParameters().generateParameters(idSection);
    }

    @Override
    public PhotoListEdgeToEdgeCell getViewCell(Context context, ViewGroup parent) {
        return new PhotoListEdgeToEdgeCell(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters parameters) {
        initCell(holder, (PhotoListEdgeToEdgeCellUIParameters)parameters);
    }

    public void initCell(GBRecyclerViewHolder holder, PhotoListEdgeToEdgeCellUIParameters parameters) {
        // The cast holds only while the holder's view was created by getViewCell of this
        // indicator.
        PhotoListEdgeToEdgeCell cell = (PhotoListEdgeToEdgeCell)holder.getView();
        cell.initUI(parameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int row) {
        refreshCell(holder, adapter, (PhotoListEdgeToEdgeCellUIParameters) parameters, position, row);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, PhotoListEdgeToEdgeCellUIParameters parameters, int position, int row) {
        PhotoListEdgeToEdgeCell cell = (PhotoListEdgeToEdgeCell) holder.getView();

        // Load the date, title and image
        String dateString = ((GBPhoto)getObjectData()).getAgoString();
        // Both branches set text and visibility, so a recycled cell never keeps the previous
        // photo's date; GONE also frees the row's space.
        if (dateString != null && !dateString.isEmpty()) {
            cell.getDateView().setText(dateString);
            cell.getDateView().setVisibility(View.VISIBLE);
        } else {
            cell.getDateView().setText("");
            cell.getDateView().setVisibility(View.GONE);
        }

        String titleString = ((GBPhoto)getObjectData()).getTitle();
        if (titleString != null && !titleString.isEmpty()) {
            cell.getTitleView().setText(((GBPhoto)getObjectData()).getTitle());
            cell.getTitleView().setVisibility(View.VISIBLE);
        } else {
            cell.getTitleView().setText("");
            cell.getTitleView().setVisibility(View.GONE);
        }

        // The default bitmap from the parameters is handed to the loader with the full-size image
        // URL.
        DataManager.instance().loadItemImage(((GBPhoto)getObjectData()).getPhotoImage().getUrl()
                , cell.getImageView()
                , parameters.mDefaultBitmap
                , true
                , true
                , false
        );

        // Every border is switched off on each refresh.
        cell.showBorders(false, false, false, false);
    }
}
