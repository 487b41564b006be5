/*
 * Builds GBNavbarElement objects in code rather than from JSON, for the action sheet's cancel row
 * and the navbar's more button. Each is styled from the section's NavbarSettings, and both leave
 * type, link navigation and title unset.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import com.obvizo.v2.core.common.navbar.NavbarSettings;

/**
 * Generate Navbar Element used for UI
 *
 */
public abstract class GBElementGenerator {

    /**
     * Generate navbar element for "cancel" ActionSheet button
     *
     * @param sectionId
     *
     * @return
     */
    public static GBNavbarElement generateActionSheetCancelElement(String sectionId) {
        // Only colours and font are set, because iniUICancelButton supplies its own close icon and
        // cancel text; icon and title stay null.
        GBNavbarElement actionSheetElement = new GBNavbarElement();
        actionSheetElement.setIconColor(NavbarSettings.getGbsettingsSectionsNavbarToolbarIconcolor(sectionId));
        actionSheetElement.setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarToolbarBackgroundcolor(sectionId));
        actionSheetElement.setTitleFont(NavbarSettings.getGbsettingsSectionsNavbarToolbarTitlefont(sectionId));
        return actionSheetElement;
    }

    /**
     * Generate navbar element for "more" button
     *
     * @param sectionId
     *
     * @return
     */
    public static GBNavbarElement generateNavbarOtherElement(String sectionId) {
        // Only the icon image and its tint are set; background colour stays 0 and title font null.
        GBNavbarElement actionElement = new GBNavbarElement();
        actionElement.setIcon(NavbarSettings.getGbsettingsSectionsNavbarMorebuttonIconImage(sectionId));
        actionElement.setIconColor(NavbarSettings.getGbsettingsSectionsNavbarMorebuttonIconcolor(sectionId));
        return actionElement;
    }
}
