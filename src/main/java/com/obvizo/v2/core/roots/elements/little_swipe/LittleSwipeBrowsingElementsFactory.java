package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Builds the elements of the little swipe menu: links (and bag links), copyright, login and logo.
 */
public class LittleSwipeBrowsingElementsFactory extends AbsElementsFactory {

	private static final String TAG = "LittleSwipeBrowsingElementsFactory";

	public LittleSwipeBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
	}

	/**
	 * A null node, a null type or an id failing isStringNonNull yields null, as do the types the
	 * little swipe menu cannot show.
	 */
	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
		GBBaseBrowsingElementItem newElement = null;
		if (jsonNode != null && type != null && Utils.isStringNonNull(elementId)) {
			switch (type) {
				case GBELEMENT_BAG:
				case GBELEMENT_CLASSIC_LINK:
					newElement = new LittleSwipeBrowsingElementClassicLink(jsonNode, elementId, type);
					break;
				case GBELEMENT_COPYRIGHT:
					newElement = new LittleSwipeBrowsingElementCopyright(jsonNode, elementId);
					break;
				case GBELEMENT_LOGIN:
					newElement = new LittleSwipeBrowsingElementLogin(jsonNode, elementId);
					break;
				case GBELEMENT_LOGO:
					newElement = new LittleSwipeBrowsingElementLogo(jsonNode, elementId);
					break;
				default:
					GBLog.e(TAG, "Error parsing a node to a Element: " + elementId);
					break;
			}
		}
		return newElement;
	}
}
