/*
 * Maps each tab bar element to the indicator that draws it. parseElementToIndicator first switches
 * on the element's type, then checks its concrete class. Classic links and bags read the element's
 * fullscreen flag to choose their indicator, while the others-menu link has a single bottom-bar
 * form. A null element, a null type, an unhandled type or a class mismatch yields null.
 */
package com.obvizo.v2.core.roots.indicators.tabbar;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.tabbar.TabBarBrowsingElementOtherMenuLink;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Factory for TabBar elements indicators: a tab of the bottom bar, or a row of the fullscreen
 * "others" menu, depending on where the element was placed.
 */
public final class TabBarBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public TabBarBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        GBBaseBrowsingElementIndicator newIndicator = null;

        // Checked before the switch, because switching on a null enum throws a
        // NullPointerException.
        if (element == null || element.getElementItemType() == null)
            return null;

        switch (element.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                // The instanceof guards the cast: an element of this type but of another class
                // falls through with null.
                if (element instanceof TabBarBrowsingElementClassicLink) {
                    TabBarBrowsingElementClassicLink classicLink = (TabBarBrowsingElementClassicLink) element;
                    // The placement is read now; the factory builds new indicators after a change.
                    if (classicLink.isOnFullscreenMenu())
                        newIndicator = new TabBarFullscreenClassicLinkIndicator(classicLink);
                    else
                        newIndicator = new TabBarBottomClassicLinkIndicator(classicLink);
                }
                break;
            case GBELEMENT_BAG:
                // Bags are read as classic links too and differ only in the indicators built for
                // them.
                if (element instanceof TabBarBrowsingElementClassicLink) {
                    TabBarBrowsingElementClassicLink classicLink = (TabBarBrowsingElementClassicLink) element;
                    if (classicLink.isOnFullscreenMenu())
                        newIndicator = new TabBarFullscreenBagClassicLinkIndicator(classicLink);
                    else
                        newIndicator = new TabBarBottomBagClassicLinkIndicator(classicLink);
                }
                break;
            case GBELEMENT_TABBAROTHERMENU:
                // This link opens the fullscreen menu, so it has only a bottom-bar indicator and
                // never reads the flag.
                if (element instanceof TabBarBrowsingElementOtherMenuLink) {
                    newIndicator = new TabBarBottomOtherMenuIndicator((TabBarBrowsingElementOtherMenuLink) element);
                }
                break;
            // Any other type, for example a shortcut type, yields null.
            default:
                break;
        }

        return newIndicator;
    }
}
