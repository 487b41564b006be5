package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An embedded block of a product description (a video or another page), e.g.
 * "content": { "url": "https://...", "content": "<iframe ...></iframe>" }.
 */
public class GBProductDescriptionEmbed extends GBProductDescription {

    private static final long serialVersionUID = 306438427749447165L;

    public EmbedContent content;

    public GBProductDescriptionEmbed(JSONObject json) {
        super(Type.EMBED);
        content = new EmbedContent(json.optJSONObject("content"));
    }

    /**
     * The embedded resource: its address and the HTML that shows it.
     */
    public static class EmbedContent implements Serializable {

        private static final long serialVersionUID = 306438427749447166L;

        public String url;
        public String content;

        /**
         * A null json gives an empty url and an empty HTML.
         */
        public EmbedContent(JSONObject json) {
            url = json != null ? json.optString("url", "") : "";
            content = json != null ? json.optString("content", "") : "";
        }
    }
}
