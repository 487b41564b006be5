package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

/**
 * Separator element of the swipe menu: a coloured line of a given height.
 * Everything is read by the base class.
 */
public class SwipeBrowsingElementSeparator extends GBBaseBrowsingElementSeparator {

    public SwipeBrowsingElementSeparator(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }
}
