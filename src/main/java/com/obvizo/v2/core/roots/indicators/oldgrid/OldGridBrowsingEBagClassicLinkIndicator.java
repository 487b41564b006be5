/*
 * Adds a bag bullet counter to the old-grid classic link cell. The parent refresh draws the icon
 * and title. After that, overridable elements get the counter styled with their own bullet colors.
 * When the commerce module is active, its bridge updates the counter view.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBaseElementUIParams;
import com.obvizo.v2.core.roots.views.oldgrid.OldGridBrowsingEClassicLinkView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

/**
 * Reuses the parent's parameters, view creation and initCell unchanged, and only extends
 * refreshCell.
 */
public class OldGridBrowsingEBagClassicLinkIndicator extends OldGridBrowsingEClassicLinkIndicator {
    
    public OldGridBrowsingEBagClassicLinkIndicator(OldGridBrowsingElementClassicLink object) {
        super(object);
    }
    
    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter adapter, OldGridBaseElementUIParams uiParams, int itemPosition, int itemType) {
        // The parent refresh runs first, so the counter styling and update come after the icon and
        // title are set.
        super.refreshCell(holder, adapter, uiParams, itemPosition, itemType);

        //bullet counter
        if (getObjectData().isOverridable()) {
            // The counter gets the default bullet text size plus the element's bullet and
            // background colors. Non-overridable elements skip this and keep the counter's current
            // styling.
            int defaultTextSize = ((OldGridBrowsingEClassicLinkView) holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_default_bullet_textsize);
            ((OldGridBrowsingEClassicLinkView) holder.getView()).getViewBulletCounter().initUI(defaultTextSize, getObjectData().bulletColor, getObjectData().bulletBackgroundColor);
        }

        // The bridge implementation is cast to ICommerceModuleInterface and given the counter view
        // to update. This runs for overridable and non-overridable elements alike, but only when
        // the module reports itself activated.
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(((OldGridBrowsingEClassicLinkView) holder.getView()).getViewBulletCounter());
        }
    }
}
