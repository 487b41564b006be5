package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

/**
 * Builds the elements of the old grid menu: grid links (and bag links), copyright, login, logo
 * and shortcuts.
 */
public class OldGridBrowsingElementsFactory extends AbsElementsFactory {

	private static final String TAG = "OldGridBrowsingElementsFactory";

	public OldGridBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
	}

	/**
	 * A null node, a null type or an id failing isStringNonNull yields null, as do the types the
	 * grid cannot show.
	 */
	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
		GBBaseBrowsingElementItem newElement = null;
		if (jsonNode != null && type != null && Utils.isStringNonNull(elementId)) {
			switch (type) {
				case GBELEMENT_BAG:
				case GBELEMENT_CLASSIC_LINK:
					newElement = new OldGridBrowsingElementClassicLink(jsonNode, elementId, type);
					break;
				case GBELEMENT_COPYRIGHT:
					newElement = new OldGridBrowsingElementCopyright(jsonNode, elementId);
					break;
				case GBELEMENT_LOGIN:
					newElement = new OldGridBrowsingElementLogin(jsonNode, elementId);
					break;
				case GBELEMENT_LOGO:
					newElement = new OldGridBrowsingElementLogo(jsonNode, elementId);
					break;
				case GBELEMENT_SHORTCUTS:
					newElement = new OldGridBrowsingElementShortcuts(jsonNode, elementId);
					break;
				default:
					GBLog.e(TAG, "Error parsing a node to a Element: " + elementId);
					break;
			}
		}
		return newElement;
	}
}
