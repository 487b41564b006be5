/*
 * Builds a title-break menu element, with its type fixed to GBELEMENT_TITLEBREAK, and reads a
 * title, a background color, a title font and a cell height from the node.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementTitleBreak extends GBBaseBrowsingElementItem {
    private String title;
    private int backgroundColor;
    private GBSettingsFont titleFont;
    private int cellHeight;

    public GBBaseBrowsingElementTitleBreak(JsonNode jsonNodeLink, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNodeLink, ElementItemType.GBELEMENT_TITLEBREAK, elementId, gbBrowsingModeType);
        // With a null node, the title and font stay null and the color and height stay 0.
        // Otherwise, missing keys are read with an empty title, a transparent background and a
        // cell height of 44 passed as the fallbacks.
        if (jsonNodeLink != null) {
            title = Settings.getString(jsonNodeLink, "title", "");
            backgroundColor = Settings.getColor(jsonNodeLink, "backgroundColor", Color.TRANSPARENT);
            titleFont = GBSettingsFont.Builder(Settings.getObject(jsonNodeLink, "titleFont")).build();
            cellHeight = Settings.getDimension(jsonNodeLink, "cellHeight", 44, true);
        }
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public String getTitle() {
        return title;
    }

    public GBSettingsFont getTitleFont() {
        return titleFont;
    }
}
