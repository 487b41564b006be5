/*
 * Holds one displayable entry (title, description, button settings, icon, background image and the
 * GBLinkNavigation it opens), parsed from either a JsonNode or a JSONObject. Both constructors
 * always build the nested icon, background and link objects from whatever the sub-object lookup
 * returns. Those three fields are therefore never null once a non-null dictionary has been parsed.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.data.models.GBIconImage;
import com.obvizo.v2.core.data.models.settings.GBSettingsImage;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * LinkNavigationElement
 */
public class GBLinkNavigationElement implements Serializable {
	
	private String title;
	private String description;
	private String buttonTitle;
	private boolean buttonEnabled;

	private GBIconImage icon;
	private GBLinkNavigation link;
	private GBSettingsImage cellBackgroundImage;
	
	public GBLinkNavigationElement() {
		super();
	}
	
	public GBLinkNavigationElement(JsonNode GBDictionnary) {
		super();
		if (GBDictionnary != null) {
			title = Settings.getString(GBDictionnary, "title", null);
			description = Settings.getString(GBDictionnary, "description", null);
			cellBackgroundImage =  new GBSettingsImage(Settings.getObject(GBDictionnary, "cellBackgroundImage"));
			icon =  new GBIconImage(Settings.getObject(GBDictionnary, "icon"));
			// Defaults to false when the key is absent, whereas the JSONObject constructor treats
			// an absent key as enabled.
			buttonEnabled = Settings.getBool(GBDictionnary, "buttonEnabled", false);
			buttonTitle = Settings.getString(GBDictionnary, "buttonTitle", null);
			link =  new GBLinkNavigation(Settings.getObject(GBDictionnary, "link"));
		}
	}

	public GBLinkNavigationElement(JSONObject GBDictionnary) {
		super();
		if (GBDictionnary != null) {
			// optString without a fallback gives "" for an absent key, so missing text becomes an
			// empty string here rather than null.
			title = GBDictionnary.optString("title");
			description = GBDictionnary.optString("description");
			cellBackgroundImage =  new GBSettingsImage(GBDictionnary.optJSONObject("cellBackgroundImage"));
			icon =  new GBIconImage(GBDictionnary.optJSONObject("icon"));
			// The key is read as an integer: 1 or an absent key means enabled, and any other
			// number means disabled.
			buttonEnabled = GBDictionnary.optInt("buttonEnabled", 1) == 1;
			buttonTitle = GBDictionnary.optString("buttonTitle");
			// optJSONObject returns null when "link" is absent or not an object; GBLinkNavigation
			// then keeps its defaults, which gives a link of type UNKNOWN.
			link =  new GBLinkNavigation(GBDictionnary.optJSONObject("link"));
		}
	}
	
	public String getButtonTitle() {
		return buttonTitle;
	}
	public GBSettingsImage getCellBackgroundImage() {
		return cellBackgroundImage;
	}
	public String getDescription() {
		return description;
	}
	public GBIconImage getIcon() {
		return icon;
	}
	public GBLinkNavigation getLink() {
		return link;
	}
	public String getTitle() {
		return title;
	}
	public boolean isButtonEnabled() {
		return buttonEnabled;
	}
	public void setButtonEnabled(boolean buttonEnabled) {
		this.buttonEnabled = buttonEnabled;
	}
	public void setButtonTitle(String buttonTitle) {
		this.buttonTitle = buttonTitle;
	}
	public void setCellBackgroundImage(GBSettingsImage cellBackgroundImage) {
		this.cellBackgroundImage = cellBackgroundImage;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setIcon(GBIconImage icon) {
		this.icon = icon;
	}
	public void setLink(GBLinkNavigation link) {
		this.link = link;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
