package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.core.roots.floatingtabbar.othermenu.elements.FloatingTabBarBrowsingElementOtherMenuLink;

import java.util.List;

/**
 * Builds the elements of the floating tab bar. As in the tab bar, more than 5 elements do not fit
 * in the bar: the first 4 stay in it, the others move to the fullscreen menu, and an "others"
 * link, read from the "otherMenu" element node, becomes the last tab.
 */
public class FloatingTabBarBrowsingElementsFactory extends AbsElementsFactory {

	private static final String TAG = "FloatingTabBarBrowsingElementsFactory";
	private static final String OTHER_MENU_ELEMENT_ID = "otherMenu";

	private boolean haveFullscreenMenu;
	private FloatingTabBarBrowsingElementOtherMenuLink otherMenuLink = null;

	public FloatingTabBarBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
		validateHaveFullScreen();
	}

	// More than 5 tabs moves the extra ones into a fullscreen menu
	private void validateHaveFullScreen() {
		String[] elementsOrder = BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR);
		haveFullscreenMenu = elementsOrder != null && elementsOrder.length > 5;
	}

	@Override
	public List getRootListElements() {
		List rootLinks = super.getRootListElements();
		// The otherMenu link is appended at most once per reset, after every element of the
		// settings. It always sits in the bar.
		if (haveFullscreenMenu && otherMenuLink == null) {
			JsonNode jsonNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, OTHER_MENU_ELEMENT_ID);
			otherMenuLink = new FloatingTabBarBrowsingElementOtherMenuLink(jsonNode, OTHER_MENU_ELEMENT_ID);
			otherMenuLink.setOnFullscreenMenu(false);
			rootLinks.add(otherMenuLink);
		}
		return rootLinks;
	}

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType type, String elementId) {
		GBBaseBrowsingElementItem newElement = null;
		// A null node, a null type or an id failing isStringNonNull yields null, as do the types
		// the floating tab bar cannot show.
		if (jsonNode != null && type != null && Utils.isStringNonNull(elementId)) {
			switch (type) {
				case GBELEMENT_BAG:
				case GBELEMENT_CLASSIC_LINK:
					newElement = new FloatingTabBarBrowsingElementClassicLink(jsonNode, elementId, type);
					break;
				default:
					GBLog.e(TAG, "Error parsing a node to a Element: " + elementId);
					break;
			}
		}

		if (newElement instanceof IFloatingTabBarElementValidation) {
			// Elements parsed while the root list holds fewer than 4 entries stay in the bar.
			// Later ones move to the fullscreen menu, but only when one exists.
			boolean onFullscreenMenu = haveFullscreenMenu && mListRootElements != null && mListRootElements.size() >= 4;
			((IFloatingTabBarElementValidation) newElement).setOnFullscreenMenu(onFullscreenMenu);
		}
		return newElement;
	}

	@Override
	public void resetData() {
		super.resetData();
		validateHaveFullScreen();
		// Cleared so the next getRootListElements builds and appends a new otherMenu link.
		otherMenuLink = null;
	}
}
