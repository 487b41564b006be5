package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;

/**
 * Logo element of the slate menu: an image, or a title with its font.
 * Everything is read by the base class.
 */
public class SlateBrowsingElementLogo extends GBBaseBrowsingElementLogo {

    public SlateBrowsingElementLogo(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE);
    }
}
