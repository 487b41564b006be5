/*
 * A tab-bar classic link whose icon, title, override flag and override styling are parsed by
 * generateUIParams from the node held by the base class. Parsing runs in the constructor and runs
 * again whenever setOnFullscreenMenu changes the fullscreen-menu flag, which rebuilds every parsed
 * field. The factory sets that flag right after construction to mark the link as shown on the bar
 * or placed inside the fullscreen menu.
 */
package com.obvizo.v2.core.roots.elements.tabbar;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsFont;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.core.roots.BrowsingSettings;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementClassicLink;
import com.obvizo.v2.core.roots.elements.GBBaseBrowsingElementItem;
import com.obvizo.v2.data.Settings;

public class TabBarBrowsingElementClassicLink extends GBBaseBrowsingElementClassicLink implements ITabBarElementValidation{

	private int overridableSelectedBackgroundcolor;
	private int overridableBackgroundcolor;
	private GBIconImage overridableIconSelectedTexture;
	private GBIconImage overridableIconNormalTexture;
	private int overridableIconNormalcolor;
	private int overridableIconSelectedcolor;
	private GBIconImage icon;
	private String title;
	private GBSettingsFont overridableTitleFont;
	private GBSettingsImage overridableSelectedBackgroundimage;
	private boolean isOverride;
    /**
     * The flag starts false and changes only through setOnFullscreenMenu.
     */
    private boolean isOnFullscreenMenu =false;
	
	public TabBarBrowsingElementClassicLink(JsonNode jsonNode, String elementId, GBBaseBrowsingElementItem.ElementItemType type) {
		super(jsonNode, elementId, BrowsingSettings.GBBrowsingModeType.BROWSING_MODE_TABBAR, type);
		// Parsing reads the node through the base's getJsonNode, so it must run after super has
		// taken the node.
		generateUIParams();
	}
	
	private void generateUIParams(){
		// Unlike the other modes, the icon is built from the whole "icon" object as a GBIconImage,
		// and the title defaults to an empty string.
		this.icon = new GBIconImage(Settings.getObject(getJsonNode(), "icon"));
		this.title = Settings.getString(getJsonNode(), "title", "");
		this.isOverride = Settings.getBool(getJsonNode(), "isOverride", false);
		
		JsonNode overridableNode = Settings.getObject(getJsonNode(), "overridable");
		// The title font is built from the "titleFont" child through GBSettingsFont's builder.
		this.overridableTitleFont = GBSettingsFont.Builder(Settings.getObject(overridableNode, "titleFont")).build();
		this.overridableSelectedBackgroundcolor = Settings.getColor(overridableNode, "selectedBackgroundColor", 0);
		this.overridableBackgroundcolor = Settings.getColor(overridableNode, "backgroundColor", 0);
		this.overridableSelectedBackgroundimage = Settings.getSettingsImage(overridableNode, "selectedBackgroundImage");
		
		JsonNode overridableIconNode  = Settings.getObject(overridableNode, "icon");
		// Both textures are always created with new, even when the key is absent, so their getters
		// never return null once parsing has run.
		this.overridableIconNormalTexture = new GBIconImage(Settings.getObject(overridableIconNode, "normalTexture"));
		this.overridableIconSelectedTexture = new GBIconImage(Settings.getObject(overridableIconNode, "selectedTexture"));
		
		this.overridableIconNormalcolor = Settings.getColor(overridableIconNode, "normalColor", 0xFFFFFFFF);
		// The selected colour defaults to the normal colour just read. For example, normalColor
		// 0xFF00FF00 with no selectedColor makes both colours 0xFF00FF00, and no colours at all
		// makes both 0xFFFFFFFF.
		this.overridableIconSelectedcolor = Settings.getColor(overridableIconNode, "selectedColor", overridableIconNormalcolor);
	}

	public GBIconImage getIcon() {
		return icon;
	}

	public int getOverridableBackgroundcolor() {
		return overridableBackgroundcolor;
	}

	public GBIconImage getOverridableIconNormalTexture() {
		return overridableIconNormalTexture;
	}

	public int getOverridableIconNormalcolor() {
		return overridableIconNormalcolor;
	}

	public GBIconImage getOverridableIconSelectedTexture() {
		return overridableIconSelectedTexture;
	}

	public int getOverridableIconSelectedcolor() {
		return overridableIconSelectedcolor;
	}

	public int getOverridableSelectedBackgroundcolor() {
		return overridableSelectedBackgroundcolor;
	}

	public GBSettingsImage getOverridableSelectedBackgroundimage() {
		return overridableSelectedBackgroundimage;
	}
	

	@Override
	public boolean isOnFullscreenMenu() {
		return isOnFullscreenMenu;
	}

	public boolean isOverride() {
		return isOverride;
	}

	@Override
	public void setOnFullscreenMenu(boolean isOnFullscreenMenu) {
		// Reparsing happens only on a real change, so passing the current value does nothing. For
		// example, the constructor leaves the flag false, and when the factory then passes true,
		// the flag flips and every field is rebuilt.
		if(isOnFullscreenMenu != this.isOnFullscreenMenu){
			this.isOnFullscreenMenu = isOnFullscreenMenu;
			generateUIParams();
		}
	}

}
