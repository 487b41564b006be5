/*
 * Base for commerce models built from JSON, keeping the parsed "id" and the whole source object as
 * a string so subclasses can re-serialize or rebuild it later.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class AbsCommerceBaseModel implements Serializable {
    private static final long serialVersionUID = 306438427749447156L;

    public static final String ID            = "id";
    public              String id;
    public              String itemJsonString;

    public AbsCommerceBaseModel() {
    }

    /**
     * A null json leaves both id and itemJsonString null; a missing "id" key gives an empty id.
     */
    public AbsCommerceBaseModel(final JSONObject json) {
        if(json != null) {
            id = json.optString(ID, "");
            itemJsonString = json.toString();
        }
    }

    public String getId() {
        return id;
    }

    public String getItemJsonString() {
        return itemJsonString;
    }

    public void setId(String id) {
        this.id = id;
    }
}
