package com.obvizo.v2.core.roots.elements.slate;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementLogin;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementSeparator;

/**
 * Builds the elements of the slate menu: links (and bag links), copyright, login, logo,
 * separators and shortcuts. Login and separator need nothing of their own in slate mode, so they
 * are the base elements as they are.
 */
public class SlateBrowsingElementsFactory extends AbsElementsFactory {

	private static final String TAG = "SlateBrowsingElementsFactory";

	public SlateBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
	}

	/**
	 * A null node, a null type or an id failing isStringNonNull yields null, as do the types the
	 * slate menu cannot show.
	 */
	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
		GBBaseBrowsingElementItem newElement = null;
		if (jsonNode != null && type != null && Utils.isStringNonNull(elementId)) {
			switch (type) {
				case GBELEMENT_BAG:
				case GBELEMENT_CLASSIC_LINK:
					newElement = new SlateBrowsingElementClassicLink(jsonNode, elementId, type);
					break;
				case GBELEMENT_COPYRIGHT:
					newElement = new SlateBrowsingElementCopyright(jsonNode, elementId);
					break;
				case GBELEMENT_LOGIN:
					newElement = new GBBaseBrowsingElementLogin(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE) {
					};
					break;
				case GBELEMENT_LOGO:
					newElement = new SlateBrowsingElementLogo(jsonNode, elementId);
					break;
				case GBELEMENT_SEPARATOR:
					newElement = new GBBaseBrowsingElementSeparator(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SLATE) {
					};
					break;
				case GBELEMENT_SHORTCUTS:
					newElement = new SlateBrowsingElementShortcuts(jsonNode, elementId);
					break;
				default:
					GBLog.e(TAG, "Error parsing a node to a Element: " + elementId);
					break;
			}
		}
		return newElement;
	}
}
