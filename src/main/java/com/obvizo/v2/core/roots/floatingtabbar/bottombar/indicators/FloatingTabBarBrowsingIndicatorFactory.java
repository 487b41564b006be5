/*
 * Maps a browsing element to the indicator that draws it in the floating tab bar. Classic links
 * and bags each choose between a fullscreen menu variant and a bottom bar variant from
 * isOnFullscreenMenu. The other-menu element always gets the bottom other-menu indicator, and
 * every other type yields null. The mode type is only passed on to the superclass.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.indicators;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarBottomOtherMenuIndicator;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenBagClassicLinkIndicator;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.indicators.FloatingTabBarFullscreenClassicLinkIndicator;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Factory for FloatingTabBar elements indicators
 *
 */
public final class FloatingTabBarBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public FloatingTabBarBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        // Stays null unless a case below assigns it, so unmatched input returns null.
        GBBaseBrowsingElementIndicator newIndicator = null;

        // Both guards are needed because switching on a null enum throws NullPointerException.
        if (element == null)
            return null;

        GBBaseBrowsingElementItem.ElementItemType elementItemType = element.getElementItemType();
        if (elementItemType == null)
            return null;

        switch (elementItemType) {
            case GBELEMENT_CLASSIC_LINK:
                // An element of this type that is not a floating tab bar classic link leaves the
                // result null.
                if (element instanceof FloatingTabBarBrowsingElementClassicLink) {
                    FloatingTabBarBrowsingElementClassicLink classicLink = (FloatingTabBarBrowsingElementClassicLink) element;

                    if (classicLink.isOnFullscreenMenu() == true)
                        newIndicator = new FloatingTabBarFullscreenClassicLinkIndicator(classicLink);
                    else
                        newIndicator = new FloatingTabBarBottomClassicLinkIndicator(classicLink);
                }
                break;
            // Bag elements are the same class as classic links here; only the item type picks the
            // bag indicators over the plain ones.
            case GBELEMENT_BAG:
                if (element instanceof FloatingTabBarBrowsingElementClassicLink) {
                    FloatingTabBarBrowsingElementClassicLink classicLink = (FloatingTabBarBrowsingElementClassicLink) element;
                    if (classicLink.isOnFullscreenMenu() == true)
                        newIndicator = new FloatingTabBarFullscreenBagClassicLinkIndicator(classicLink);
                    else
                        newIndicator = new FloatingTabBarBottomBagClassicLinkIndicator(classicLink);
                }
                break;
            case GBELEMENT_TABBAROTHERMENU:
                // No instanceof check here, so an element of another class with this type throws
                // ClassCastException.
                FloatingTabBarBrowsingElementOtherMenuLink otherMenuLink = (FloatingTabBarBrowsingElementOtherMenuLink) element;
                newIndicator = new FloatingTabBarBottomOtherMenuIndicator(otherMenuLink);
                break;
            default:
                break;
        }

        return newIndicator;
    }
}
