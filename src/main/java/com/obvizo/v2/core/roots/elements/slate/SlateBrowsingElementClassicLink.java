package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Classic link (or bag link) of the slate menu. A slate row shows only a title, so the title, the
 * override flag, the overridable title font and the bullet colours read by the base class are all
 * it needs.
 */
public class SlateBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	public SlateBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType type) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE, type);
	}
}
