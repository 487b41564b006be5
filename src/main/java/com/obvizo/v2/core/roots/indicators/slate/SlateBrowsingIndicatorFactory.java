/*
 * Turns one browsing element into the slate indicator that displays it: parseElementToIndicator
 * switches on the element's item type, checks the element's class, and wraps it in a new
 * indicator. It overrides the abstract base factory's hook, and the constructor only hands the
 * browsing mode type to that base. Compared with the old grid factory it adds separators, and it
 * leaves title breaks unhandled.
 */
package com.obvizo.v2.core.roots.indicators.slate;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.slate.SlateBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;

/**
 * Factory for Slate elements indicators.
 */
public final class SlateBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public SlateBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        // Returns null for a null element, a null item type, a type not handled below, or an
        // element whose class does not match its type.
        GBBaseBrowsingElementIndicator newIndicator = null;

        // Both null checks come before the switch, since switching on a null enum throws
        // NullPointerException.
        if (element == null || element.getElementItemType() == null)
            return null;

        switch (element.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                // A failed instanceof test leaves newIndicator null, so a mismatched element gives
                // null instead of a ClassCastException.
                if (element instanceof SlateBrowsingElementClassicLink)
                    newIndicator = new SlateBrowsingEClassicLinkIndicator((SlateBrowsingElementClassicLink) element);
                break;
            // Bag elements share the slate classic link class, and the item type alone chooses the
            // bag indicator.
            case GBELEMENT_BAG:
                if (element instanceof SlateBrowsingElementClassicLink)
                    newIndicator = new SlateBrowsingEBagLinkIndicator((SlateBrowsingElementClassicLink) element);
                break;
            case GBELEMENT_COPYRIGHT:
                if (element instanceof SlateBrowsingElementCopyright)
                    newIndicator = new SlateBrowsingECopyrightIndicator((SlateBrowsingElementCopyright) element);
                break;
            case GBELEMENT_LOGIN:
                // Login and separator are checked against the shared base element classes rather
                // than slate subclasses, so any element extending those bases is accepted here.
                if (element instanceof GBBaseBrowsingElementLogin)
                    newIndicator = new SlateBrowsingELoginIndicator((GBBaseBrowsingElementLogin) element);
                break;
            case GBELEMENT_LOGO:
                if (element instanceof SlateBrowsingElementLogo)
                    newIndicator = new SlateBrowsingELogoIndicator((SlateBrowsingElementLogo) element);
                break;
            case GBELEMENT_SEPARATOR:
                if (element instanceof GBBaseBrowsingElementSeparator)
                    newIndicator = new SlateBrowsingESeparatorIndicator((GBBaseBrowsingElementSeparator) element);
                break;
            case GBELEMENT_SHORTCUTS:
                if (element instanceof SlateBrowsingElementShortcuts)
                    newIndicator = new SlateBrowsingEShortcutIndicator((SlateBrowsingElementShortcuts) element);
                break;
            // GBELEMENT_TITLEBREAK and any other unlisted type reach here and give null.
            default:
                break;
        }

        return newIndicator;
    }
}
