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

    private static final long serialVersionUID = 1L;

    private String type;

    public GBPageinfos(JSONObject json) {
        if (json != null) {
            this.type = json.optString(PAGEINFO_TYPE, null);
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + "}";
    }
}
