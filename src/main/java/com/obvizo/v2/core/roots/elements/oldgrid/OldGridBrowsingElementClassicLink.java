/*
 * Parses an old-grid classic link: the icon image, a show-icon flag, and override colours and
 * textures from the "overridable" block. Unlike the swipe variants, it keeps the override textures
 * only as image URL strings taken from the parsed GBSettingsImage objects. All the work happens in
 * the constructor, and the getters expose the results.
 */
package com.obvizo.v2.core.roots.elements.oldgrid;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

public class OldGridBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink {

	private int overridableSelectedBackgroundColor;
	private int overridableBackgroundColor;
	/**
	 * These two texture fields hold only a URL, and stay null when no texture image is parsed.
	 */
	private String overridableIconSelectedTexture;
	private String overridableIconNormalTexture;
	private int overridableIconNormalColor;
	private int overridableIconSelectedColor;
	private GBSettingsImage icon;
	/**
	 * This flag is read with a default of true, but with a null node it keeps the Java default of
	 * false.
	 */
	private boolean overridableShowicon;
	
	public OldGridBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType type) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_OLDGRID, type);
		
		// A null node leaves every field at its Java default: null URLs and icon, 0 colours and a
		// false flag.
		if(jsonNode != null){
			JsonNode iconNode = Settings.getObject(jsonNode, "icon");
			// The icon comes from the nested path icon.image.
			this.icon = new GBSettingsImage(Settings.getObject(iconNode, "image"));
			
			JsonNode overridableNode = Settings.getObject(jsonNode, "overridable");
			this.overridableShowicon = Settings.getBool(overridableNode, "showIcon", true);
			this.overridableSelectedBackgroundColor = Settings.getColor(overridableNode, "selectedBackgroundColor", 0);
			this.overridableBackgroundColor = Settings.getColor(overridableNode, "backgroundColor", 0);
			
			JsonNode overridableIconNode  = Settings.getObject(overridableNode, "icon");
			
			// The URL is copied only when an image object comes back, so a missing texture leaves
			// the field null instead of calling getImageUrl on null.
			GBSettingsImage imageSelectedTexture = Settings.getSettingsImage(overridableIconNode, "selectedTexture");
			if(imageSelectedTexture != null)
				this.overridableIconSelectedTexture = imageSelectedTexture.getImageUrl();
			
			GBSettingsImage imageNormalTexture = Settings.getSettingsImage(overridableIconNode, "normalTexture");
			if(imageNormalTexture != null)
				this.overridableIconNormalTexture = imageNormalTexture.getImageUrl();
			
			// Each icon colour falls back to 0xFFFFFFFF on its own, so giving only normalColor
			// still leaves selectedColor at that default.
			this.overridableIconNormalColor = Settings.getColor(overridableIconNode, "normalColor", 0xFFFFFFFF);
			this.overridableIconSelectedColor = Settings.getColor(overridableIconNode, "selectedColor", 0xFFFFFFFF);		
		}

	}

	public GBSettingsImage getIcon() {
		return icon;
	}

	public int getOverridableIconNormalColor() {
		return overridableIconNormalColor;
	}

	public String getOverridableIconNormalTexture() {
		return overridableIconNormalTexture;
	}

	public int getOverridableIconSelectedColor() {
		return overridableIconSelectedColor;
	}

	public String getOverridableIconSelectedTexture() {
		return overridableIconSelectedTexture;
	}


}
