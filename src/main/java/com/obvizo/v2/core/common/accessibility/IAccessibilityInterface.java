package com.obvizo.v2.core.common.accessibility;

/**
 * Implemented by the activities and fragments that name their screen for accessibility services.
 * GBApplicationLifecycleHandler reads the title when the screen comes to the foreground and has it
 * announced.
 */
public interface IAccessibilityInterface {

    /**
     * @return the title announced when this screen is shown, or null when there is none
     */
    String getScreenTitleForAccessibility();
}
