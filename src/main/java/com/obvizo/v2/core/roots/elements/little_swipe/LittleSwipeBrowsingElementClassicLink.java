/*
 * Reads a swipe-mode classic link's icon and its optional "overridable" styling from the JSON
 * node, on top of what the shared classic-link base parses. The constructor does all the reading
 * once, and the getters then return the stored values. With a null node every field keeps its Java
 * default: null images and zero colours.
 */
package com.obvizo.v2.core.roots.elements.little_swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

public class LittleSwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	/**
	 * Background colours from the "overridable" object are read with a default of 0, while the two
	 * icon colours below use 0xFFFFFFFF as their default.
	 */
	private int overridableSelectedBackgroundColor;
	private int overridableBackgroundColor;
	private GBSettingsImage overridableIconSelectedTexture;
	private GBSettingsImage overridableIconNormalTexture;
	private int overridableIconNormalColor;
	private int overridableIconSelectedColor;
	private GBSettingsImage icon;
	
	public LittleSwipeBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType type) {
		// The base receives the swipe browsing mode, the same mode the plain swipe link passes.
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, type);
		
		// A null node skips all parsing, so the getters then return null or 0.
		if(jsonNode != null){
			JsonNode iconNode = Settings.getObject(jsonNode, "icon");
			// The icon image sits at the nested path icon.image, so the "icon" object is fetched
			// first and its "image" child is wrapped.
			this.icon = new GBSettingsImage(Settings.getObject(iconNode, "image"));
			
			JsonNode overridableNode = Settings.getObject(jsonNode, "overridable");
			this.overridableSelectedBackgroundColor = Settings.getColor(overridableNode, "selectedBackgroundColor", 0);
			this.overridableBackgroundColor = Settings.getColor(overridableNode, "backgroundColor", 0);
			
			// Icon overrides sit one level deeper, under overridable.icon, so this lookup goes
			// through overridableNode rather than the root node.
			JsonNode overridableIconNode  = Settings.getObject(overridableNode, "icon");
			this.overridableIconSelectedTexture = Settings.getSettingsImage(overridableIconNode, "selectedTexture");
			this.overridableIconNormalTexture = Settings.getSettingsImage(overridableIconNode, "normalTexture");
			this.overridableIconNormalColor = Settings.getColor(overridableIconNode, "normalColor",0xFFFFFFFF);
			this.overridableIconSelectedColor = Settings.getColor(overridableIconNode, "selectedColor",0xFFFFFFFF);		
		}

	}

	public GBSettingsImage getIcon() {
		return icon;
	}

	public int getOverridableBackgroundColor() {
		return overridableBackgroundColor;
	}


	public int getOverridableIconNormalColor() {
		return overridableIconNormalColor;
	}

	public int getOverridableIconSelectedColor() {
		return overridableIconSelectedColor;
	}

	public int getOverridableSelectedBackgroundColor() {
		return overridableSelectedBackgroundColor;
	}

}
