/*
 * Abstract base for link-style browsing elements. It reads a title, an override flag and override
 * styling (title font and bullet colours) from the element's settings node, and the item base
 * class handles the rest of the node.
 */
package com.obvizo.v2.core.roots.elements;

import android.graphics.Color;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementClassicLink extends GBBaseBrowsingElementItem {

	private String titleText;
	private boolean isOverridable;
	private GBSettingsFont overridableTitlefont;
    /**
     * Public and mutable. When elementNode is null these colour fields keep the int default 0, not
     * the black and white fallbacks used below.
     */
    public int bulletColor;
    public int bulletBackgroundColor;

	public GBBaseBrowsingElementClassicLink(JsonNode elementNode, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType, ElementItemType elementItemType) {
		super(elementNode, elementItemType, elementId, gbBrowsingModeType);
        // With a null node every field keeps its Java default: null title and font, and false for
        // isOverridable.
        if (elementNode != null) {
            Settings.getObject(elementNode,"link");
            titleText = Settings.getString(elementNode, "title", "");
            isOverridable = Settings.getBool(elementNode, "isOverride", false);
            // The font and both colours are read from the nested overridable node, with
            // Color.BLACK and Color.WHITE passed as the colour defaults.
            JsonNode overridableNode = Settings.getObject(elementNode, "overridable");
            overridableTitlefont = GBSettingsFont.Builder(Settings.getObject(overridableNode, "titleFont")).build();
            bulletBackgroundColor = Settings.getColor(overridableNode, "bulletBackgroundColor", Color.BLACK);
            bulletColor = Settings.getColor(overridableNode, "bulletColor", Color.WHITE);
        }
	}

	public String getTitleText() {
		return titleText;
	}

	public boolean isOverridable() {
		return isOverridable;
	}
	
	public GBSettingsFont getOverridableTitlefont() {
		return overridableTitlefont;
	}
}
