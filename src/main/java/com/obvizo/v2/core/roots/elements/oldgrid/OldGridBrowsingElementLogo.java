package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogo;

/**
 * Logo element of the old grid menu: an image, or a title with its font.
 * Everything is read by the base class.
 */
public class OldGridBrowsingElementLogo extends GBBaseBrowsingElementLogo {

    public OldGridBrowsingElementLogo(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }
}
