/*
 * Parses a swipe-mode classic link: the icon image, a show-icon flag, and override colours and
 * textures from the "overridable" block. The override textures are kept as full GBSettingsImage
 * objects. Everything is read once in the constructor, and the getters return the stored values. A
 * null node leaves all fields at their Java defaults.
 */
package com.obvizo.v2.core.roots.elements.swipe;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

public class SwipeBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private int overridableSelectedBackgroundColor;
	private int overridableBackgroundColor;
	private GBSettingsImage overridableIconSelectedTexture;
	private GBSettingsImage overridableIconNormalTexture;
	private int overridableIconNormalColor;
	private int overridableIconSelectedColor;
	private GBSettingsImage icon;
	/**
	 * This flag is read with a default of true, yet it stays false when the node is null, because
	 * then the parsing block never runs.
	 */
	private boolean overridableShowicon;
	
	public SwipeBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType type) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_SWIPE, type);
		
		if(jsonNode != null){
			JsonNode iconNode = Settings.getObject(jsonNode, "icon");
			// The icon is taken from icon.image, one object below the root.
			this.icon = new GBSettingsImage(Settings.getObject(iconNode, "image"));
			
			JsonNode overridableNode = Settings.getObject(jsonNode, "overridable");
			this.overridableShowicon = Settings.getBool(overridableNode, "showIcon",true);
			// Both background colours default to 0 when read.
			this.overridableSelectedBackgroundColor = Settings.getColor(overridableNode, "selectedBackgroundColor", 0);
			this.overridableBackgroundColor = Settings.getColor(overridableNode, "backgroundColor", 0);
			
			// Texture and colour overrides for the icon are nested under overridable.icon.
			JsonNode overridableIconNode  = Settings.getObject(overridableNode, "icon");
			this.overridableIconSelectedTexture = Settings.getSettingsImage(overridableIconNode, "selectedTexture");
			this.overridableIconNormalTexture = Settings.getSettingsImage(overridableIconNode, "normalTexture");
			// Each icon colour falls back to 0xFFFFFFFF independently of the other.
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

	/**
	 * This getter returns whether the icon should be shown; the value is false for a link built
	 * from a null node.
	 */
	public boolean isOverridableShowicon() {
		return overridableShowicon;
	}

}
