package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements;

/**
 * Implemented by the floating tab bar elements that can sit either in the floating bar or in the
 * fullscreen "others" menu. The elements factory sets the placement; the bottom bar view and the
 * indicator factory read it.
 */
public interface IFloatingTabBarElementValidation {

    /**
     * @return true when the element is shown in the fullscreen menu, false when it is a tab of the
     * floating bar
     */
    boolean isOnFullscreenMenu();

    void setOnFullscreenMenu(boolean isOnFullscreenMenu);
}
