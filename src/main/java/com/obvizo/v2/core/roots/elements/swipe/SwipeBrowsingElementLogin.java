package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * Login element of the swipe menu: icon, title and colour shown in place of the user profile.
 * Everything is read by the base class.
 */
public class SwipeBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public SwipeBrowsingElementLogin(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE);
    }
}
