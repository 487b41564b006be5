/*
 * Wraps an error reply from the loyalty API, reading err, stat and language_key as text and
 * leaving them null when the object is null. getLanguageFinalMessage turns the language key into a
 * message in the current language and falls back to the caller's default text.
 */
package com.obvizo.v2.core.data.models.loyalty;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBErrorResponse extends GBBaseModel {

    private String err;
    private String stat;
    private String languageKey;

    /* Creates a new elements instance with json object data */
    public GBErrorResponse(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject == null) return;

        this.err = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "err", null);
        this.stat = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "stat", null);
        this.languageKey = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "language_key", null);
    }

    /* Getters */
    public String getErr() {
        return err;
    }

    public String getLanguageFinalMessage(String defaultValue) {
        // A null or empty key skips the lookup and returns defaultValue unchanged; otherwise the
        // same default is handed to Languages.getString as its fallback.
        return languageKey != null && !languageKey.isEmpty()
                ? Languages.getString(Languages.getCurrentLanguage(), languageKey, defaultValue)
                : defaultValue;
    }

    public String getLanguageKey() {
        return languageKey;
    }

    public String getStat() {
        return stat;
    }

    /* Setters */
    public void setErr(String err) {
        this.err = err;
    }

    public void setLanguageKey(String languageKey) {
        this.languageKey = languageKey;
    }

    public void setStat(String stat) {
        this.stat = stat;
    }

}
