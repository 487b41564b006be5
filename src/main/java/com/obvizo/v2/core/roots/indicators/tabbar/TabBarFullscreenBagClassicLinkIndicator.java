/*
 * Adds a bullet counter to the fullscreen tab bar link cell. The parent refreshCell draws the
 * icon, title and background first. This override then styles the counter with the element's own
 * bullet colors when the element is overridable, and hands the counter view to the commerce module
 * for its content when that module is activated.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.R;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.views.tabbar.TabBarBaseElementUIParams;
import com.obvizo.v2.core.roots.views.tabbar.TabBarFullscreenElementView;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface;

public class TabBarFullscreenBagClassicLinkIndicator extends TabBarFullscreenClassicLinkIndicator {
    /** ------------------------------------------------------------------------------------------------------------ **/
    /** ___________________________________ CONSTRUCTING ___________________________________ **/
    /** ------------------------------------------------------------------------------------------------------------ **/

    public TabBarFullscreenBagClassicLinkIndicator(TabBarBrowsingElementClassicLink object) {
        super(object);
    }

    @Override
    public void refreshCell(GBRecyclerViewHolder pHolder, GBBaseRecyclerAdapter pAdapter, TabBarBaseElementUIParams pUIParams, int pPosition, int pAdapterSize) {
        super.refreshCell(pHolder, pAdapter, pUIParams, pPosition, pAdapterSize);


        if(((TabBarBrowsingElementClassicLink)getObjectData()).isOverridable())
        {
            // The bullet text size comes from a dimension resource already converted to pixels, so
            // it scales with the device density.
            int bulletTextSize = ((TabBarFullscreenElementView)pHolder.getView()).getResources().getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize);
            ((TabBarFullscreenElementView)pHolder.getView()).getViewBulletCounter().initUI(bulletTextSize, ((TabBarBrowsingElementClassicLink) getObjectData()).bulletColor, ((TabBarBrowsingElementClassicLink) getObjectData()).bulletBackgroundColor);
        }

        // The commerce bridge is asked to update the counter only when the module is activated;
        // the cast requires the bridge implementation to be an ICommerceModuleInterface, or a
        // ClassCastException is thrown.
        if(GBCommerceModuleManager.getInstance().isModuleActivated())
        {
            ((ICommerceModuleInterface) GBCommerceModuleManager.getInstance().getBridgeImplementation()).updateBulletCounterView(((TabBarFullscreenElementView)pHolder.getView()).getViewBulletCounter());
        }

    }
}
