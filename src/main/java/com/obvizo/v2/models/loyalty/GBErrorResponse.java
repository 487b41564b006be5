/*
 * Holds an error reply read from JSON: its err and stat strings and an optional language key,
 * which getLanguageFinalMessage turns into a message for the current language.
 */
package com.obvizo.v2.models.loyalty;

import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.loyalty.data.LoyaltyApiUtils;

import org.json.JSONObject;

public class GBErrorResponse extends GBBaseModel {

    private String err;

    private String languageKey;

    private String stat;

    public GBErrorResponse(JSONObject jsonObject) {
        super(jsonObject);

        if (jsonObject != null) {
            this.err = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "err", null);
            this.stat = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "stat", null);
            this.languageKey = LoyaltyApiUtils.retrieveStringValueFromJsonObject(jsonObject, "language_key", null);
        }

    }

    public String getErr() {
        return this.err;
    }

    public String getStat() {
        return this.stat;
    }

    public String getLanguageKey() {
        return this.languageKey;
    }

    public String getLanguageFinalMessage(String defaultMessage) {
        // A null or empty key skips the lookup and returns defaultMessage as is; otherwise the key
        // is looked up for the current language, with defaultMessage passed along as the fallback.
        return (this.languageKey == null || this.languageKey.isEmpty()) ? defaultMessage : Languages.getString(Languages.getCurrentLanguage(), this.languageKey, defaultMessage);
    }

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
