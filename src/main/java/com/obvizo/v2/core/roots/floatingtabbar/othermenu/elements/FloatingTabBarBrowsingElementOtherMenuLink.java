package com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements.FloatingTabBarBrowsingElementClassicLink;

/**
 * The last tab of the floating bar when there are more elements than tabs: it opens the fullscreen
 * "others" menu instead of a section. It reads the "otherMenu" node of the floating tab bar
 * elements (title, icon, overridable styling) like a classic link, and is always drawn in the bar.
 */
public class FloatingTabBarBrowsingElementOtherMenuLink extends FloatingTabBarBrowsingElementClassicLink {

    public FloatingTabBarBrowsingElementOtherMenuLink(JsonNode jsonNode, String elementId) {
        super(jsonNode, elementId, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU);
    }
}
