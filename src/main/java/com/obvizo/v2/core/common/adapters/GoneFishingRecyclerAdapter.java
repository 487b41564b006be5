/*
 * Feeds a GBBaseRecyclerAdapter with a single placeholder row that renders a GoneFishingCell in a
 * one-column linear layout. The constructor loads the row at once, and any later addListData call
 * ignores the given list and supplies the same single indicator again. The nested indicator
 * carries no data object. It builds the cell, styles it from CommonListCellBaseUIParameters in
 * initCell, and leaves refreshCell empty.
 */
package com.obvizo.v2.core.common.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.common.views.cells.GoneFishingCell;

import java.util.ArrayList;
import java.util.List;

public class GoneFishingRecyclerAdapter extends GBBaseRecyclerAdapter {

    public GoneFishingRecyclerAdapter(Activity context, String sectionId) {
        super(context, sectionId);
        // The null list is harmless, because addListData never reads its list argument.
        addListData(null, true);
    }

    @Override
    public GBRecyclerLayoutManagerType getLayoutManagerType() {
        return GBRecyclerLayoutManagerType.LINEAR_LAYOUT;
    }

    @Override
    public int getGBColumnsCount() {
        return 1;
    }

    @Override
    public void addListData(List list, boolean isRefresh) {
        List<GBRecyclerViewIndicator> indicators = new ArrayList<>();
        indicators.add(new GoneFishingRecyclerIndicator());
        // The isRefresh flag is passed through unchanged, so the base adapter decides whether to
        // replace rows or append them.
        addGBListIndicators(indicators, isRefresh);
    }

    /**
     * Being an inner class, each indicator is tied to its enclosing adapter instance.
     */
    public class GoneFishingRecyclerIndicator extends GBRecyclerViewIndicator {

        @Override
        public Object getObjectData() {
            return null;
        }

        @Override
        public CommonListCellBaseUIParameters getUIParameters(String sectionId) {
            return new CommonListCellBaseUIParameters().generateParameters(sectionId);
        }

        @Override
        public GoneFishingCell getViewCell(Context context, ViewGroup parent) {
            return new GoneFishingCell(context);
        }

        @Override
        public void initCell(GBRecyclerViewHolder holder, BaseUIParameters UIParameters) {
            // The base-typed overrides cast to CommonListCellBaseUIParameters, so they rely on
            // getUIParameters having produced that type.
            initCell(holder, (CommonListCellBaseUIParameters) UIParameters);
        }

        @Override
        public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters UIParameters, int indicatorIndex, int objectsCount) {
            refreshCell(holder, adapter, (CommonListCellBaseUIParameters) UIParameters, indicatorIndex, objectsCount);
        }

        /**
         * Nothing is refreshed here, so the cell's appearance is set only once, in initCell.
         */
        public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, CommonListCellBaseUIParameters UIParameters, int indicatorIndex, int objectsCount) {

        }

        public void initCell(GBRecyclerViewHolder holder, CommonListCellBaseUIParameters UIParameters) {
            // The cast relies on the holder's itemView being the GoneFishingCell created by
            // getViewCell.
            GoneFishingCell goneFishingCell = (GoneFishingCell) holder.itemView;
            goneFishingCell.initUI(goneFishingCell.getContext(), UIParameters.mCellBackgroundColor, UIParameters.mBorderColor, UIParameters.mSectionId);
        }
    }
}
