/*
 * Describes where a tap should lead: a typed link that may name a section, category, item, item
 * URL or external URL, read from either an org.json object or a Jackson tree. The nested enum maps
 * the string in a "type" field to a constant, falling back to UNKNOWN, and marks the six action
 * types. getUrl turns a site-relative url into an absolute one each time it is read, and
 * isLinkValid decides whether any target is present.
 */
package com.obvizo.v2.core.data.models;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Contains all information about a link <br>
 * enum GBLinkNavigationType - define the Type like the section, an item, or an external link. <br>
 * getSectionId - return the section Id <br>
 * getCategoryIndex - return the category if there is a category link <br>
 * getItemId - return the item Id if there is an item link <br>
 * getItemUrl - return the item Url if there is an item link <br>
 * getUrl - return the external Url
 */
public class GBLinkNavigation implements Serializable {

    /** Type of UI link for a section */
    public static enum GBLinkNavigationType {

        /**
         * Each constant carries the exact string the settings use for it, and
         * getGBLinkNavigationType matches on these strings. Several strings differ from their
         * constant names; GBLINK_TYPE_MYORDERS, for instance, uses "GBLinkTypeScreenMyOrders".
         */
        GBLINK_TYPE_SECTION("GBLinkTypeSection"),
        GBLINK_TYPE_CATEGORY("GBLinkTypeCategory"),
        GBLINK_TYPE_ITEM("GBLinkTypeItem"),
        GBLINK_TYPE_HOME("GBLinkTypeHome"),
        GBLINK_TYPE_ACTION_LOGOUT("GBLinkTypeActionLogout"),
        GBLINK_TYPE_ACTION_CALLUS("GBLinkTypeActionCallUs"),
        GBLINK_TYPE_ACTION_SMS("GBLinkTypeActionSMS"),
        GBLINK_TYPE_ACTION_MAIL("GBLinkTypeActionMail"),
        GBLINK_TYPE_ACTION_SUBSCRIBE("GBLinkTypeActionSubscribe"),
        GBLINK_TYPE_ACTION_RESTORE_PURCHASE("GBLinkTypeActionRestorePurchase"),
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
        GBLINK_TYPE_MYORDERS("GBLinkTypeScreenMyOrders"),
        GBLINK_TYPE_MYINFOS("GBLinkTypeScreenMyInfos"),
        GBLINK_TYPE_MYADDRESSES("GBLinkTypeScreenMyAddresses"),
        GBLINK_TYPE_MYCARDS("GBLinkTypeScreenMyCards"),
        GBLINK_TYPE_MYREWARDS("GBLinkTypeScreenMyRewards"),               
        /**
         * Returned for any unmatched or rejected input; no branch looks up its own string, so the
         * text "UNKNOWN" also reaches it through the fallback.
         */
        UNKNOWN("UNKNOWN");

        /**
         * Not final, because setTypeValue can replace it; enum constants are shared, so a change
         * is seen by every later lookup in the process.
         */
        private String typeValue;

        GBLinkNavigationType(String type) {
            this.typeValue = type;
        }

