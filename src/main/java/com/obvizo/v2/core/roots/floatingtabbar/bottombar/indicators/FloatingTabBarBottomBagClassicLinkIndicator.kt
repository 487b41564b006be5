/*
 * Shows a bag counter bullet on a bottom floating tab bar classic link, building on the classic
 * link indicator. Each method runs the parent's version first and then works on the cell's bullet
 * counter. initCell styles the counter from the UI params. refreshCell, when the commerce module
 * is on, fetches the bag variants through the commerce bridge and then has the bridge update the
 * counter.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.data.commerce.models.GBBagVariant
import com.obvizo.v2.core.roots.BrowsingSettings
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBottomMenuItemView
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

class FloatingTabBarBottomBagClassicLinkIndicator : FloatingTabBarBottomClassicLinkIndicator {

    /**
     * Uses the floating tab bar browsing mode when no mode is given.
     */
    constructor(element: FloatingTabBarBrowsingElementClassicLink) : super(element, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR)

    constructor(element: FloatingTabBarBrowsingElementClassicLink, modeType: BrowsingSettings.GBBrowsingModeType) : super(element, modeType)

    override fun initCell(viewHolder: GBRecyclerViewHolder?, params: FloatingTabBarBaseElementUIParams?) {
        super.initCell(viewHolder, params)

        // The holder's view must be a FloatingTabBarBottomMenuItemView or null, since this cast is
        // not a safe cast.
        val view = (viewHolder?.view as FloatingTabBarBottomMenuItemView?)
        // Falls back to 0 when there is no view or no resources.
        val textSize = view?.resources?.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize) ?: 0
        // Without params the counter keeps its previous styling.
        params?.let { view?.viewBulletCounter?.initUI(textSize, it.bulletColor, it.bulletBackgroundColor) }
    }

    override fun refreshCell(viewHolder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?, floatingTabBarParams: FloatingTabBarBaseElementUIParams?, position: Int, bulletNumber: Int) {
        super.refreshCell(viewHolder, adapter, floatingTabBarParams, position, bulletNumber)
        // When the module is off, only the parent refresh runs. The callback ignores the variant
        // list. Its safe cast hands the bridge a null counter when the view is some other type.
        if (GBCommerceModuleManager.getInstance().isModuleActivated)
            // Once the bag variants are known, the bridge refreshes this cell's bullet counter
            (GBCommerceModuleManager.getInstance().bridgeImplementation as ICommerceModuleInterface).getBagVariants { _: List<GBBagVariant>? ->
                (GBCommerceModuleManager.getInstance().bridgeImplementation as ICommerceModuleInterface).updateBulletCounterView((viewHolder?.view as? FloatingTabBarBottomMenuItemView)?.viewBulletCounter)
            }
    }

}
