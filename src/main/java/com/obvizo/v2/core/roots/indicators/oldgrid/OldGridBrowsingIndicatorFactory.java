/*
 * Turns one browsing element into the old grid indicator that displays it: parseElementToIndicator
 * switches on the element's item type, checks that the element is the matching old grid class,
 * then wraps it in a new indicator. The method overrides the abstract base factory's hook, and the
 * constructor only hands the browsing mode type to that base. Each call builds a fresh indicator,
 * and nothing is cached or shared between calls.
 */
package com.obvizo.v2.core.roots.indicators.oldgrid;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.oldgrid.OldGridBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Factory for OldGrid elements indicators. The empty cells that fill the last grid page are made
 * by the pager adapter, not here.
 */
public final class OldGridBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public OldGridBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        // Returns null for a null element, a null item type, a type not handled below, or an
        // element whose class does not match its type.
        GBBaseBrowsingElementIndicator newIndicator = null;

        // The null type is checked first because a switch on a null enum value throws
        // NullPointerException instead of reaching default.
        if (element == null || element.getElementItemType() == null)
            return null;

        switch (element.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                // The instanceof test guards the cast, so an element whose class does not match
                // its type yields null rather than a ClassCastException.
                if (element instanceof OldGridBrowsingElementClassicLink)
                    newIndicator = new OldGridBrowsingEClassicLinkIndicator((OldGridBrowsingElementClassicLink) element);
                break;
            // A bag element uses the same classic link class as a plain link. Only its item type
            // picks the bag indicator instead of the classic one.
            case GBELEMENT_BAG:
                if (element instanceof OldGridBrowsingElementClassicLink)
                    newIndicator = new OldGridBrowsingEBagClassicLinkIndicator((OldGridBrowsingElementClassicLink) element);
                break;
            case GBELEMENT_COPYRIGHT:
                if (element instanceof OldGridBrowsingElementCopyright)
                    newIndicator = new OldGridBrowsingECopyrightIndicator((OldGridBrowsingElementCopyright) element);
                break;
            case GBELEMENT_LOGIN:
                if (element instanceof OldGridBrowsingElementLogin)
                    newIndicator = new OldGridBrowsingELoginIndicator((OldGridBrowsingElementLogin) element);
                break;
            case GBELEMENT_LOGO:
                if (element instanceof OldGridBrowsingElementLogo)
                    newIndicator = new OldGridBrowsingELogoIndicator((OldGridBrowsingElementLogo) element);
                break;
            case GBELEMENT_SHORTCUTS:
                if (element instanceof OldGridBrowsingElementShortcuts)
                    newIndicator = new OldGridBrowsingEShortcutsIndicator((OldGridBrowsingElementShortcuts) element);
                break;
            // Separator and title break elements, which other modes display, fall here and give
            // null in the old grid.
            default:
                break;
        }

        return newIndicator;
    }
}
