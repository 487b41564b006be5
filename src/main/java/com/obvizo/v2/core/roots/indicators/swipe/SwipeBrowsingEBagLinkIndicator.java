/*
 * Extends the swipe classic-link cell with a bullet counter for bag links. It reuses all layout,
 * icon, colour and title handling from SwipeBrowsingEClassicLinkIndicator. After that refresh, it
 * restyles the counter when the element is overridable and, if the commerce module is activated,
 * hands the counter to the commerce bridge to update. The order matters: the classic-link refresh
 * sets up the cell before the counter is touched, and the bridge update runs last.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import com.obvizo.recyclerindicator.BaseUIParameters;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.core.roots.views.swipe.SwipeBaseElementUIParams;
import com.obvizo.v2.core.roots.views.swipe.SwipeMenuEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class SwipeBrowsingEBagLinkIndicator extends SwipeBrowsingEClassicLinkIndicator {

    public SwipeBrowsingEBagLinkIndicator(SwipeBrowsingElementClassicLink item) {
        super(item);
    }

    /**
     * Both generic overloads cast to SwipeBaseElementUIParams and land in the typed overload
     * below, which overrides the parent's typed refreshCell.
     */
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, BaseUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SwipeBaseElementUIParams) parameters, position, itemType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, GBBaseBrowsingElementIndicator.AbsBrowsingIndicatorUIParameters parameters, int position, int itemType){
        refreshCell(holder, adapter, (SwipeBaseElementUIParams) parameters, position, itemType);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, SwipeBaseElementUIParams params, int position, int itemType){
        super.refreshCell(holder, adapter, params, position, itemType);

        // Only overridable elements restyle the counter with their own bulletColor and
        // bulletBackgroundColor. Otherwise the counter keeps the styling it already has.
        if(((SwipeBrowsingElementClassicLink) getObjectData()).isOverridable()) {
            // The text size comes from a dimension resource and is converted to whole pixels for
            // the current display density.
            int textSizePx = holder.getView().getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);

            ((SwipeMenuEClassicLinkView) holder.getView()).getViewBulletCounter().initUI(textSizePx, ((SwipeBrowsingElementClassicLink) getObjectData()).bulletColor, ((SwipeBrowsingElementClassicLink) getObjectData()).bulletBackgroundColor);

        }
        // The bridge object is cast to ICommerceModuleInterface. This cast holds only when the
        // commerce module's bridge implements that interface.
        if(GBCommerceModuleManager.getInstance().isModuleActivated()){
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(((SwipeMenuEClassicLinkView) holder.getView()).getViewBulletCounter());
        }
    }
}
