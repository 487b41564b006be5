/*
 * Builds the tab-bar root elements from JSON and decides which of them move into a fullscreen
 * overflow menu. The constructor and resetData compute haveFullscreenMenu from the tab-bar order
 * node. parseJsonNodeToElement marks each new element as on the bar or in the menu, and
 * getRootListElements adds one "otherMenu" link when the menu exists. resetData clears
 * otherMenuLink so that the next listing adds that link again.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.AbsElementsFactory;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;

import java.util.List;

public class TabBarBrowsingElementsFactory extends AbsElementsFactory{

	/**
	 * This is true when the tab-bar order lists more than five elements, and it is recomputed on
	 * each reset.
	 */
	private boolean haveFullscreenMenu;
	private TabBarBrowsingElementOtherMenuLink otherMenuLink = null;
	private static final String TAG = "TabBarBrowsingElementsFactory";

	public TabBarBrowsingElementsFactory(BrowsingSettings.GBBrowsingModeType type) {
		super(type);
		validateHaveFullScreen();
	}

	// More than 5 tabs moves the extra ones into a fullscreen menu
	private void validateHaveFullScreen(){
		// For example, six order entries set the flag to true, while five or fewer set it to
		// false.
		if(BrowsingSettings.getGBSettingsRootBrowsingElementsorderNode(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR).length > 5){
			haveFullscreenMenu = true;
		}else{
			haveFullscreenMenu = false;
		}
	}
	
	@Override
	public List getRootListElements(){
		List rootlink = super.getRootListElements();
		// The null check adds the menu link only once after construction or after resetData,
		// instead of on every call.
		if(haveFullscreenMenu && otherMenuLink == null){
			JsonNode jsonNode = BrowsingSettings.getGBSettingsRootBrowsingElementNodeById(BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, "otherMenu");
			otherMenuLink = new TabBarBrowsingElementOtherMenuLink(jsonNode, "otherMenu");
			// The menu link itself always sits on the bar, never inside the fullscreen menu it
			// opens.
			otherMenuLink.setOnFullscreenMenu(false);
			rootlink.add(otherMenuLink);
		}

		return rootlink;
	}
	

	@Override
	protected GBBaseBrowsingElementItem parseJsonNodeToElement(JsonNode jsonNode, GBBaseBrowsingElementItem.ElementItemType mType, String mElementId) {
		
		GBBaseBrowsingElementItem newModule = null;
		// A null node, a null type or an id failing isStringNonNull yields null, as do the
		// login, unknown and other types.
		if(jsonNode != null && mType != null && Utils.isStringNonNull(mElementId)){
			switch (mType) {
			case GBELEMENT_BAG:
			case GBELEMENT_CLASSIC_LINK:
				newModule = new TabBarBrowsingElementClassicLink(jsonNode, mElementId, mType);
				break;
			case GBELEMENT_LOGIN:
				break;
			case UNKNOWN:
				GBLog.e(TAG,"Error parsing a node to a Element");
				break;
			}
			
		}
		
		// Here only tab-bar classic links are created with this interface; a null result fails
		// instanceof and is skipped.
		if(newModule instanceof ITabBarElementValidation){
			// The ternary applies to the whole || expression, so the result is true only when a
			// fullscreen menu exists and the root list already holds four or more elements. For
			// example, with the menu present and four listed elements, the new element goes into
			// the menu; with three, it stays on the bar.
			boolean valid = mListRootElements.size() < 4  || !haveFullscreenMenu ? false : true;
			((ITabBarElementValidation)newModule).setOnFullscreenMenu(valid);
		}

		return newModule;
	}
	
	
	@Override
	public void resetData() {
		super.resetData();
		validateHaveFullScreen();
		// Clearing the menu link lets the next getRootListElements call build and add a fresh one,
		// if the recomputed flag still allows it.
		otherMenuLink = null;
	}

}
