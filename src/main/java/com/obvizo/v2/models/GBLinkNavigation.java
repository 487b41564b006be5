/*
 * Describes one navigation link read from JSON: what kind of target it opens (a section, category,
 * item, URL or app screen) and the identifiers of that target. Both constructors copy the string
 * fields by key and turn the "type" string into a GBLinkNavigationType through
 * getGBLinkNavigationType, so an absent or unmatched type becomes UNKNOWN. Getters return values
 * as read, except getUrl, which resolves a leading-slash URL against the app base URL through
 * GBLinksManager on each call.
 */
package com.obvizo.v2.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * LinkNavigation
 */
public class GBLinkNavigation implements Serializable {
	
	/**
	 * Filled from the "sectionId" key, whose capitalisation differs from this field's name.
	 */
	private String sectionid;
	
	private String itemId;

	private String itemUrl;

	/**
	 * Kept as the string that was read; callers that need a number must parse it.
	 */
	private String categoryIndex;
	
	private String url;
	private String urlAndroid;	
	
	/**
	 * Stays UNKNOWN when the no-argument constructor is used or a constructor receives a null
	 * dictionary.
	 */
	private GBLinkNavigationType type = GBLinkNavigationType.UNKNOWN;

	/**
	 * Enum list of types of links supported
	 *
	 */
	public enum GBLinkNavigationType {
		
		GBLINK_TYPE_SECTION("GBLinkTypeSection"), 
		GBLINK_TYPE_CATEGORY("GBLinkTypeCategory"), 
		GBLINK_TYPE_ITEM("GBLinkTypeItem"),
		GBLINK_TYPE_HOME("GBLinkTypeHome"),
		GBLINK_TYPE_ACTION_LOGOUT("GBLinkTypeActionLogout"),
		GBLINK_TYPE_ACTION_CALLUS("GBLinkTypeActionCallUs"),
		GBLINK_TYPE_ACTION_SMS("GBLinkTypeActionSMS"),
		GBLINK_TYPE_ACTION_MAIL("GBLinkTypeActionMail"),
		GBLINK_TYPE_SCREEN_PUSHHISTORY("GBLinkTypeScreenPushHistory"),
		GBLINK_TYPE_SCREEN_PUSHSETTINGS("GBLinkTypeScreenPushSettings"),
		GBLINK_TYPE_SCREEN_CHATMESSAGES("GBLinkTypeScreenChatMessages"),
		GBLINK_TYPE_SCREEN_CHATNEWMESSAGE("GBLinkTypeScreenChatNewMessage"),
		GBLINK_TYPE_SCREEN_SAVEDCOUPONS("GBLinkTypeScreenSavedCoupons"),
		GBLINK_TYPE_SCREEN_COUPONSHISTORY("GBLinkTypeScreenCouponsHistory"),
		GBLINK_TYPE_SCREEN_MYGIFTS("GBLinkTypeScreenMyGifts"),
		GBLINK_TYPE_SCREEN_GIFTSHISTORY("GBLinkTypeScreenGiftsHistory"),
		GBLINK_TYPE_SCREEN_CLUBCARD("GBLinkTypeScreenClubCard"),
		GBLINK_TYPE_URL("GBLinkTypeURL"),
		GBLINK_TYPE_STORES("GBLinkTypeStores"),
		UNKNOWN("UNKNOWN");
		