        /**
         * Compares the input against each constant's string in a fixed chain with case-sensitive
         * equals and returns the first match. Input that Utils.isStringNonNull rejects, or that
         * matches nothing, is logged at debug level and gives UNKNOWN, never null. For example
         * "GBLinkTypeItem" gives GBLINK_TYPE_ITEM, while "gblinktypeitem" gives UNKNOWN.
         */
        public static GBLinkNavigationType getGBLinkNavigationType(String typeValue) {
            if (Utils.isStringNonNull(typeValue)) {
                if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SECTION.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SECTION;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_CATEGORY.getTypeValue())) {
                    return GBLINK_TYPE_CATEGORY;
                    
                }  else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ITEM.getTypeValue())) {
                    return GBLINK_TYPE_ITEM;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_HOME.getTypeValue())) {
                    return GBLINK_TYPE_HOME;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_LOGOUT;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_CALLUS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_CALLUS;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_SMS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_SMS;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_MAIL.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_MAIL;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_SUBSCRIBE.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_SUBSCRIBE;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_ACTION_RESTORE_PURCHASE;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_PUSHHISTORY.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_PUSHHISTORY;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_PUSHSETTINGS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_PUSHSETTINGS;
                   
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATMESSAGES;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATNEWMESSAGE.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_CHATNEWMESSAGE;                  

                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_SAVEDCOUPONS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_SAVEDCOUPONS;
                    
                } else if (typeValue.equals(GBLINK_TYPE_SCREEN_COUPONSHISTORY.getTypeValue())) {
                    return GBLINK_TYPE_SCREEN_COUPONSHISTORY;
                    
                } else if (typeValue.equals(GBLINK_TYPE_SCREEN_MYGIFTS.getTypeValue())) {
                    return GBLINK_TYPE_SCREEN_MYGIFTS;

                } else if (typeValue.equals(GBLINK_TYPE_SCREEN_GIFTSHISTORY.getTypeValue())) {
                    return GBLINK_TYPE_SCREEN_GIFTSHISTORY;  

                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_SCREEN_CLUBCARD.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_SCREEN_CLUBCARD;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_URL.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_URL;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_STORES.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_STORES;
                    
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_MYORDERS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_MYORDERS;        
  
                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_MYINFOS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_MYINFOS;                          

                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_MYADDRESSES.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_MYADDRESSES;      

                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_MYCARDS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_MYCARDS;  

                } else if (typeValue.equals(GBLinkNavigationType.GBLINK_TYPE_MYREWARDS.getTypeValue())) {
                    return GBLinkNavigationType.GBLINK_TYPE_MYREWARDS;                                                                                                                              
                }
            }

            // Reached by rejected input and by strings with no branch above; a constant added to
            // the enum needs its own branch, or its string lands here.
            GBLog.d(GBLinkNavigationType.class.getSimpleName(), "Failed on getting the Enum Type of "
                            + typeValue);
            return UNKNOWN;
        }

        public String getTypeValue() {
            return typeValue;
        }
        
        /**
         * True for exactly the six ACTION constants; screen, navigation, URL and UNKNOWN types
         * give false.
         */
        public boolean isActionLink() {
            return this == GBLINK_TYPE_ACTION_CALLUS
                    || this == GBLINK_TYPE_ACTION_LOGOUT
                    || this == GBLINK_TYPE_ACTION_MAIL
                    || this == GBLINK_TYPE_ACTION_SMS
                    || this == GBLINK_TYPE_ACTION_SUBSCRIBE
                    || this == GBLINK_TYPE_ACTION_RESTORE_PURCHASE;
        }

        /**
         * Changes which string maps to this constant in every later lookup.
         */
        public void setTypeValue(String typeValue) {
            this.typeValue = typeValue;
        }
    }

    /**
     * Starts as UNKNOWN, so a link made with the empty constructor or from null input counts as
     * untyped.
     */
    private GBLinkNavigationType type = GBLinkNavigationType.UNKNOWN;
    private String sectionid;
    private String itemId;
    private String itemUrl;
    private String categoryIndex;
    private String url;
    /**
     * Stored and returned as given; unlike url, getUrlAndroid never resolves relative paths.
     */
    private String urlAndroid;

    public GBLinkNavigation() {

    }

    /**
     * Each lookup passes null as its fallback, so a missing key leaves the field null rather than
     * empty. A null object leaves every field null and the type UNKNOWN.
     */
    public GBLinkNavigation(JSONObject js) {
        if (js != null) {
            sectionid = js.optString("sectionId", null);
            itemId = js.optString("itemId", null);
            itemUrl = js.optString("itemUrl", null);
            categoryIndex = js.optString("categoryIndex", null);
            url = js.optString("url", null);
            urlAndroid = js.optString("urlAndroid", null);
            type = GBLinkNavigationType.getGBLinkNavigationType(js.optString("type", null));
        }
    }

    /**
     * Reads the same keys as the JSON constructor through the Settings helpers, passing null as
     * each default.
     */
    public GBLinkNavigation(JsonNode settings) {
        if (settings != null) {
            sectionid = Settings.getString(settings, "sectionId", null);
            url = Settings.getString(settings, "url", null);
            urlAndroid = Settings.getString(settings, "urlAndroid", null);
            itemId = Settings.getString(settings, "itemId", null);
            itemUrl = Settings.getString(settings, "itemUrl", null);
            categoryIndex = Settings.getString(settings, "categoryIndex", null);
            type = GBLinkNavigationType.getGBLinkNavigationType(Settings.getString(settings, "type", null));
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

    public String getUrl() {
        // Only a value starting with "/" is rewritten: "/shop" becomes an absolute URL built on
        // GBLinksManager.getAppBaseURL(), while a full URL, or a value that fails
        // Utils.isStringValid, comes back as stored.
        if (Utils.isStringValid(url) && url.startsWith("/")) {
            return GBLinksManager.buildAbsoluteUrl(url, GBLinksManager.getAppBaseURL());
        }
        return url;
    }

    public String getUrlAndroid() {
        return urlAndroid;
    }

    /**
     * A link counts as valid if any one of section id, url, item id or item URL passes
     * Utils.isStringValid, or if the type is known. A typed link with no ids, such as a home link,
     * is therefore valid, while categoryIndex or urlAndroid alone does not make a link valid.
     */
    public boolean isLinkValid() {
        return Utils.isStringValid(sectionid) ||
               Utils.isStringValid(url) ||
               getType() != GBLinkNavigationType.UNKNOWN ||
               Utils.isStringValid(itemId) ||
               Utils.isStringValid(itemUrl);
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

    public void setSectionid(String sectionId) {
        this.sectionid = sectionId;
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
