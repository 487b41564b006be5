/*
 * Parses one shipping method from a JSON object or an Android Parcel and builds the text shown for
 * it in a checkout shipping form. The JSON constructor fills the public fields and the private
 * type strings, and the enum getters turn those strings into ShippingType, PricingType and
 * DeliveryTimeType, falling back to UNKNOWN or DAYS for unmatched values. getTitleWithPrice joins
 * the name with a free label or a currency string from the commerce module manager.
 * getDescriptionWithDelivery joins the description, a bracketed delay from
 * getShippingDelaySentence and a free-shipping threshold message. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shipping Method extension of model
 */
public class GBShippingMethod extends AbsCommerceBaseModel implements Parcelable {

	private static final String TAG = GBShippingMethod.class.getSimpleName();
	
	private static final long serialVersionUID = 306431427749447156L;
	
	public String name;
    public String description;
    public String deliveryTime;
    public double price;
    public double stripeTotal;
    public boolean isLocalPickup;
    /**
     * Set to -1 when the JSON has no free_shipping_min; only values above 0 produce the
     * free-shipping message in getDescriptionWithDelivery.
     */
    public int freeShippingMin;

    private String pricingType;
    private String shippingType;
    private String deliveryTimeType;
    /**
     * A value of -1 marks a bound that is missing from the JSON; getShippingDelaySentence chooses
     * its sentence by which of the two bounds is -1.
     */
    private int deliveryTimeMax;
    private int deliveryTimeMin;
    public List<GBDeliverySlots> deliverySlots;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, including deliveryTimeMin
     * before deliveryTimeMax. Apart from the fields declared here, only id is read back.
     */
    protected GBShippingMethod(Parcel in) {
        super();
        id = in.readString();
        name = in.readString();
        description = in.readString();
        deliveryTime = in.readString();
        price = in.readDouble();
        stripeTotal = in.readDouble();
        isLocalPickup = in.readByte() != 0;
        freeShippingMin = in.readInt();
        pricingType = in.readString();
        shippingType = in.readString();
        deliveryTimeType = in.readString();
        deliveryTimeMin = in.readInt();
        deliveryTimeMax = in.readInt();
        deliverySlots = in.createTypedArrayList(GBDeliverySlots.CREATOR);
    }

    /**
     * Create a {@link GBShippingMethod} with a {@link JSONObject}
     * @param jsonObjectShippingMethod The {@link JSONObject}
     */
    public GBShippingMethod(JSONObject jsonObjectShippingMethod ) {
        super(jsonObjectShippingMethod);

        this.name = jsonObjectShippingMethod.optString("name");
        this.description = jsonObjectShippingMethod.optString("description");
        this.deliveryTime = jsonObjectShippingMethod.optString("delivery_time");
        // optDouble without a fallback yields NaN when price is missing. NaN fails both price
        // tests in getTitleWithPrice, so the title is then the bare name unless isLocalPickup is
        // set.
        this.price = jsonObjectShippingMethod.optDouble("price");
        this.isLocalPickup = jsonObjectShippingMethod.optBoolean("is_local_pickup");
        this.freeShippingMin = jsonObjectShippingMethod.optInt("free_shipping_min", -1);
        this.stripeTotal = jsonObjectShippingMethod.optDouble("stripe_total");

        this.pricingType = jsonObjectShippingMethod.optString("pricing_type");
        this.shippingType = jsonObjectShippingMethod.optString("shipping_type");
        // A missing delivery_time_type falls back to the string DAYS, which matches what
        // DeliveryTimeType.getType returns for any value other than HOURS.
        this.deliveryTimeType = jsonObjectShippingMethod.optString("delivery_time_type", DeliveryTimeType.DAYS.toString());
        this.deliveryTimeMin = jsonObjectShippingMethod.optInt("delivery_time_min",-1);
        this.deliveryTimeMax = jsonObjectShippingMethod.optInt("delivery_time_max",-1);
        // The list is never null; it stays empty when delivery_slots is absent or empty, and
        // otherwise each array entry becomes one GBDeliverySlots in array order.
        deliverySlots = new ArrayList<>();
        JSONArray deliverySlotArray = jsonObjectShippingMethod.optJSONArray("delivery_slots");
        if (deliverySlotArray != null && deliverySlotArray.length()>0){
            for (int i=0; i<deliverySlotArray.length() ; i++) {
                deliverySlots.add(new GBDeliverySlots(deliverySlotArray.optJSONObject(i)));
            }
        }
    }

