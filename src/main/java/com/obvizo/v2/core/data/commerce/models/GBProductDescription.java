package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One block of a product's "description" array: { "type": "text" | "quote" | "photo" | "embed",
 * "content": ... }. generateDescriptionObject builds the subclass matching the type; an unknown
 * type gives a plain block of type UNKNOWN, which the product skips when it builds its HTML.
 */
public class GBProductDescription implements Serializable {

    private static final long serialVersionUID = 306438427749447161L;

    public enum Type {
        TEXT,
        QUOTE,
        PHOTO,
        EMBED,
        UNKNOWN
    }

    public Type type;

    public GBProductDescription() {
        this.type = Type.UNKNOWN;
    }

    protected GBProductDescription(Type type) {
        this.type = type;
    }

    /**
     * The type is matched ignoring case. A null json gives an UNKNOWN block.
     */
    public static GBProductDescription generateDescriptionObject(JSONObject json) {
        if (json == null) {
            return new GBProductDescription();
        }
        switch (json.optString("type", "").toLowerCase()) {
            case "text":
                return new GBProductDescriptionText(json);
            case "quote":
                return new GBProductDescriptionQuote(json);
            case "photo":
                return new GBProductDescriptionImage(json);
            case "embed":
                return new GBProductDescriptionEmbed(json);
            default:
                return new GBProductDescription();
        }
    }
}
