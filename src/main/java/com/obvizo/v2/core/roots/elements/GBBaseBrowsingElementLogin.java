/*
 * Builds a login menu element from a JSON node, with its type fixed to GBELEMENT_LOGIN, and reads
 * an icon image, a title and a color on top of the shared fields.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementLogin extends GBBaseBrowsingElementItem {
    private GBSettingsImage icon;
    private String title;
    private int color;

    public GBBaseBrowsingElementLogin(JsonNode jsonNode, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNode, ElementItemType.GBELEMENT_LOGIN, elementId, gbBrowsingModeType);
        // With a null node, the icon and title stay null and the color stays 0 rather than white.
        if (jsonNode != null) {

            JsonNode iconNode = Settings.getObject(jsonNode, "icon");
            // The image sits one level down, under icon.image, not directly on the element node.
            icon = new GBSettingsImage(Settings.getObject(iconNode, "image"));
            title = Settings.getString(jsonNode, "title", "");
            color = Settings.getColor(jsonNode, "color", Color.WHITE);
        }
    }

    public int getColor() {
        return color;
    }

    public GBSettingsImage getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