    /**
     * Get the title of current shipping method, with price (if price > 0), label "free" otherwise (or if it's a local pickup)
     * Construct a {@link String} to display in shipping form
     *
     * @return {@link String} The name of shipping with price (if price > 0), label "free" otherwise
     */
    public String getTitleWithPrice(){
        StringBuilder strPriceWithName = new StringBuilder();
        if (Utils.isStringValid(name)) {
            strPriceWithName.append(name);
        }

        // Local pickup, or a price of zero or less, appends the localized free label in brackets,
        // so the name Express becomes Express followed by that label in brackets.
        if (isLocalPickup || price <= 0) {
            strPriceWithName.append(" ("+ Languages.getCommerceCheckoutFree()+")");
        } else if (price > 0) {
        	
        	GBCommerceModuleManager objCommerceManager = GBCommerceModuleManager.getInstance();
        	// Without an activated commerce module no amount is appended and the title is the bare
        	// name. With the module active, a price of 4.5 yields the name followed by the
        	// formatted amount in brackets.
        	if (objCommerceManager.isModuleActivated()) {
        		strPriceWithName.append(" (");
                strPriceWithName.append(objCommerceManager.getBridgeImplementation().getProcessCurrency().getCurrencyFormattedString(price));
                strPriceWithName.append(")");
        	}
        }

        return strPriceWithName.toString();
    }

    /**
     * Append all description of delivery method
     * @return The {@link String} with short description, delivery time and free min message
     */
    public String getDescriptionWithDelivery() {
        StringBuilder strDescriptionWithDelivery = new StringBuilder();
        if (isLocalPickup) {
            String gbCurrency = GBCommerceModuleManager.getInstance().getBridgeImplementation().getProcessCurrency().getCurrencyFormattedString(
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().getProcessOrder().getCurrentOrder().getStripeTotalAmount());
        } else {
            if (Utils.isStringValid(description)) {
                strDescriptionWithDelivery.append(description);
            }

            // Any exception from the language or currency lookups is logged, and the text built so
            // far is returned.
            try {
            	if (strDescriptionWithDelivery.length() > 0) {
                    strDescriptionWithDelivery.append(" ");
                }
                strDescriptionWithDelivery.append(getShippingDelaySentence());
                // The threshold message is added only when freeShippingMin is positive and the
                // module is active. The amount placeholder in the localized sentence is replaced
                // by the formatted threshold.
                if (freeShippingMin > 0 && GBCommerceModuleManager.getInstance().isModuleActivated()){
                    String freeShippingAmount = GBCommerceModuleManager.getInstance().getBridgeImplementation().getProcessCurrency().getCurrencyFormattedString(freeShippingMin);
                    strDescriptionWithDelivery.append(" ");
                    strDescriptionWithDelivery.append(Languages.getCommerceCheckoutDeliveryMinShippingFree().replace(CommerceConstants.COMMERCE_OPTIONS_PRODUCTS_AMOUNT,freeShippingAmount ));
                }
            } catch (Exception e){
                GBLog.e(TAG, e.getMessage(), e);
            }

        }
        return strDescriptionWithDelivery.toString();
    }

    /**
     * shippingType is uppercased with Locale.ROOT before matching, so a JSON value of zipcode maps
     * to ZIPCODE; pricingType below is matched as stored, which makes it case-sensitive.
     */
    public ShippingType getShippingType() {
        return ShippingType.getType(shippingType.toUpperCase(Locale.ROOT));
    }

    public PricingType getPricingType() {
        return PricingType.getType(pricingType);
    }

