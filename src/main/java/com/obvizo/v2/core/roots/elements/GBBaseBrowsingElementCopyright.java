package com.obvizo.v2.core.roots.elements;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.data.Settings;

public abstract class GBBaseBrowsingElementCopyright extends GBBaseBrowsingElementItem {

	private String title;
	private GBSettingsFont titleFont;
	
	public GBBaseBrowsingElementCopyright(JsonNode elementNode, String elementId, BrowsingSettings.GBBrowsingModeType gbBrowsingModeType) {
		super(elementNode, ElementItemType.GBELEMENT_COPYRIGHT, elementId, gbBrowsingModeType);
        // With a null node, title and titleFont stay null rather than taking the "" default used
        // for a missing title.
        if (elementNode != null) {
            title = Settings.getString(elementNode, "title", "");
            titleFont = GBSettingsFont.Builder(Settings.getObject(elementNode, "titleFont")).build();
        }
	}

	public String getTitle() {
		return title;
	}

	public GBSettingsFont getTitleFont() {
		return titleFont;
	}

}
