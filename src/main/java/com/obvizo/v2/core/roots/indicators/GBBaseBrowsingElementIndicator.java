/*
 * Base for indicators that wrap one browsing element and draw it as a recycler cell. The
 * framework's untyped initCell and refreshCell forward to typed overloads that take P, and
 * subclasses override those overloads. getStaticView builds a detached cell with its holder and
 * parameters and runs only initCell, keeping the view for refreshStaticView. The base typed
 * refreshCell installs this indicator as the click listener, so an override that skips super loses
 * click handling. The last-in-group and selected flags are only stored here for subclasses to
 * read.
 */
package com.obvizo.v2.core.roots.indicators;

import android.content.Context;
import android.view.View;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.common.cell_parameters.CommonListCellBaseUIParameters;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Indicator for one browsing element, used inside a recycler or as a standalone view through
 * getStaticView. Clicks forward the element only while clickable, which starts as true.
 * T is the element, P the UI parameters and V the cell view; an indicator declared without type
 * arguments works with the bounds and casts for itself.
 */
public abstract class GBBaseBrowsingElementIndicator<T extends GBBaseBrowsingElementItem, P extends GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters, V extends View> extends GBRecyclerViewIndicator implements View.OnClickListener {

    protected OnElementIndicatorClickListener onElementIndicatorClickListener;

    private T objectData;
    private BrowsingSettings.GBBrowsingModeType gbBrowsingModeType;
    private boolean isTheLastInTheGroup;
    private boolean isSelectedItem;
    private boolean isClickable;
    /**
     * Set only by getStaticView, and checked by refreshStaticView to decide whether there is
     * anything to refresh.
     */
    private View mViewNonRecycable;

    public GBBaseBrowsingElementIndicator(T objectData,
            BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        this.objectData = objectData;
        this.gbBrowsingModeType = gbBrowsingModeType;
        isClickable = true;
    }

    public abstract P getUIParameters(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType);

    @Override
    public T getObjectData() {
        return objectData;
    }

    public View getStaticView(Context context) {
        // Built with a null parent, since the view lives outside any recycler.
        mViewNonRecycable = getViewCell(context, null);
        GBRecyclerViewHolder recycleViewHolder =
                getRecycleViewHolder(mViewNonRecycable);
        AbsBrowsingIndicatorUIParameters uiParameters = getUIParameters(gbBrowsingModeType);

        // Only initCell runs here, so no click listener is attached until refreshStaticView calls
        // refreshCell.
        initCell(recycleViewHolder,uiParameters);

        return mViewNonRecycable;
    }

    public void refreshStaticView(Context context) {
        // Does nothing if getStaticView has not run yet.
        if (mViewNonRecycable != null) {
            GBRecyclerViewHolder recycleViewHolder =
                    getRecycleViewHolder(mViewNonRecycable);
            AbsBrowsingIndicatorUIParameters uiParameters = getUIParameters(gbBrowsingModeType);

            // Passes a null adapter and zero for both mode and position, so a subclass refreshCell
            // must tolerate those values.
            refreshCell(recycleViewHolder,null, uiParameters,0,0);
        }
    }

    @Override
    public AbsBrowsingIndicatorUIParameters getUIParameters(String uiParamsId) {
        return getUIParameters(gbBrowsingModeType);
    }

    @Override
    public String getUIParamsId() {
        // Appends the element's location so that cells in different locations get distinct
        // parameter ids. This needs a non-null element.
        return super.getUIParamsId() + getObjectData().getBrowsingElementLocation();
    }

    public boolean isClickable() {
        return isClickable;
    }

    public boolean isSelectedItem() {
        return isSelectedItem;
    }

    public boolean isTheLastInTheGroup() {
        return isTheLastInTheGroup;
    }

    @Override
    public void onClick(View v) {
        // Both conditions are needed: a listener must be set and the indicator must be clickable.
        // The listener receives the element, not the indicator.
        if (onElementIndicatorClickListener != null && isClickable()) {
            onElementIndicatorClickListener.onClick(getObjectData());
        }
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters uiParameters, int mode, int pos) {
        refreshCell(holder,adapter, (P) uiParameters,mode,pos);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters uiParameters) {
        initCell(holder, (P) uiParameters);
    }

    public void initCell(GBRecyclerViewHolder holder, P uiParameters) {
    }

    public void refreshCell(GBRecyclerViewHolder holder,
            GBBaseRecyclerAdapter adapter,
            P uiParameters,
            int mode, int pos) {
        // Set on every refresh because a recycled holder may have been bound to another indicator
        // before.
        holder.getView().setOnClickListener(this);
    }

    public void setClickable(boolean clickable) {
        this.isClickable = clickable;
    }

    public void setOnElementIndicatorClickListener(
            OnElementIndicatorClickListener onElementIndicatorClickListener) {
        this.onElementIndicatorClickListener = onElementIndicatorClickListener;
    }

    public void setSelectedElement(boolean selectedElement) {
        this.isSelectedItem = selectedElement;
    }

    public void setTheLastInTheGroup(boolean theLastInTheGroup) {
        this.isTheLastInTheGroup = theLastInTheGroup;
    }

    public static abstract class AbsBrowsingIndicatorUIParameters extends CommonListCellBaseUIParameters {

        /**
         * Parameters are derived from the mode and the element's location together.
         */
        public abstract AbsBrowsingIndicatorUIParameters generateParameters(BrowsingSettings.GBBrowsingModeType browsingModeType, GBBaseBrowsingElementItem.BrowsingElementLocation elementLocation);
    }

    public interface OnElementIndicatorClickListener {

        void onClick(GBBaseBrowsingElementItem element);
    }

}
