package com.obvizo.v2.core.data.commerce.models;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * How the vendor writes prices ("price_format" of the commerce infos): currency shown as a
 * "SYMBOL" or a "CODE", placed "LEFT" or "RIGHT" of the amount, the thousands and decimal
 * separators, and the number of decimals.
 */
public class GBPriceFormat implements Serializable {

    private static final long serialVersionUID = 306438427749447159L;

    public String currency_display;
    public String currency_position;
    public String thousand_sep;
    public String decimal_sep;
    public int    decimal_precision;

    /**
     * Leaves every field at its Java default; the caller fills them in.
     */
    public GBPriceFormat() {
    }

    /**
     * Missing keys fall back to a symbol on the right, a space for thousands, "." for decimals and
     * two decimals. A null json leaves the fields at their Java defaults.
     */
    public GBPriceFormat(JSONObject json) {
        if (json != null) {
            currency_display = json.optString("currency_display", "SYMBOL");
            currency_position = json.optString("currency_position", "RIGHT");
            thousand_sep = json.optString("thousand_sep", " ");
            decimal_sep = json.optString("decimal_sep", ".");
            decimal_precision = json.optInt("decimal_precision", 2);
        }
    }
}
