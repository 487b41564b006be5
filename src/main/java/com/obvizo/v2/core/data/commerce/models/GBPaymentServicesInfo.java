/*
 * Parses a payment-configuration JSON object into an ordered list of payment service types plus
 * Stripe and Google Pay account fields. Names from the "services" array are mapped to PaymentType
 * constants, sorted by each type's fixed rank, and then mirrored as canonical names in
 * listServicesNames. Everything is filled in the constructor; a null object leaves both lists
 * empty and every string field null.
 */
package com.obvizo.v2.core.data.commerce.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBPaymentServicesInfo {

    /**
     * Each constant carries the lowercase service name used in the JSON payload, and UNKNOWN is
     * what any unmatched name becomes.
     */
    public enum PaymentType {
        STRIPE ("stripe"),
        PAYPAL ("paypal"),
        MERCADOPAGO ("mercado"),
        APPLEPAY ("apple_pay"),
        GPAY ("google_pay"),
        OFFLINE("offline"),
        SANDBOX ("sandbox"),
        CLASSIC ("classic"),
        ONECLICK("one_click"),
        CB_ONECLICK ("cb_one_click"),
        STRIPE_ELEMENTS ("stripe_elements"),
        UNKNOWN ("unknown");

        public String serviceName;
        private PaymentType (String name) {
            serviceName = name;
        }

        /**
         * Compares the value case-insensitively against ten of the constants' names in turn and
         * returns the first match, so "PayPal" yields PAYPAL; null or any other string yields
         * UNKNOWN.
         */
        public static PaymentType getTypeByName (String value) {
            if (value != null) {
                if (value.equalsIgnoreCase(STRIPE.serviceName)) {
                    return STRIPE;
                }
                if (value.equalsIgnoreCase(MERCADOPAGO.serviceName)) {
                    return MERCADOPAGO;
                }
                if (value.equalsIgnoreCase(PAYPAL.serviceName)) {
                    return PAYPAL;
                }
                if (value.equalsIgnoreCase(GPAY.serviceName)) {
                    return GPAY;
                }
                if (value.equalsIgnoreCase(OFFLINE.serviceName)) {
                    return OFFLINE;
                }
                if (value.equalsIgnoreCase(SANDBOX.serviceName)) {
                    return SANDBOX;
                }
                if (value.equalsIgnoreCase(CLASSIC.serviceName)) {
                    return CLASSIC;
                }
                if (value.equalsIgnoreCase(ONECLICK.serviceName)) {
                    return ONECLICK;
                }
                if (value.equalsIgnoreCase(CB_ONECLICK.serviceName)) {
                    return CB_ONECLICK;
                }
                if (value.equalsIgnoreCase(STRIPE_ELEMENTS.serviceName)) {
                    return STRIPE_ELEMENTS;
                }
            }
            return UNKNOWN;
        }

        /**
         * Fixed rank from 0 to 11 that ignores declaration order; MERCADOPAGO is declared third
         * but ranks 4, after GPAY and APPLEPAY.
         */
        public int getIndexPosition() {
            switch (this) {
                case STRIPE:
                    return 0;
                case PAYPAL:
                    return 1;
                case GPAY:
                    return 2;
                case APPLEPAY:
                    return 3;
                case MERCADOPAGO:
                    return 4;
                case STRIPE_ELEMENTS:
                    return 5;
                case OFFLINE:
                    return 6;
                case SANDBOX:
                    return 7;
                case ONECLICK:
                    return 8;
                case CB_ONECLICK:
                    return 9;
                case CLASSIC:
                    return 10;
                case UNKNOWN:
                default:
                    return 11;
            }
        }

        public static class PaymentTypeComparator implements Comparator<PaymentType>
        {
            @Override
            public int compare(PaymentType a, PaymentType b)
            {
                // Ranks lie between 0 and 11, so the subtraction cannot overflow; a negative
                // result puts a before b.
                return a.getIndexPosition()-b.getIndexPosition();
            }
        }
    }

    /**
     * Kept in rank order after construction, and getServices returns this same list, not a copy.
     */
    private ArrayList<PaymentType> services = new ArrayList<>();
    /**
     * Holds each entry's canonical serviceName in the same sorted order, so an unrecognised JSON
     * name appears here as "unknown" rather than as sent.
     */
    public ArrayList<String> listServicesNames = new ArrayList<>();

    private String stripeCountry;
    private String stripePublicKey;
    private String platformPublicKey;
    private String stripeAccountId;
    private String gpayMerchantId;


    public GBPaymentServicesInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (jsonObject.has("services")) {
                JSONArray jsonArray = jsonObject.optJSONArray("services");
                for (int i = 0 ; i< jsonArray.length() ; i++) {
                    services.add(PaymentType.getTypeByName(jsonArray.optString(i)));
                }
            }

            // Sorting before filling listServicesNames keeps the two lists aligned index by index.
            // Example: ["paypal","stripe","foo"] parses to PAYPAL, STRIPE, UNKNOWN, sorts by ranks
            // 1, 0, 11 to STRIPE, PAYPAL, UNKNOWN, and gives names "stripe", "paypal", "unknown".
            Collections.sort(services, new PaymentType.PaymentTypeComparator());
            for (PaymentType paymentType : services) {
                listServicesNames.add(paymentType.serviceName);
            }

            // Missing keys default to an empty string, so these fields are null only when the
            // whole JSON object was null.
            stripeCountry = jsonObject.optString("stripe_country", "");
            stripePublicKey = jsonObject.optString("stripe_public_key", "");
            platformPublicKey = jsonObject.optString("platform_public_key", "");
            stripeAccountId = jsonObject.optString("stripe_account_id", "");
            gpayMerchantId = jsonObject.optString("gpay_merchant_id", "");
        }
    }

    public ArrayList<PaymentType> getServices() {
        return services;
    }
}
