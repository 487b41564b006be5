package com.obvizo.v2.core.roots.indicators.swipe;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuECopyrightView;

public class SwipeBrowsingECopyrightIndicator extends GBBaseBrowsingElementIndicator
{
    public SwipeBrowsingECopyrightIndicator(SwipeBrowsingElementCopyright elementObject)
    {
        super(elementObject, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }

    private SwipeBrowsingElementCopyright getSwipeBrowsingElementCopyright()
    {
        return (SwipeBrowsingElementCopyright) getObjectData();
    }

    @Override
    public SwipeBaseElementUIParams getUIParameters(BrowsingSettings.GBBrowsingModeType type)
    {
        return new SwipeBaseElementUIParams().generateParameters(type, getSwipeBrowsingElementCopyright().getBrowsingElementLocation());
    }

    @Override
    public SwipeMenuECopyrightView getViewCell(Context context, ViewGroup parent) {
        return new SwipeMenuECopyrightView(context);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, BaseUIParameters params) {
        initCell(holder, (SwipeBaseElementUIParams) params);
    }

    /**
     * Sets up the view once with the parameters and the element's location; the per-item title is
     * applied later, in refreshCell.
     */
    public void initCell(GBRecyclerViewHolder holder, SwipeBaseElementUIParams params){
        ((SwipeMenuECopyrightView)holder.getView()).initUI(params, getSwipeBrowsingElementCopyright().getBrowsingElementLocation());
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter owner, BaseUIParameters globalUIParameters, int position, int itemcount) {
        refreshCell(holder, owner, (SwipeBaseElementUIParams) globalUIParameters, position, itemcount);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter owner, AbsBrowsingIndicatorUIParameters globalUIParameters, int position, int itemcount) {
        refreshCell(holder, owner, (SwipeBaseElementUIParams) globalUIParameters, position, itemcount);
    }

    /**
     * Runs the base refresh first, then applies the element's title font before its title text,
     * and finally sets the cell padding.
     */
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter owner, SwipeBaseElementUIParams globalUIParameters, int position, int itemcount){
        super.refreshCell(holder, owner, globalUIParameters, position, itemcount);
        ((SwipeMenuECopyrightView)holder.getView()).getViewTextTitle().setGBSettingsFont(getSwipeBrowsingElementCopyright().getTitleFont());
        ((SwipeMenuECopyrightView)holder.getView()).getViewTextTitle().setText(getSwipeBrowsingElementCopyright().getTitle());

        // Left padding follows the footer's left margin from the parameters, while top, right and
        // bottom all use this one dimension resource.
        int padding_y = ((SwipeMenuECopyrightView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_swipe_login_top_bottom_padding);
        ((SwipeMenuECopyrightView)holder.getView()).setPadding(globalUIParameters.mFooterMarginLeft, padding_y, padding_y, padding_y);
    }
}
