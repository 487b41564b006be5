/*
 * Parses the shop's settings from JSON into public fields: contact and legal details, currency and
 * price format, tax mode, checkout field visibility, pickup, delivery and policy texts. String
 * codes for tax mode and field visibility are mapped to enums, with fallbacks for absent or
 * unknown values. When no price_format object is given, a fixed default format is built. Missing
 * booleans become false and missing strings become empty, as the optXxx calls return.
 */
package com.obvizo.v2.core.data.commerce.models;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

public class GBCommerceBaseInfos extends AbsCommerceBaseModel {
    public int     webzine_id;           // ID of the BDD webzine corresponding to the associated application
    public boolean enabled;              // Shop is open of not
    public String  contact_mail;         // Vendor's contact mail
    public String  account_mail;
    public String  logo;                 // Vendor's logo
    public String  vat_number;           // VAT number
    public String  legal_name;           // Vendor legal name (companyName)
    public String  phone;                // Vendor's contact phone number
    public String  dominant_color;       // Vendor's dominant color  (For Tags, Buttons etc..)
    public GBGeoPoint           geo_code;            // Geolocalisation information
    public GBAddress            commerce_address;    // Vendor address (nice to have for shipping options)
    public String               currency;            // Currency code (example: EUR, USD)
    public String               lang;                // The language of the application
    public String               weight_unit;         // Unit of weight
    public TaxMode              tax_mode;            // The tax mode options
    public FieldVisibility      company_visibility;
    public FieldVisibility      vat_number_visibility; // Visibility of the VAT number field
    public FieldVisibility      customer_note_visibility;
    public FieldVisibility      phone_number_visibility;
    public GBPriceFormat        price_format;         // Vendor's price format
    public GBCommerceTimezone   gbCommerceTimezone;      // E-commerce Timezone
    public GBCommerceDateTimeFormat gbCommerceDateTimeFormat;        // E-commerce Time format
    public boolean              guest_order_enabled;
    public boolean              local_pickup_enabled; // Local pickup is available
    public String               local_pickup_range;
    public String               product_types_management;
    public String               default_product_type;
    public boolean              tax_on_shipping_rates;
    public boolean              tax_advanced_settings;
    public String               twitter_url;
    public String               facebook_url;
    public String               instagram_url;
    public boolean              discountsCodeAvailable;
    public String               currency_display_symbol;
    public String               terms_of_services;
    public String               terms_of_services_title;
    public String               refund_policy;
    public String               refund_policy_title;
    public String               privacy_policy;
    public String               privacy_policy_title;

    public boolean isFastCheckoutEnabled;
    public boolean delivery_slots_enabled;
    public boolean display_no_stock_products;
    public boolean loyalty_program_enabled;

    /**
     * UNKNOWN stands for an absent or unrecognised tax mode.
     */
    public enum TaxMode {
        TAX_INCL,
        TAX_EXCL,
        UNKNOWN
    }

    /**
     * OPTIONAL is also the fallback for any absent or unrecognised status.
     */
    public enum FieldVisibility {
        HIDDEN,
        OPTIONAL,
        MANDATORY
    }

    public GBCommerceBaseInfos() {
    }

