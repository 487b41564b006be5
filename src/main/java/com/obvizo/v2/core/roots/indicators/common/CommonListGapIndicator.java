/*
 * Blank spacer cell for recycler lists whose only property is a minimum height. The height is
 * given at construction and is also returned as the indicator's object data. The cell is a bare
 * View, and each refresh applies the height to whatever view the holder carries.
 */
package com.obvizo.v2.core.roots.indicators.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;

public class CommonListGapIndicator extends GBRecyclerViewIndicator {

    private int gapHeightValue;

    public CommonListGapIndicator(int heightValue) {
        gapHeightValue = heightValue;
    }

    @Override
    public CommonListCellBaseUIParameters getUIParameters(String uiParamsId) {
        // New parameters are generated on every call from the id alone, since the gap draws
        // nothing that depends on them.
        return new CommonListCellBaseUIParameters().generateParameters(uiParamsId);
    }

    @Override
    public Integer getObjectData() {
        return gapHeightValue;
    }

    @Override
    public View getViewCell(Context context, ViewGroup parent) {
        // A plain View with no content, so its size comes only from the minimum height set in
        // refreshCell.
        return new View(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        // The cast throws ClassCastException if the framework passes parameters of another type.
        initCell(holder, (CommonListCellBaseUIParameters) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters uiParameters) {
        // nothing to do here
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
            BaseUIParameters uiParameters, int refreshMode, int index) {
        refreshCell(holder, adapter, (CommonListCellBaseUIParameters) uiParameters, refreshMode, index);
    }

    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter,
            CommonListCellBaseUIParameters uiParameters, int refreshMode, int index) {
        // Applied on each refresh rather than in initCell, so a recycled view takes this gap's
        // height. View.setMinimumHeight works in pixels, so a value of 16 gives a cell at least 16
        // pixels tall.
        holder.getView().setMinimumHeight(gapHeightValue);
    }

}
