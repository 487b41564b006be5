package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementCopyright;

/**
 * Copyright element of the little swipe menu: a title with its font.
 * Everything is read by the base class.
 */
public class LittleSwipeBrowsingElementCopyright extends GBBaseBrowsingElementCopyright {

    public LittleSwipeBrowsingElementCopyright(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_LITTLE_SWIPE);
    }
}
