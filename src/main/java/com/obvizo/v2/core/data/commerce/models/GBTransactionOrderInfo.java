package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import org.json.JSONObject;

/**
 * Parcelable holder for the payment details of a transaction order.
 */
public class GBTransactionOrderInfo implements Parcelable {

    public String paymentType;
    public String cbType;
    public String cbLastDigits;
    public String stripeAutoPaymentMethod;



    public static final Creator<GBTransactionOrderInfo> CREATOR = new Creator<GBTransactionOrderInfo>() {
        @Override
        public GBTransactionOrderInfo createFromParcel(Parcel in) {
            return new GBTransactionOrderInfo(in);
        }

        @Override
        public GBTransactionOrderInfo[] newArray(int size) {
            return new GBTransactionOrderInfo[size];
        }
    };

    /**
     * A null object leaves all four fields null. Missing keys become "" through optString.
     */
    public GBTransactionOrderInfo(JSONObject objJson){
        if (objJson != null) {
            paymentType = objJson.optString("payment_type");
            cbType= objJson.optString("cb_type");
            cbLastDigits= objJson.optString("cb_last_four");
            stripeAutoPaymentMethod = objJson.optString("stripe_automatic_payment_method");
        }

    }

    /**
     * Reads in the same order writeToParcel writes; both must change together.
     */
    protected GBTransactionOrderInfo(Parcel in) {
        paymentType = in.readString();
        cbType = in.readString();
        cbLastDigits = in.readString();
        stripeAutoPaymentMethod = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(paymentType);
        dest.writeString(cbType);
        dest.writeString(cbLastDigits);
        dest.writeString(stripeAutoPaymentMethod);
    }

    /**
     * The known payment method endpoint types
     */
    public enum GBPaymentMethodEndpointType{

        /**
         * The payment is made for one click
         */
        PaymentMethodEndpointOneClick("one_click_payment"),

        /**
         * The payment is made without credit card
         */
        PaymentMethodEndpointNoCb("stripe_no_cb"),

        /**
         * The payment is made with credit card
         */
        PaymentMethodEndpointCb("stripe_cb"),

        /**
         * The payment is made with credit card with 3DSecure
         */
        PaymentMethodEndpointCbThreeDSecure("stripe_cb_three_d_secure"),

        /**
         * The payment is made with Paypal
         */
        PaymentMethodEndpointPaypal("paypal"),

        /**
         * The payement is made with SandBox
         */
        PaymentMethodEndpointSandbox("sandbox"),

        /**
         * The payment is made with MercadoPago
         */
        PaymentMethodEndpointMercadoPago("mercado"),

        /**
         * The payment is made Offline
         */
        PaymentMethodEndpointOffline("offline"),

        PaymentMethodStripeAutomatic("stripe_automatic"),

        /**
         * The payment : unknown type
         */
        PaymentMethodEndpointUnknown("unknown");

        /**
         * The specific endpoint and string value
         * BO side
         */
        private String value;

        /**
         * Define a {@link GBPaymentMethodEndpointType} with a value
         *
         * @param value
         *            The value of specifi payment method
         */
        GBPaymentMethodEndpointType(String value) {
            this.value = value;
        }

        /**
         * Return the type of {@link GBPaymentMethodEndpointType} with specific value
         *
         * @param value
         *            The {@link String} value to recover {@link GBPaymentMethodEndpointType}
         * @return The specific {@link GBPaymentMethodEndpointType}
         */
        public static GBPaymentMethodEndpointType getTypeFromValue(String value){
            // Falls back to PaymentMethodEndpointUnknown when Utils.isStringValid rejects the
            // value or nothing matches. Matching ignores case and the first match wins, e.g.
            // "PAYPAL" gives PaymentMethodEndpointPaypal.
            GBPaymentMethodEndpointType typePayment = PaymentMethodEndpointUnknown;
            if (Utils.isStringValid(value)){
                for (GBPaymentMethodEndpointType objTypePayment : values()) {
                    if (objTypePayment.getValue().equalsIgnoreCase(value)) {
                        typePayment = objTypePayment;
                        break;
                    }
                }
            }
            return typePayment;
        }

        /**
         * Get the specific endpoint value
         *
         * @return The specific endpoint value
         */
        public String getValue(){
            return value;
        }
    }
}
