package com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators

import com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators.FloatingTabBarBottomClassicLinkIndicator
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink

/**
 * The tab of the floating bar that opens the fullscreen "others" menu. It is drawn like any other
 * tab of the bar; a click on it reaches the activity, which shows the menu.
 *
 * @param link the "otherMenu" element
 */
class FloatingTabBarBottomOtherMenuIndicator(link: FloatingTabBarBrowsingElementOtherMenuLink) :
        FloatingTabBarBottomClassicLinkIndicator(link)
