package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;

/**
 * Factory of the browsing modes that show no menu (scratch, and any unknown mode): it builds no
 * element, so every list stays empty and no section is ever found in a menu.
 */
public class DefaultElementsFactory extends AbsElementsFactory {

	public DefaultElementsFactory(BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
		super(gbBrowsingModeType);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode elementJsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		return null;
	}
}
