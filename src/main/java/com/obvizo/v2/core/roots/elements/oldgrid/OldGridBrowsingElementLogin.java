package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;

/**
 * Login element of the old grid menu: icon, title and colour shown in place of the user profile.
 * Everything is read by the base class.
 */
public class OldGridBrowsingElementLogin extends GBBaseBrowsingElementLogin {

    public OldGridBrowsingElementLogin(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID);
    }
}
