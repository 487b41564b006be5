package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementCopyright;

/**
 * Copyright element of the slate menu: a title with its font.
 * Everything is read by the base class.
 */
public class SlateBrowsingElementCopyright extends GBBaseBrowsingElementCopyright {

    public SlateBrowsingElementCopyright(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }
}