    /**
     * obj must be non-null: unlike the base constructor, its keys are read here without a null
     * check.
     */
    public GBCommerceBaseInfos(final JSONObject obj) {
        super(obj);

        webzine_id               = obj.optInt("webzine_id");
        enabled                  = obj.optBoolean("enabled");
        currency                 = obj.optString("currency");
        lang                     = obj.optString("lang");
        tax_mode                 = retrieveTaxMode(obj.optString("tax_mode"));// INCL, EXCL, UNKNOWN
        commerce_address         = new GBAddress(obj.optJSONObject("commerce_address"));
        weight_unit              = obj.optString("weight_unit");
        vat_number               = obj.optString("vat_number");
        legal_name               = obj.optString("legal_name");
        phone                    = obj.optString("phone");
        contact_mail             = obj.optString("contact_mail");
        account_mail             = obj.optString("account_mail");
        logo                     = obj.optString("logo");
        refund_policy            = obj.optString("refund_policy");
        refund_policy_title      = obj.optString("refund_policy_title");
        privacy_policy           = obj.optString("privacy_policy");
        privacy_policy_title     = obj.optString("privacy_policy_title");
        terms_of_services        = obj.optString("terms_of_services");
        terms_of_services_title  = obj.optString("terms_of_services_title");

        // Fallback format: currency symbol on the right, a space between thousands, a dot for
        // decimals, and two decimal places.
        if(obj.optJSONObject("price_format") != null) {
            price_format = new GBPriceFormat(obj.optJSONObject("price_format"));
        } else {
            price_format = new GBPriceFormat();
            price_format.currency_display = "SYMBOL";
            price_format.currency_position = "RIGHT";
            price_format.thousand_sep = " ";
            price_format.decimal_sep = ".";
            price_format.decimal_precision = 2;
        }

        guest_order_enabled         = obj.optBoolean("guest_order_enabled");
        local_pickup_range          = obj.optString("local_pickup_range");
        local_pickup_enabled        = obj.optBoolean("local_pickup_enabled");
        product_types_management    = obj.optString("product_types_management");
        default_product_type        = obj.optString("default_product_type");
        tax_on_shipping_rates       = obj.optBoolean("tax_on_shipping_rates");
        tax_advanced_settings       = obj.optBoolean("tax_advanced_settings");
        dominant_color              = obj.optString("dominant_color");
        twitter_url                 = obj.optString("twitter_url");
        facebook_url                = obj.optString("facebook_url");
        instagram_url               = obj.optString("instagram_url");
        discountsCodeAvailable      = obj.optBoolean("discountsCodeAvailable");
        currency_display_symbol     = obj.optString("currency_display_symbol");
        // The JSON keys end in "_status" or "_field_status" while the fields end in "_visibility";
        // each value goes through retrieveFieldVisibility.
        company_visibility          = retrieveFieldVisibility(obj.optString("company_field_status"));
        vat_number_visibility       = retrieveFieldVisibility(obj.optString("vat_number_status"));
        customer_note_visibility    = retrieveFieldVisibility(obj.optString("customer_note_status"));
        phone_number_visibility     = retrieveFieldVisibility(obj.optString("phone_number_status"));
        isFastCheckoutEnabled       = obj.optBoolean("is_fast_checkout_enabled");

        // These JSON keys ("commerce_geocode", "timezone", "time_format") differ from the field
        // names.
        geo_code                    = new GBGeoPoint(obj.optJSONObject("commerce_geocode"));

        gbCommerceTimezone          = new GBCommerceTimezone(obj.optJSONObject("timezone"));
        gbCommerceDateTimeFormat    = new GBCommerceDateTimeFormat(obj.optJSONObject("time_format"));

        // These flags are read from "delivery_slots" and "loyalty_program", not from keys named
        // after the fields.
        delivery_slots_enabled      = obj.optBoolean("delivery_slots");
        display_no_stock_products   = obj.optBoolean("display_no_stock_products");
        loyalty_program_enabled     = obj.optBoolean("loyalty_program");
    }

    /**
     * Matching is exact and case-sensitive: "Mandatory" gives MANDATORY, but "mandatory" falls to
     * OPTIONAL, as does any value Utils.isStringValid rejects.
     */
    private FieldVisibility retrieveFieldVisibility(final String fieldVisibility) {
        if(Utils.isStringValid(fieldVisibility)) {
            switch (fieldVisibility) {
                case "Hidden":
                    return FieldVisibility.HIDDEN;
                case "Optional":
                    return FieldVisibility.OPTIONAL;
                case "Mandatory":
                    return FieldVisibility.MANDATORY;
                default:
                    return FieldVisibility.OPTIONAL;
            }
        } else {
            return FieldVisibility.OPTIONAL;
        }
    }

    /**
     * Only "INCL_TAXES" and "EXCL_TAXES" map to a mode; any other or invalid value gives UNKNOWN.
     */
    private TaxMode retrieveTaxMode(final String taxMode) {
        if(Utils.isStringValid(taxMode)) {
            switch (taxMode) {
                case "INCL_TAXES":
                    return TaxMode.TAX_INCL;
                case "EXCL_TAXES":
                    return TaxMode.TAX_EXCL;
                default:
                    return TaxMode.UNKNOWN;
            }
        } else {
            return TaxMode.UNKNOWN;
        }
    }
}
