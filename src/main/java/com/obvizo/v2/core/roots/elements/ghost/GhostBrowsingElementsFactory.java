package com.obvizo.v2.core.roots.elements.ghost;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Factory of the ghost browsing mode, the root without any menu: it builds no element. The ghost
 * activity has no menu view, so no element may be found for a section there either (opening the
 * first section would otherwise try to select it in the missing menu).
 */
public class GhostBrowsingElementsFactory extends AbsElementsFactory {

	public GhostBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode elementJsonNode, GBBaseBrowsingElementItem.ElementItemType elementType, String elementId) {
		return null;
	}
}
