/*
 * Adds a bag badge to the fullscreen menu cell of a classic link. The base class first lays out
 * the icon, title and colors. For an overridable link, this class then styles the cell's bullet
 * counter with the link's bullet colors and a text size taken from a dimension resource. When the
 * commerce module is activated, it asks the commerce bridge for the published bag badge quantity.
 * The callback hands that result to the bridge's refreshBadge for the same counter view.
 */
package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.v2.R
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink
import com.obvizo.v2.core.roots.floatingtabbar.common.FloatingTabBarBaseElementUIParams
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.views.FloatingTabBarFullscreenElementView
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager
import com.obvizo.v2.modules.commerce.interfaces.ICommerceModuleInterface

/**
 * The indicator for **Bag** Browsing Element in Floating Tab Bar.
 */
class FloatingTabBarFullscreenBagClassicLinkIndicator
/**
 * Default constructor.
 *
 * @param link the browsing element modeling the browsing item
 */
(link: FloatingTabBarBrowsingElementClassicLink) : FloatingTabBarFullscreenClassicLinkIndicator(link) {

    // holder must be non-null, since holder!! throws NullPointerException. The badge request is
    // keyed by the counter view's hashCode as a Long, so each cell view gets its own key.
    override fun refreshCell(holder: GBRecyclerViewHolder?, adapter: GBBaseRecyclerAdapter?,
                             params: FloatingTabBarBaseElementUIParams?, position: Int, subPosition: Int) {
        // The base refresh runs first, so the bullet styling below is applied after the base cell
        // refresh.
        super.refreshCell(holder, adapter, params, position, subPosition)
        // A non-overridable link keeps whatever styling the counter had, and only the badge
        // quantity below still updates.
        if ((getObjectData() as FloatingTabBarBrowsingElementClassicLink).isOverridable()) {
            // getDimensionPixelSize gives the text size as whole pixels, rounded from the
            // resource's dimension value.
            val bubbleTextSize = (holder!!.view as FloatingTabBarFullscreenElementView).resources.getDimensionPixelSize(R.dimen.browsing_tabbar_bullet_textsize)
            (holder.view as FloatingTabBarFullscreenElementView).viewBulletCounter.initUI(
                    bubbleTextSize,
                    (getObjectData() as FloatingTabBarBrowsingElementClassicLink).bulletColor,
                    (getObjectData() as FloatingTabBarBrowsingElementClassicLink).bulletBackgroundColor)
        }
        // Bag badge is refreshed through the commerce module bridge
        if (GBCommerceModuleManager.getInstance().isModuleActivated) {
            (GBCommerceModuleManager.getInstance().bridgeImplementation as ICommerceModuleInterface).getPublishedBagBadgeQuantity(
                    (holder!!.view as FloatingTabBarFullscreenElementView).viewBulletCounter.hashCode().toLong()) { list ->
                (GBCommerceModuleManager.getInstance().bridgeImplementation as ICommerceModuleInterface).refreshBadge(
                        (holder.view as FloatingTabBarFullscreenElementView).viewBulletCounter,
                        list)
            }
        }
    }

}
