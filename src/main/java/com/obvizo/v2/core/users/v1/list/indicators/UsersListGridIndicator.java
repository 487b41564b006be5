/*
 * Binds one GBUser to a UsersListGridCell tile in a multi-column recycler grid, in the same
 * create, initCell, refreshCell order as the classic row. The screen-size flag given at
 * construction sets the value getViewWidth returns and, through getUIParameters, the thumbnail
 * height that initUI applies. refreshCell fills the name, photo and the distance-or-date label,
 * then pads the tile by its place in the grid.
 */
package com.obvizo.v2.core.users.v1.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListGridCell;

public class UsersListGridIndicator extends GBRecyclerViewIndicator
{
    private boolean mIsBigScreen;
    private boolean mShowDate;
    private boolean mShowDistance;

    public UsersListGridIndicator(GBUser objectData, boolean showDistance, boolean showDate, boolean isBigScreen)
    {
        super(objectData);
        mShowDistance = showDistance;
        mShowDate = showDate;
        mIsBigScreen = isBigScreen;
    }

    @Override
    public GBUser getObjectData() {
        return (GBUser) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (UsersListGridCell.UsersListGridCellUIParams) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (UsersListGridCell.UsersListGridCellUIParams) uiParameters, position, rankInRow);
    }


    @Override
    public UsersListGridCell.UsersListGridCellUIParams getUIParameters(String sectionId) {
        // generateParameters only receives the section id, so the screen-size flag is copied in
        // afterwards for initUI to read.
        UsersListGridCell.UsersListGridCellUIParams uiParameters = new UsersListGridCell.UsersListGridCellUIParams().generateParameters(sectionId);
        uiParameters.mIsBigScreen = mIsBigScreen;
        return uiParameters;
    }

    @Override
    public UsersListGridCell getViewCell(final Context context, final ViewGroup parent)
    {
        return new UsersListGridCell(context);
    }

    @Override
    public float getViewWidth() {

        // The fraction returned is one third when mIsBigScreen is set and one half otherwise.
        if (mIsBigScreen)
        {
            return 0.33333334f;
        }
        else
        {
            return 0.5f;
        }
    }

    public void initCell(GBRecyclerViewHolder cellHolder, UsersListGridCell.UsersListGridCellUIParams uiParameters) {
        ((UsersListGridCell) cellHolder.getView()).initUI(uiParameters);
    }

    /**
     * rowIndex receives the adapter position and columnIndex the rank within the row, as forwarded
     * by the generic override.
     */
    public void refreshCell(final GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, final UsersListGridCell.UsersListGridCellUIParams uiParameters, int rowIndex, int columnIndex) {

        UsersListGridCell cell = ((UsersListGridCell) cellHolder.getView());

        cell.getDisplayName().setText(getObjectData().getDisplayName());
        if (uiParameters.mShowThumb)
        {
            //Loading the user photo
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIconView(), uiParameters.mDefaultBitmap);
        }
        // Distance wins over the date; with neither, the label is GONE. Each branch sets
        // visibility, so recycled tiles are reset.
        if(mShowDistance
                && Utils.isStringValid(getObjectData().getDistanceString()))
        {
            cell.getDistanceView().setText(getObjectData().getDistanceString());
            cell.getDistanceView().setVisibility(View.VISIBLE);
        }
        else
        {
            if(mShowDate) {
                cell.getDistanceView().setText(getObjectData().getAgoString());
                cell.getDistanceView().setVisibility(View.VISIBLE);
            }
            else {cell.getDistanceView().setVisibility(View.GONE);}
        }

        // Needs the total item and column counts to tell which tiles sit on the outer edges of the
        // grid.
        cell.setPaddingByPosition(rowIndex, columnIndex, adapter.getGBItemsCount(), adapter.getGBColumnsCount());

        // Unlike the classic row, every tile gets all four borders.
        cell.showBorders(true,true,true,true);

    }
}
