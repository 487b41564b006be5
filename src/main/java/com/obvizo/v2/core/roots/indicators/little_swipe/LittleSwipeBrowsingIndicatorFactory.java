/*
 * Turns little swipe menu elements into the indicators that draw them. The base factory, built
 * with the browsing mode type, hands each element to parseElementToIndicator. The item type picks
 * the indicator class, and an instanceof check guards each cast, so an element whose class does
 * not match its type is skipped instead of throwing ClassCastException.
 */
package com.obvizo.v2.core.roots.indicators.little_swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.little_swipe.LittleSwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Factory for LittleSwipe elements indicators.
 */
public final class LittleSwipeBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public LittleSwipeBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        // Returns null for a null element, a null item type, a type not handled below, or an
        // element whose class does not match its type.
        GBBaseBrowsingElementIndicator newIndicator = null;

        // This must run before the switch, because switching on a null enum value throws
        // NullPointerException.
        if (element == null || element.getElementItemType() == null)
            return null;

        switch (element.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                if (element instanceof LittleSwipeBrowsingElementClassicLink)
                    newIndicator = new LittleSwipeBrowsingEClassicLinkIndicator((LittleSwipeBrowsingElementClassicLink) element);
                break;
            // A bag element is built from the same classic link class as a plain link, so only the
            // item type decides between the bag and link indicators.
            case GBELEMENT_BAG:
                if (element instanceof LittleSwipeBrowsingElementClassicLink)
                    newIndicator = new LittleSwipeBrowsingEBagLinkIndicator((LittleSwipeBrowsingElementClassicLink) element);
                break;
            case GBELEMENT_COPYRIGHT:
                if (element instanceof LittleSwipeBrowsingElementCopyright)
                    newIndicator = new LittleSwipeBrowsingECopyrightIndicator((LittleSwipeBrowsingElementCopyright) element);
                break;
            case GBELEMENT_LOGIN:
                if (element instanceof LittleSwipeBrowsingElementLogin)
                    newIndicator = new LittleSwipeBrowsingELoginIndicator((LittleSwipeBrowsingElementLogin) element);
                break;
            case GBELEMENT_LOGO:
                if (element instanceof LittleSwipeBrowsingElementLogo)
                    newIndicator = new LittleSwipeBrowsingELogoIndicator((LittleSwipeBrowsingElementLogo) element);
                break;
            // Any other type, a separator for example, gets no indicator here, so it is not drawn
            // in this menu.
            default:
                break;
        }

        // Null whenever no case above matched or its instanceof check failed.
        return newIndicator;
    }
}
