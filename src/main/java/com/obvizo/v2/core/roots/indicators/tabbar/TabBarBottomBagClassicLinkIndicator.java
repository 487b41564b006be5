/*
 * Adds a bullet counter to a bottom tab-bar classic link cell. initCell runs the parent setup,
 * then styles the bullet from the shared parameters. refreshCell runs the parent refresh, restyles
 * the bullet from the element when the element is overridable, and lets the commerce module update
 * the bullet when that module is activated.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBottomMenuItemView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class TabBarBottomBagClassicLinkIndicator extends TabBarBottomClassicLinkIndicator {

    public TabBarBottomBagClassicLinkIndicator(TabBarBrowsingElementClassicLink element) {
        super(element);
    }

    @Override
    public void initCell(GBRecyclerViewHolder holder, TabBarBaseElementUIParams params) {
        // The parent setup runs first, so the bullet is styled on top of it.
        super.initCell(holder, params);

        // The text size is a pixel size read from a dimension resource. refreshCell reuses the
        // same resource, so only the colors can change between init and refresh.
        int bulletTextSize = ((TabBarBottomMenuItemView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
        ((TabBarBottomMenuItemView)holder.getView()).getViewBulletCounter().initUI(bulletTextSize, params.bulletColor, params.bulletBackgroundColor);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder holder, GBBaseRecyclerAdapter receiverView, TabBarBaseElementUIParams params, int positionInAdapter, int typeElement) {
        super.refreshCell(holder, receiverView, params, positionInAdapter, typeElement);

        // Bullet settings
        if (this.getObjectData().isOverridable()) {
            int bulletTextSize = ((TabBarBottomMenuItemView)holder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            ((TabBarBottomMenuItemView)holder.getView()).getViewBulletCounter().initUI(bulletTextSize, this.getObjectData().bulletColor, this.getObjectData().bulletBackgroundColor);
        }
        // Bag module
        if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(((TabBarBottomMenuItemView)holder.getView()).getViewBulletCounter());
        }
    }
}
