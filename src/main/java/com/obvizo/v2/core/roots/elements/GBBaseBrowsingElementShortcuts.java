/*
 * Builds a shortcuts menu element together with the ordered list of shortcut links it holds, each
 * link an ElementShortcutLink with its own title and icon. The constructor reads the icon color
 * and title font first. It then walks the linksOrder array and looks up each entry by its text in
 * the links object, so linksOrder sets the display order and links supplies the content.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class GBBaseBrowsingElementShortcuts extends GBBaseBrowsingElementItem {
    private GBSettingsFont titleFont;
    private List listLinks;
    private int iconColor;

    public GBBaseBrowsingElementShortcuts(JsonNode jsonNodeShortcuts, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNodeShortcuts, ElementItemType.GBELEMENT_SHORTCUTS, elementId, gbBrowsingModeType);
        if (jsonNodeShortcuts != null) {
            iconColor = Settings.getColor(jsonNodeShortcuts, "iconColor", Color.WHITE);
            JsonNode titleJsonNode = Settings.getObject(jsonNodeShortcuts, "titleFont");
            titleFont = GBSettingsFont.Builder(titleJsonNode).build();

            // listLinks stays null when the node is null. Otherwise it is at least an empty list,
            // and it stays empty unless both links and linksOrder are present.
            listLinks = new ArrayList();
            JsonNode linksJsonNodes = Settings.getObject(jsonNodeShortcuts, "links");
            JsonNode linksOrderJsonNodes = Settings.getObject(jsonNodeShortcuts, "linksOrder");

            if (linksJsonNodes != null && linksOrderJsonNodes != null) {
                Iterator i = linksOrderJsonNodes.iterator();
                while (i.hasNext()) {
                    // Example: linksOrder ["b","a"] with links {"a":...,"b":...} yields the link
                    // for b, then the link for a. A key repeated in linksOrder adds a link for
                    // that entry twice.
                    listLinks.add(new ElementShortcutLink(Settings.getObject(linksJsonNodes, ((JsonNode) i.next()).asText()), gbBrowsingModeType));
                }
            }
        }
    }

    public int getIconColor() {
        return iconColor;
    }

    public List getListLinks() {
        return listLinks;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }

    /**
     * A non-static inner class, so each link is created through an enclosing shortcuts element.
     * Every link reuses the GBELEMENT_SHORTCUTS type and an empty element id.
     */
    public class ElementShortcutLink extends GBBaseBrowsingElementItem {
        private String title;
        private GBSettingsImage icon;

        public ElementShortcutLink(JsonNode jsonNodeLink, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
            super(jsonNodeLink, ElementItemType.GBELEMENT_SHORTCUTS, "", gbBrowsingModeType);
            if (jsonNodeLink != null) {
                JsonNode iconJsonNode = Settings.getObject(jsonNodeLink, "icon");
                icon = new GBSettingsImage(Settings.getObject(iconJsonNode, "image"));
                title = Settings.getString(jsonNodeLink, "title", "");
            }
        }

        public GBSettingsImage getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
