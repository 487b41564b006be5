/*
 * Turns one browsing element into the swipe indicator that displays it: parseElementToIndicator
 * switches on the element's item type, checks the element's swipe class, and wraps it in a new
 * indicator. It overrides the abstract base factory's hook, and the constructor only hands the
 * browsing mode type to that base. Unlike the other modes' factories, the choice for a classic
 * link also depends on settings. The section's sub-section targets are looked up at call time, so
 * an indicator made before the settings change keeps its kind.
 */
package com.obvizo.v2.core.roots.indicators.swipe;

import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementCopyright;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementLogo;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementSeparator;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementShortcuts;
import com.obvizo.v2.core.roots.elements.swipe.SwipeBrowsingElementTitleBreak;
import com.obvizo.v2.core.roots.indicators.AbsBrowsingIndicatorFactory;
import com.obvizo.v2.core.roots.indicators.GBBaseBrowsingElementIndicator;
import com.obvizo.v2.data.Settings;

/**
 * Factory for Swipe elements indicators. A link to a section that has sub-sections (targets)
 * gets the expandable cell, which opens them under the link; other links get the classic cell.
 */
public final class SwipeBrowsingIndicatorFactory extends AbsBrowsingIndicatorFactory {

    public SwipeBrowsingIndicatorFactory(BrowsingSettings.GBBrowsingModeType type) {
        super(type);
    }

    @Override
    protected GBBaseBrowsingElementIndicator parseElementToIndicator(GBBaseBrowsingElementItem element) {
        // Returns null for a null element, a null item type, a type not handled below, or an
        // element whose class does not match its type.
        GBBaseBrowsingElementIndicator newIndicator = null;

        // The null checks must come before the switch, which would throw NullPointerException on a
        // null enum value.
        if (element == null || element.getElementItemType() == null)
            return null;

        switch (element.getElementItemType()) {
            case GBELEMENT_CLASSIC_LINK:
                if (element instanceof SwipeBrowsingElementClassicLink) {
                    // Targets are read on each call using the element's section id. A null result
                    // and an empty array both count as having no sub-sections.
                    String[] subSections = Settings.getGbsettingsSectionsTargets(element.getSectionId());
                    // For example, a section whose targets are two section ids gets the expandable
                    // indicator, while one with a zero-length array gets the classic indicator.
                    if (subSections != null && subSections.length > 0)
                        newIndicator = new SwipeBrowsingEExpandableIndicator((SwipeBrowsingElementClassicLink) element);
                    else
                        newIndicator = new SwipeBrowsingEClassicLinkIndicator((SwipeBrowsingElementClassicLink) element);
                }
                break;
            // Bag elements share the swipe classic link class, and a matching one gets the bag
            // indicator without the targets check.
            case GBELEMENT_BAG:
                if (element instanceof SwipeBrowsingElementClassicLink)
                    newIndicator = new SwipeBrowsingEBagLinkIndicator((SwipeBrowsingElementClassicLink) element);
                break;
            case GBELEMENT_COPYRIGHT:
                if (element instanceof SwipeBrowsingElementCopyright)
                    newIndicator = new SwipeBrowsingECopyrightIndicator((SwipeBrowsingElementCopyright) element);
                break;
            case GBELEMENT_LOGIN:
                if (element instanceof SwipeBrowsingElementLogin)
                    newIndicator = new SwipeBrowsingELoginIndicator((SwipeBrowsingElementLogin) element);
                break;
            case GBELEMENT_LOGO:
                if (element instanceof SwipeBrowsingElementLogo)
                    newIndicator = new SwipeBrowsingELogoIndicator((SwipeBrowsingElementLogo) element);
                break;
            case GBELEMENT_SEPARATOR:
                if (element instanceof SwipeBrowsingElementSeparator)
                    newIndicator = new SwipeBrowsingESeparatorIndicator((SwipeBrowsingElementSeparator) element);
                break;
            case GBELEMENT_SHORTCUTS:
                if (element instanceof SwipeBrowsingElementShortcuts)
                    newIndicator = new SwipeBrowsingEShortcutsIndicator((SwipeBrowsingElementShortcuts) element);
                break;
            // Among the factories here, only this one handles title breaks. Other types not listed
            // give null.
            case GBELEMENT_TITLEBREAK:
                if (element instanceof SwipeBrowsingElementTitleBreak)
                    newIndicator = new SwipeBrowsingETitleBreakIndicator((SwipeBrowsingElementTitleBreak) element);
                break;
            default:
                break;
        }

        return newIndicator;
    }
}
