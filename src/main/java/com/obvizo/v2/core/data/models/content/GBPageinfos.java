package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Information about the page a list of items comes from (the "page_info" or "account_info" object
 * of a feed), subclassed per source type by GBPageInfosFactory. Serializable: the items cache
 * stores it next to the section's items.
 */
public class GBPageinfos implements Serializable {

    public static final String PAGEINFO_TYPE = "type";
    public static final String PAGEINFO_AUTHOR = "author";
    public static final String PAGEINFO_URL = "url";

    private static final long serialVersionUID = 1L;

    private String type;
    private String author;
    private String url;

    /**
     * Besides its type, a page has the name of who publishes it ("author") and its address
     * ("url"); missing keys leave them null.
     */
    public GBPageinfos(JSONObject json) {
        if (json != null) {
            this.type = json.optString(PAGEINFO_TYPE, null);
            this.author = json.optString(PAGEINFO_AUTHOR, null);
            this.url = json.optString(PAGEINFO_URL, null);
        }
    }

    public String getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + "}";
    }
}
