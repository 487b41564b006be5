package com.obvizo.recyclerindicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One entry of a GBBaseRecyclerAdapter list: it holds the entry's data, creates the cell view
 * for it and fills that view when the list binds it.
 *
 * The adapter asks getUIParameters() once per UI parameters id (getUIParamsId()), then passes
 * those parameters to initCell() when it creates a cell view, and to refreshCell() and
 * onPostRefreshCell() each time it binds one. Cells are reused between indicators of the same view
 * type; isViewAllowedReuse() returning false gives the indicator a view type of its own.
 */
public abstract class GBRecyclerViewIndicator {

    private Object mObjectData;

    /**
     * Share of the row width taken by the cell in a grid, 1 for a full row.
     */
    private float mViewWidth = 1f;

    /**
     * Set by the adapter when the indicator is added to it.
     */
    private int mViewType = 0;

    private int mRankPositionList = -1;
    private int mRankChildListPosition = -1;
    private String mGroupId;

    /**
     * For indicators that give their data through an override of getObjectData().
     */
    public GBRecyclerViewIndicator() {

    }

    public GBRecyclerViewIndicator(Object objectData) {
        mObjectData = objectData;
    }

    /* Data ---------------------------------------------------------------------------------- */

    public Object getObjectData() {
        return mObjectData;
    }

    public void setObjectData(Object objectData) {
        mObjectData = objectData;
    }

    /* Cell ---------------------------------------------------------------------------------- */

    /**
     * Builds the UI parameters of the cell.
     *
     * @param sectionId The section id given to the adapter
     */
    public abstract BaseUIParameters getUIParameters(String sectionId);

    /**
     * Creates a new cell view. It is not attached to parent.
     */
    public abstract View getViewCell(Context context, ViewGroup parent);

    /**
     * Called once for each cell view created, right after getViewCell(); nothing to do by default.
     */
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {

    }

    /**
     * Called each time the cell shows this indicator.
     *
     * @param position  Position of the indicator in the adapter
     * @param rankInRow Rank of the cell in its row (always 0 in a list with one column)
     */
    public abstract void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int position, int rankInRow);

    /**
     * A holder for a cell view shown outside a list, bound to this indicator.
     */
    public GBRecyclerViewHolder getRecycleViewHolder(View view) {
        GBRecyclerViewHolder holder = new GBRecyclerViewHolder(view);
        holder.setCurrentRecyclerViewIndicator(this);
        return holder;
    }

    /**
     * Called after refreshCell(); nothing to do by default.
     *
     * @param rankInRow     Rank of the cell in its row
     * @param rowItemsCount Number of cells in that row
     */
    public void onPostRefreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int rankInRow, int rowItemsCount) {

    }

    /**
     * Whether a cell view created for another indicator of the same view type may be bound to this
     * one.
     */
    public boolean isViewAllowedReuse() {
        return true;
    }

    /**
     * Key under which the adapter keeps the UI parameters built by getUIParameters(); indicators
     * with the same key share them (and their cell views). The class name by default.
     */
    public String getUIParamsId() {
        return getClass().getName();
    }

    /* Layout -------------------------------------------------------------------------------- */

    public float getViewWidth() {
        return mViewWidth;
    }

    public void setViewWidth(float viewWidth) {
        mViewWidth = viewWidth;
    }

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    /* Position in the data ------------------------------------------------------------------- */

    public int getRankPositionList() {
        return mRankPositionList;
    }

    public void setRankPositionList(int rankPositionList) {
        mRankPositionList = rankPositionList;
    }

    public int getRankChildListPosition() {
        return mRankChildListPosition;
    }

    public void setRankChildListPosition(int rankChildListPosition) {
        mRankChildListPosition = rankChildListPosition;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }
}
