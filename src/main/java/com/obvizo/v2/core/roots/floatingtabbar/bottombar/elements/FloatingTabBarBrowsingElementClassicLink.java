/*
 * Reads a floating tab bar classic link's display data from the JSON node held by the base class:
 * its icon, title and override flag, plus an "overridable" block with a title font, background
 * colors and image, and normal and selected icon textures and colors. The constructor hands the
 * node to the superclass with the floating tab bar browsing mode, then parses it into fields.
 * Changing the fullscreen menu flag through setOnFullscreenMenu parses the node again and rebuilds
 * every parsed object. The getters only return what the last parse stored.
 */
package com.obvizo.v2.core.roots.floatingtabbar.bottombar.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

/**
 * Classic Link element for the FloatingTabBar browsing mode
 *
 */
public class FloatingTabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink implements IFloatingTabBarElementValidation {
    /**
     * Keys looked up in the element node, in its "overridable" object, or in the "icon" object
     * nested inside "overridable".
     */
    private final String JSON_KEY_ICON = "icon";
    private final String JSON_KEY_TITLE = "title";

    private final String JSON_KEY_ISOVERRIDE = "isOverride";
    private final String JSON_KEY_TITLEFONT = "titleFont";
    private final String JSON_KEY_SELECTEDCOLOR = "selectedColor";
    private final String JSON_KEY_NORMALCOLOR = "normalColor";
    private final String JSON_KEY_SELECTEDTEXTURE = "selectedTexture";
    private final String JSON_KEY_NORMALTEXTURE = "normalTexture";
    private final String JSON_KEY_SELECTEDBACKGROUNDCOLOR = "selectedBackgroundColor";
    private final String JSON_KEY_SELECTEDBACKGROUNDIMAGE = "selectedBackgroundImage";
    private final String JSON_KEY_BACKGROUNDCOLOR = "backgroundColor";

    private GBIconImage icon; ///< icon data for the classic link
    private String title; ///< A string title
    private boolean isOnFullscreenMenu; ///< A boolean telling if the classic link is on the fullscreen menu or not

    private boolean isOverride; ///< A boolean telling if we have to use global tabbar styling or not

    /**
     * Styling read from the "overridable" object; the two background colors are parsed with 0 as
     * their fallback value.
     */
    private GBSettingsFont overridableTitleFont;
    private int overridableSelectedBackgroundColor;
    private int overridableBackgroundColor;
    private int overridableIconNormalColor;
    private int overridableIconSelectedColor;
    private GBIconImage overridableIconNormalTexture;
    private GBIconImage overridableIconSelectedTexture;
    private GBSettingsImage overridableSelectedBackgroundImage;

    /**
     * Base constructor
     */
    public FloatingTabBarBrowsingElementClassicLink(JsonNode tabbarNode, String referalLinkValue, GBBaseBrowsingElementItem.ElementItemType type) {
        // generateUIParams reads through getJsonNode, so it runs only after the superclass
        // constructor has received the node.
        super(tabbarNode, referalLinkValue, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_FLOATINGTABBAR, type);
        generateUIParams();
    }

    /**
     * Parse Data nodes and generate required objects to work with
     */
    private final void generateUIParams() {
        // The title falls back to an empty string and isOverride to false when no value is read.
        this.icon = new GBIconImage(Settings.getObject(this.getJsonNode(), JSON_KEY_ICON));
        this.title = Settings.getString(this.getJsonNode(), JSON_KEY_TITLE, "");
        this.isOverride = Settings.getBool(this.getJsonNode(), JSON_KEY_ISOVERRIDE, false);

        // The "overridable" key is written inline rather than held in a constant like the other
        // keys.
        JsonNode generalOverridableNode = Settings.getObject(this.getJsonNode(), "overridable");
        this.overridableTitleFont = GBSettingsFont.Builder(Settings.getObject(generalOverridableNode,
                JSON_KEY_TITLEFONT)).build();
        this.overridableSelectedBackgroundColor = Settings.getColor(generalOverridableNode, JSON_KEY_SELECTEDBACKGROUNDCOLOR, 0);
        this.overridableBackgroundColor = Settings.getColor(generalOverridableNode, JSON_KEY_BACKGROUNDCOLOR, 0);
        this.overridableSelectedBackgroundImage = Settings.getSettingsImage(generalOverridableNode, JSON_KEY_SELECTEDBACKGROUNDIMAGE);

        // Icon textures and colors come from a second level of nesting: overridable, then icon.
        JsonNode generalOverridableIconNode = Settings.getObject(generalOverridableNode, JSON_KEY_ICON);

        this.overridableIconNormalTexture = new GBIconImage(Settings.getObject(generalOverridableIconNode, JSON_KEY_NORMALTEXTURE));
        this.overridableIconSelectedTexture = new GBIconImage(Settings.getObject(generalOverridableIconNode, JSON_KEY_SELECTEDTEXTURE));
        // The selected color falls back to the normal color, which itself falls back to white, so
        // this line must run first. If only normalColor is given, selected uses the same color; if
        // neither is given, both are white.
        this.overridableIconNormalColor = Settings.getColor(generalOverridableIconNode, JSON_KEY_NORMALCOLOR, Color.WHITE);
        this.overridableIconSelectedColor = Settings.getColor(generalOverridableIconNode, JSON_KEY_SELECTEDCOLOR, this.overridableIconNormalColor);
    }

    public final GBIconImage getIcon() {
        return this.icon;
    }

    public final int getOverridableBackgroundColor() {
        return overridableBackgroundColor;
    }

    public final int getOverridableIconNormalColor() {
        return overridableIconNormalColor;
    }

    public final GBIconImage getOverridableIconNormalTexture() {
        return overridableIconNormalTexture;
    }

    public final int getOverridableIconSelectedColor() {
        return overridableIconSelectedColor;
    }

    public final GBIconImage getOverridableIconSelectedTexture() {
        return overridableIconSelectedTexture;
    }

    public final int getOverridableSelectedBackgroundColor() {
        return overridableSelectedBackgroundColor;
    }

    public final GBSettingsImage getOverridableSelectedBackgroundImage() {
        return overridableSelectedBackgroundImage;
    }

    @Override
    public boolean isOnFullscreenMenu() {
        return isOnFullscreenMenu;
    }

    public final boolean isOverride() {
        return this.isOverride;
    }

    @Override
    public void setOnFullscreenMenu(boolean isOnFullscreenMenu) {
        // Parsing runs again only when the flag actually changes, so setting the same value twice
        // does nothing.
        if (this.isOnFullscreenMenu != isOnFullscreenMenu) {
            this.isOnFullscreenMenu = isOnFullscreenMenu;
            generateUIParams();
        }
    }
}
