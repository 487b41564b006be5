/*
 * Binds one GBUser to a UsersListClassicCell row in a recycler list. getViewCell creates the cell,
 * getUIParameters builds the per-section settings, initCell applies them once, and refreshCell
 * fills the row each time it is bound. The generic overrides cast the base parameters to the
 * classic-cell type and forward them, so the parameters passed in must be the ones getUIParameters
 * produced. Two flags fixed at construction decide whether the trailing label shows a distance, a
 * relative date or nothing.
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
import com.obvizo.v2.core.common.utils.ui.TextLinesLimiterHandler;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.users.v1.list.views.UsersListClassicCell;

public class UsersListClassicIndicator extends GBRecyclerViewIndicator
{
    private boolean mShowDate;
    /**
     * Distance takes priority over the date; it shows only when this is set and the user has a
     * valid distance string.
     */
    private boolean mShowDistance;

    public UsersListClassicIndicator(GBUser objectData, boolean showDistance, boolean showDate)
    {
        super(objectData);
        this.mShowDistance = showDistance;
        this.mShowDate = showDate;
    }

    @Override
    public GBUser getObjectData() {
        return (GBUser) super.getObjectData();
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (UsersListClassicCell.UsersListClassicCellUIParams) uiParameters);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow) {
        refreshCell(holder, adapter, (UsersListClassicCell.UsersListClassicCellUIParams) uiParameters, position, rankInRow);
    }
    @Override
    public UsersListClassicCell.UsersListClassicCellUIParams getUIParameters(String sectionId) {
        return new UsersListClassicCell.UsersListClassicCellUIParams().generateParameters(sectionId);
    }

    @Override
    public UsersListClassicCell getViewCell(final Context context, final ViewGroup parent)
    {
        return new UsersListClassicCell(context);
    }



    /**
     * Must run before refreshCell, because the cell's view getters return fields that initUI
     * assigns and that stay null until then.
     */
    public void initCell(GBRecyclerViewHolder cellHolder, UsersListClassicCell.UsersListClassicCellUIParams params) {
        ((UsersListClassicCell) cellHolder.getView()).initUI(params);
    }

    /**
     * rowIndex receives the adapter position, so 0 is the first item and getGBItemsCount() - 1 the
     * last; columnIndex is not read here.
     */
    public void refreshCell(final GBRecyclerViewHolder cellHolder, GBBaseRecyclerAdapter adapter, final UsersListClassicCell.UsersListClassicCellUIParams params, final int rowIndex, final int columnIndex) {

        UsersListClassicCell cell = ((UsersListClassicCell) cellHolder.getView());
        cell.getTitleView().setText(getObjectData().getDisplayName());

        //Setting the subtitle, depending of the section
        cell.getSubtitleView().setText(getObjectData().formatSubtitle(params.mSectionId));
        // Every branch sets the visibility, so a recycled cell never keeps the state left by a
        // previous user. Example: distance on but the distance string empty, with dates on, shows
        // the ago string instead.
        if(mShowDistance
                && Utils.isStringValid(getObjectData().getDistanceString()))
        {
            cell.getDistanceView().setVisibility(View.VISIBLE);
            cell.getDistanceView().setText(getObjectData().getDistanceString());
        }
        else
        {
            if(mShowDate) {
                cell.getDistanceView().setVisibility(View.VISIBLE);
                cell.getDistanceView().setText(getObjectData().getAgoString());
            }
            else {cell.getDistanceView().setVisibility(View.GONE);}
        }

        if (params.mShowThumb)
        {
            //Loading the user photo
            DataManager.instance().loadItemImage(getObjectData().getUrlPhoto(), cell.getIconView(), params.mDefaultBitmap);
        }

        // Side borders follow the margins on every row, while the top border appears only on the
        // first item and the bottom border only on the last.
        cell.showBorders(params.mMarginLeft > 0, (rowIndex == 0 && params.mMarginTop > 0), params.mMarginRight > 0, (rowIndex == adapter.getGBItemsCount() - 1 && params.mMarginBottom > 0));
        cell.showDivider(rowIndex != adapter.getGBItemsCount() - 1);

        // The cell is observed with a 3-line total, and one rule is added per text view; both
        // rules must be added before build() is called.
        TextLinesLimiterHandler.TextLinesLimiterBuilder cellTextLinesLimiter = new TextLinesLimiterHandler.TextLinesLimiterBuilder()
                .setObservedView(cell)
                .addRule(cell.getTitleView(), 0,2)
                .setMaxLines(3);
        cellTextLinesLimiter.addRule(cell.getSubtitleView(), 1, 2);


        cellTextLinesLimiter.build();

    }
}
