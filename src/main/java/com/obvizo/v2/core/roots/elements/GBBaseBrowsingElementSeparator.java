/*
 * Builds a separator menu element, with its type fixed to GBELEMENT_SEPARATOR, and reads a line
 * color and height from the node.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementSeparator extends GBBaseBrowsingElementItem {
    private int color, height;

    public GBBaseBrowsingElementSeparator(JsonNode jsonNodeLink, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
        super(jsonNodeLink, ElementItemType.GBELEMENT_SEPARATOR, elementId, gbBrowsingModeType);
        // A null node leaves both color and height at 0. A node that lacks these keys is read with
        // transparent and 1 passed as the fallbacks.
        if (jsonNodeLink != null) {
            color = Settings.getColor(jsonNodeLink, "color", Color.TRANSPARENT);
            height = Settings.getDimension(jsonNodeLink, "height", 1, true);
        }
    }

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }
}
