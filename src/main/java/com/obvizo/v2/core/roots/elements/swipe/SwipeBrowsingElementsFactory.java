package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Builds the elements of the swipe menu: links (and bag links), copyright, login, logo,
 * separators, shortcuts and title breaks.
 */
public class SwipeBrowsingElementsFactory extends AbsElementsFactory {

	private static final String TAG = "SwipeBrowsingElementsFactory";

	public SwipeBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
	}

	/**
	 * A null node, a null type or an id failing isStringNonNull yields null, as do the types the
	 * swipe menu cannot show.
	 */
	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
		GBBaseBrowsingElementItem newElement = null;
		if (jsonNode != null && type != null && Utils.isStringNonNull(elementId)) {
			switch (type) {
				case GBELEMENT_BAG:
				case GBELEMENT_CLASSIC_LINK:
					newElement = new SwipeBrowsingElementClassicLink(jsonNode, elementId, type);
					break;
				case GBELEMENT_COPYRIGHT:
					newElement = new SwipeBrowsingElementCopyright(jsonNode, elementId);
					break;
				case GBELEMENT_LOGIN:
					newElement = new SwipeBrowsingElementLogin(jsonNode, elementId);
					break;
				case GBELEMENT_LOGO:
					newElement = new SwipeBrowsingElementLogo(jsonNode, elementId);
					break;
				case GBELEMENT_SEPARATOR:
					newElement = new SwipeBrowsingElementSeparator(jsonNode, elementId);
					break;
				case GBELEMENT_SHORTCUTS:
					newElement = new SwipeBrowsingElementShortcuts(jsonNode, elementId);
					break;
				case GBELEMENT_TITLEBREAK:
					newElement = new SwipeBrowsingElementTitleBreak(jsonNode, elementId);
					break;
				default:
					GBLog.e(TAG, "Error parsing a node to a Element: " + elementId);
					break;
			}
		}
		return newElement;
	}
}
