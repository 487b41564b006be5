package com.obvizo.v2.core.roots.elements.tabbar;

/**
 * Implemented by the tab bar elements that can sit either in the bottom bar or in the fullscreen
 * "others" menu. The elements factory sets the placement; the bottom menu view and the activity
 * read it.
 */
public interface ITabBarElementValidation {

	/**
	 * @return true when the element is shown in the fullscreen menu, false when it is a tab of the
	 * bottom bar
	 */
	boolean isOnFullscreenMenu();

	void setOnFullscreenMenu(boolean isOnFullscreenMenu);
}
