package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementCopyright;

/**
 * Copyright element of the swipe menu: a title with its font.
 * Everything is read by the base class.
 */
public class SwipeBrowsingElementCopyright extends GBBaseBrowsingElementCopyright {

    public SwipeBrowsingElementCopyright(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }
}
