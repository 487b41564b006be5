package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementTitleBreak;

/**
 * Title break element of the swipe menu: a section title between the menu links.
 * Everything is read by the base class.
 */
public class SwipeBrowsingElementTitleBreak extends GBBaseBrowsingElementTitleBreak {

    public SwipeBrowsingElementTitleBreak(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }
}