    /**
     * Returns an empty string for pickup shipping or when no usable bounds exist. With min 2 and
     * max -1 it uses the minimum sentence, and with min -1 and max 5 it uses the maximum sentence.
     * Bounds of 5 and 2 are ordered into a range from 2 to 5. Equal bounds such as 3 and 3, or
     * both bounds at -1, add nothing.
     */
    private String getShippingDelaySentence(){
        StringBuilder deliveryTimeBuilder = new StringBuilder();
        if (getShippingType() != ShippingType.PICKUP){
            if (deliveryTimeMin != -1 && deliveryTimeMax == -1) {
                deliveryTimeBuilder.append(Languages.getCommerceCheckoutDeliveryMinShipping(deliveryTimeMin, getDeliveryTimeType()));
            } else if (deliveryTimeMin == -1 && deliveryTimeMax != -1) {
                deliveryTimeBuilder.append(Languages.getCommerceCheckoutDeliveryMaxShipping(deliveryTimeMax, getDeliveryTimeType()));
            } else if (deliveryTimeMin != -1) {
                int minDelayDate = Math.min(deliveryTimeMin, deliveryTimeMax );
                int maxDelayDate = Math.max(deliveryTimeMin, deliveryTimeMax );
                if (maxDelayDate > minDelayDate) {
                    deliveryTimeBuilder.append(Languages.getCommerceCheckoutDeliveryMinMaxShipping(minDelayDate, maxDelayDate, getDeliveryTimeType()));
                }
            }
        }
        // Brackets are added only around non-empty text, so a method without delay information
        // contributes no empty brackets to the description.
        if (!deliveryTimeBuilder.toString().isEmpty()){
            deliveryTimeBuilder.insert(0,"(");
            deliveryTimeBuilder.append(")");
        }
        return deliveryTimeBuilder.toString();
    }

    public DeliveryTimeType getDeliveryTimeType() {
        return DeliveryTimeType.getType(deliveryTimeType);
    }


    public static final Creator<GBShippingMethod> CREATOR = new Creator<GBShippingMethod>() {

        @Override
        public GBShippingMethod createFromParcel(Parcel in) {
            return new GBShippingMethod(in);
        }

        @Override
        public GBShippingMethod[] newArray(int size) {
            return new GBShippingMethod[size];
        }
    };

    public enum ShippingType {
        PICKUP,
        ZIPCODE,
        TRANSPORT,
        UNKNOWN;

        public static ShippingType getType(String shippingType) {
            switch (shippingType) {
                case "TRANSPORT":
                    return TRANSPORT;
                case "ZIPCODE":
                    return ZIPCODE;
                case "PICKUP":
                    return PICKUP;
                default:
                    return UNKNOWN;
            }
        }

        /**
         * These fixed display ranks are TRANSPORT 0, ZIPCODE 1, PICKUP 2 and UNKNOWN -1, and
         * ShippingTypeComparator sorts by them.
         */
        public int getIndexPosition(){
            switch (this){
                case TRANSPORT:
                    return 0;
                case ZIPCODE:
                    return 1;
                case PICKUP:
                    return 2;
                default:
                    return -1;
            }
        }

        public static class ShippingTypeComparator implements Comparator<ShippingType> {

            @Override
            public int compare(ShippingType type1, ShippingType type2) {
                // Subtracting the ranks gives ascending order, so the list PICKUP, UNKNOWN,
                // TRANSPORT becomes UNKNOWN, TRANSPORT, PICKUP; ranks this small cannot overflow.
                return type1.getIndexPosition() - type2.getIndexPosition();
            }
        }
    }

    public enum PricingType {
        BY_WEIGHT,
        BY_PRICE,
        UNKNOWN;

        public static PricingType getType(String pricingType) {
            // Matching is exact and case-sensitive, so by_weight gives UNKNOWN.
            switch (pricingType) {

                case "BY_WEIGHT":
                    return BY_WEIGHT;
                case "BY_PRICE":
                    return BY_PRICE;
                default:
                    return UNKNOWN;

            }
        }
    }

    public enum DeliveryTimeType {
        DAYS,
        HOURS;

        public static DeliveryTimeType getType(String deliverytimeType) {
            // Matching is case-sensitive, and any value other than HOURS, for example hours, gives
            // DAYS.
            switch (deliverytimeType) {
                case "HOURS":
                    return HOURS;
                default:
                    return DAYS;

            }
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(deliveryTime);
        dest.writeDouble(price);
        dest.writeDouble(stripeTotal);
        dest.writeByte((byte) (isLocalPickup ? 1 : 0));
        dest.writeInt(freeShippingMin);
        dest.writeString(pricingType);
        dest.writeString(shippingType);
        dest.writeString(deliveryTimeType);
        dest.writeInt(deliveryTimeMin);
        dest.writeInt(deliveryTimeMax);
        dest.writeTypedList(deliverySlots);
    }
}