		/**
		 * Static method that returns the enum of the type given in argument if correct,
		 * UNKNOWN otherwise
		 */
		public static GBLinkNavigationType getGBLinkNavigationType(String enumS) {
			// The else-if chain is the unbraced body of this if. A rejected or null string, and a
			// string that matches no constant, both fall through to the log line and return
			// UNKNOWN. Matching uses equals, so it is case-sensitive: "GBLinkTypeURL" gives
			// GBLINK_TYPE_URL, while "gblinktypeurl" gives UNKNOWN.
			if (Utils.isStringNonNull(enumS))
				if (enumS.equals(GBLINK_TYPE_SECTION.getTypeValue()))
					return GBLINK_TYPE_SECTION;
				else if (enumS.equals(GBLINK_TYPE_CATEGORY.getTypeValue()))
					return GBLINK_TYPE_CATEGORY;
				else if (enumS.equals(GBLINK_TYPE_ITEM.getTypeValue()))
					return GBLINK_TYPE_ITEM;
				else if (enumS.equals(GBLINK_TYPE_HOME.getTypeValue()))
					return GBLINK_TYPE_HOME;
				else if	(enumS.equals(GBLINK_TYPE_ACTION_LOGOUT.getTypeValue()))
					return GBLINK_TYPE_ACTION_LOGOUT;
				else if	(enumS.equals(GBLINK_TYPE_ACTION_CALLUS.getTypeValue()))
					return GBLINK_TYPE_ACTION_CALLUS;
				else if	(enumS.equals(GBLINK_TYPE_ACTION_SMS.getTypeValue()))
					return GBLINK_TYPE_ACTION_SMS;
				else if (enumS.equals(GBLINK_TYPE_ACTION_MAIL.getTypeValue()))
					return GBLINK_TYPE_ACTION_MAIL;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_PUSHHISTORY.getTypeValue()))
					return GBLINK_TYPE_SCREEN_PUSHHISTORY;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_PUSHSETTINGS.getTypeValue()))
					return GBLINK_TYPE_SCREEN_PUSHSETTINGS;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_CHATMESSAGES.getTypeValue()))
					return GBLINK_TYPE_SCREEN_CHATMESSAGES;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_CHATNEWMESSAGE.getTypeValue()))
					return GBLINK_TYPE_SCREEN_CHATNEWMESSAGE;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_SAVEDCOUPONS.getTypeValue()))
					return GBLINK_TYPE_SCREEN_SAVEDCOUPONS;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_COUPONSHISTORY.getTypeValue()))
					return GBLINK_TYPE_SCREEN_COUPONSHISTORY;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_MYGIFTS.getTypeValue()))
					return GBLINK_TYPE_SCREEN_MYGIFTS;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_GIFTSHISTORY.getTypeValue()))
					return GBLINK_TYPE_SCREEN_GIFTSHISTORY;
				else if (enumS.equals(GBLINK_TYPE_SCREEN_CLUBCARD.getTypeValue()))
					return GBLINK_TYPE_SCREEN_CLUBCARD;
				else if (enumS.equals(GBLINK_TYPE_URL.getTypeValue()))
					return GBLINK_TYPE_URL;
				else if (enumS.equals(GBLINK_TYPE_STORES.getTypeValue()))
					return GBLINK_TYPE_STORES;

			GBLog.d(GBLinkNavigationType.class.getSimpleName(), "Failed on getting the Enum Type of " + enumS);
			return UNKNOWN;
		}
		
		/**
		 * Each constant is a single instance shared by the whole app, so this is the value every
		 * lookup compares against.
		 */
		private String typeValue; // the type name as read from the link data
		
		private GBLinkNavigationType(String typeValue) {
			this.typeValue = typeValue;
		}
		
		public String getTypeValue() {
			return typeValue;
		}
				
		/**
		 * True for exactly the four ACTION constants: logout, call, SMS and mail.
		 */
		public boolean isActionLink() {
			return this == GBLINK_TYPE_ACTION_LOGOUT 
					|| this == GBLINK_TYPE_ACTION_CALLUS 
					|| this == GBLINK_TYPE_ACTION_SMS
					|| this == GBLINK_TYPE_ACTION_MAIL;
		}
		
		/**
		 * This changes the shared constant, so afterwards getGBLinkNavigationType matches the new
		 * string instead of the one given in the declaration.
		 */
		public void setTypeValue(String typeValue) {
			this.typeValue = typeValue;
		}
	}
	
	public GBLinkNavigation() {
		super();
	}
	
	/**
	 * Reads the same keys as the JSONObject constructor, through Settings.getString with null as
	 * the default. A null dictionary leaves every string null and the type UNKNOWN.
	 */
	public GBLinkNavigation(JsonNode GBDictionnary) {
		super();
		if (GBDictionnary != null) {
			sectionid = Settings.getString(GBDictionnary, "sectionId", null);
			url = Settings.getString(GBDictionnary, "url", null);
			urlAndroid = Settings.getString(GBDictionnary, "urlAndroid", null);
			itemId = Settings.getString(GBDictionnary, "itemId", null);
			itemUrl = Settings.getString(GBDictionnary, "itemUrl", null);
			categoryIndex = Settings.getString(GBDictionnary, "categoryIndex", null);
			type = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(GBDictionnary, "type", null));
		}
	}
	
	/**
	 * optString with a null fallback returns null for an absent key, so missing fields stay null,
	 * as in the JsonNode constructor.
	 */
	public GBLinkNavigation(JSONObject GBDictionnary) {
		super();
		if (GBDictionnary != null) {
			sectionid = GBDictionnary.optString("sectionId", null);
			itemId = GBDictionnary.optString("itemId", null);
			itemUrl = GBDictionnary.optString("itemUrl", null);
			categoryIndex = GBDictionnary.optString("categoryIndex", null);
			url = GBDictionnary.optString("url", null);
			urlAndroid = GBDictionnary.optString("urlAndroid", null);
			type = GBLinkNavigationType.getGBLinkNavigationType(GBDictionnary.optString("type", null));
		}
	}
	
	public String getCategoryIndex() {
		return categoryIndex;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemUrl() {
		return itemUrl;
	}
	
	public String getSectionid() {
		return sectionid;
	}
	public GBLinkNavigationType getType() {
		return type;
	}
	
	// If the URL is relative and started by a "/", make it absolute
	public String getUrl() {
		// Only the returned value is resolved; the stored field keeps its relative form. For
		// example, a stored "/news" comes back as buildAbsoluteUrl("/news", base), while a URL
		// without a leading slash is returned unchanged.
		if (Utils.isStringValid(url) && url.startsWith("/")) {
			return GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
		}
		return url;
	}
	/**
	 * Returned as stored: unlike getUrl, no base URL is applied even when it starts with "/".
	 */
	public String getUrlAndroid() {
		return urlAndroid;
	}
	public void setCategoryIndex(String categoryIndex) {
		this.categoryIndex = categoryIndex;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}
	public void setType(GBLinkNavigationType type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUrlAndroid(String urlAndroid) {
		this.urlAndroid = urlAndroid;
	}
}
