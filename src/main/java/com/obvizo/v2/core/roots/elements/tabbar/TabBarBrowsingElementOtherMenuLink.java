package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * The last tab of the bottom bar when there are more elements than tabs: it opens the fullscreen
 * "others" menu instead of a section. It reads the "otherMenu" node of the tab bar elements (title,
 * icon, overridable styling) like a classic link, and is always drawn in the bottom bar.
 */
public class TabBarBrowsingElementOtherMenuLink extends TabBarBrowsingElementClassicLink {

	public TabBarBrowsingElementOtherMenuLink(JsonNode jsonNode, String elementId) {
		super(jsonNode, elementId, GBBaseBrowsingElementItem.ElementItemType.GBELEMENT_TABBAROTHERMENU);
	}
}
