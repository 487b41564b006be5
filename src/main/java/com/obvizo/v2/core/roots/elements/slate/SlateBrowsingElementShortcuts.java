package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementShortcuts;

/**
 * Shortcuts element of the slate menu: a row of small links, each with an icon and a title.
 * Everything is read by the base class.
 */
public class SlateBrowsingElementShortcuts extends GBBaseBrowsingElementShortcuts {

    public SlateBrowsingElementShortcuts(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }
}
