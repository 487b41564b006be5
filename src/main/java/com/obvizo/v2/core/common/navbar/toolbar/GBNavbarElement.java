/*
 * Holds the settings of one navbar, tab or action-sheet button, read from a JSON settings node
 * with section-level NavbarSettings as defaults. The JSON constructor reads top-level keys (id,
 * icon, link, title, type, gradient) and styling keys under custom. ElementType chooses which
 * section defaults apply. The empty constructor leaves every field unset, for elements assembled
 * in code through the setters. The toolbar and bottom-sheet views read the result to choose and
 * draw a button.
 */
package com.obvizo.v2.core.common.navbar.toolbar;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.GBLinkNavigation;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

/**
 * Navbar element. Can be used for Navbar Buttons and Tab button
 *
 */
public class GBNavbarElement {

    private String id;
    /**
     * Null unless the JSON has an icon object or setIcon is called; the views check for null
     * before drawing it.
     */
    private GBSettingsImage icon;
    /**
     * The JSON constructor always assigns a new GBLinkNavigation here; only the empty constructor
     * leaves it null.
     */
    private GBLinkNavigation linkNavigation;
    private String title;
    private int iconColor;
    private boolean displayAsButton;
    private GBSettingsFont titleFont;
    private int backgroundColor;
    /**
     * Never null after the JSON constructor, because getTypeByValue falls back to
     * NAVBAR_ELEMENT_LINK; only the empty constructor leaves it null.
     */
    private NavbarElementType type;
    private GBSettingsGradient gradient;
    private int bulletBackgroundColor;
    private int bulletColor;

    public GBNavbarElement() {

    }

    public GBNavbarElement(JsonNode navbarElementObject, String sectionId, ElementType elementType) {

        id = Settings.getString(navbarElementObject, "id", "");

        JsonNode iconObject = Settings.getObject(navbarElementObject, "icon");
        // Only the image inside the icon object is kept; without an icon object, icon stays null.
        if (iconObject != null) {
            icon = new GBSettingsImage(Settings.getObject(iconObject, "image"));
        }
        linkNavigation = new GBLinkNavigation(Settings.getObject(navbarElementObject,"link"));

        title = Settings.getString(navbarElementObject, "title", "");

        // Every styling value below is read from this custom node, each with its own default.
        JsonNode navbarElementCustomObject = Settings.getObject(navbarElementObject, "custom");

        // Icon color
        iconColor = Settings.getColor(navbarElementCustomObject, "iconColor",
                ( elementType == ElementType.ACTION_SHEET) ?  NavbarSettings.getGbsettingsSectionsNavbarToolbarIconcolor(sectionId) :
                        NavbarSettings.getGbsettingsSectionsNavbarButtoniconcolor(sectionId));

        displayAsButton = Settings.getBool(navbarElementCustomObject, "displayAsButton", false);

        // Title font
        GBSettingsFont defaultFont = (elementType == ElementType.ACTION_SHEET) ?
                NavbarSettings.getGbsettingsSectionsNavbarToolbarTitlefont(sectionId) :
                NavbarSettings.getGbsettingsSectionsNavbarTitlefont(sectionId);

        // The custom titleFont object is combined with defaultFont, which was chosen above by
        // element type, so action-sheet rows default to the toolbar title font and navbar buttons
        // to the navbar title font.
        titleFont = new GBSettingsFont(Settings.getObject(navbarElementCustomObject, "titleFont"), defaultFont);

        // Background color
        backgroundColor = Settings.getColor(navbarElementCustomObject, "backgroundColor",
                ( elementType == ElementType.ACTION_SHEET ) ? NavbarSettings.getGbsettingsSectionsNavbarToolbarBackgroundcolor(sectionId) : Color.TRANSPARENT);

        // An absent or unrecognised type string gives NAVBAR_ELEMENT_LINK, so every element read
        // from JSON has a type.
        type = NavbarElementType.getTypeByValue(Settings.getString(navbarElementObject, "type", ""));

        gradient = new GBSettingsGradient(Settings.getObject(navbarElementObject, "gradient"));

        // Both bullet colours default to transparent; GBToolbarBagActionView passes them to its
        // item counter.
        bulletBackgroundColor = Settings.getColor(navbarElementCustomObject, "bulletBackgroundColor", Color.TRANSPARENT);
        bulletColor = Settings.getColor(navbarElementCustomObject, "bulletColor", Color.TRANSPARENT);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getBulletBackgroundColor() {
        return bulletBackgroundColor;
    }

    public int getBulletColor() {
        return bulletColor;
    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public int getIconColor() {
        return iconColor;
    }

    public GBLinkNavigation getLinkNavigation() {
        return linkNavigation;
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    public NavbarElementType getType() {
        return type;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIcon(GBSettingsImage icon) {
        this.icon = icon;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setLinkNavigation(GBLinkNavigation linkNavigation) {
        this.linkNavigation = linkNavigation;
    }

    public void setTitleFont(GBSettingsFont titleFont) {
        this.titleFont = titleFont;
    }

    /**
     * Chooses the defaults the JSON constructor uses. ACTION_SHEET takes the toolbar icon colour,
     * title font and background colour. NAVBAR takes the navbar button icon colour, the navbar
     * title font and a transparent background.
     */
    public enum ElementType {
        NAVBAR, ACTION_SHEET
    }

    public enum NavbarElementType {
        NAVBAR_ELEMENT_LINK("GBNavBarElementTypeLink"),
        NAVBAR_ELEMENT_PROFILE("GBNavBarElementTypeLogin"),
        NAVBAR_ELEMENT_BAG("GBNavBarElementTypeBag");

        private String typeValue;

        NavbarElementType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }


        /**
         * Matches case-insensitively against the three settings strings. For example,
         * "gbnavbarelementtypebag" gives NAVBAR_ELEMENT_BAG, while "", null or an unknown value
         * gives NAVBAR_ELEMENT_LINK, so the result is never null.
         */
        public static NavbarElementType getTypeByValue(String typeValue) {
            if ( Utils.isStringNonNull(typeValue) ) {
                if ( typeValue.equalsIgnoreCase(NAVBAR_ELEMENT_LINK.getTypeValue())) {
                    return NAVBAR_ELEMENT_LINK;
                } else if ( typeValue.equalsIgnoreCase(NAVBAR_ELEMENT_PROFILE.getTypeValue())) {
                    return NAVBAR_ELEMENT_PROFILE;
                } else if ( typeValue.equalsIgnoreCase(NAVBAR_ELEMENT_BAG.getTypeValue())) {
                    return NAVBAR_ELEMENT_BAG;
                }
            }
            return NAVBAR_ELEMENT_LINK;
        }
    }
}
