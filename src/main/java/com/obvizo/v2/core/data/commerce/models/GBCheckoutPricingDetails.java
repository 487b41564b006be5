/*
 * Holds the checkout price breakdown (totals, tax, discount, shipping and per-item lines) parsed
 * from JSON. It implements Parcelable, so it can be passed between Android components through
 * CREATOR and writeToParcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBCheckoutPricingDetails implements Parcelable {
    public double subtotal;
    public double total;
    public double stripeTotal;
    public double taxableAmount;
    public double taxAmount;
    public double taxRate;
    public double discount;

    public GBPricingDetailsShipping shipping;
    public List<GBPricingDetailsItem>  items;

    /**
     * Missing numeric keys become NaN, as optDouble returns. A null obj leaves every field
     * unset, so items stays null. Otherwise items is never null, even when the array is absent or
     * empty.
     */
    public GBCheckoutPricingDetails(final JSONObject obj) {
        if(obj != null) {
            subtotal = obj.optDouble("subtotal");
            total = obj.optDouble("total");
            stripeTotal = obj.optDouble("stripe_total");
            taxableAmount = obj.optDouble("taxable_amount");
            taxAmount = obj.optDouble("tax_amount");
            taxRate = obj.optDouble("tax_rate");
            discount = obj.optDouble("discount");

            items = new ArrayList<>();
            JSONArray arr = obj.optJSONArray("items");
            if(arr != null && arr.length() > 0) {
                for (int i = 0; i < arr.length(); i++) {
                    final GBPricingDetailsItem itemV = new GBPricingDetailsItem(arr.optJSONObject(i));
                    items.add(itemV);
                }
            }

            // Without a "shipping" key, shipping stays null, and null is what gets written to the
            // parcel.
            if(obj.has("shipping"))
                shipping = new GBPricingDetailsShipping(obj.optJSONObject("shipping"));
        }
    }

    /**
     * Reads must keep the same order and types as writeToParcel; any reordering misaligns every
     * later field.
     */
    protected GBCheckoutPricingDetails(Parcel in) {
        subtotal = in.readDouble();
        total = in.readDouble();
        stripeTotal = in.readDouble();
        taxableAmount = in.readDouble();
        taxAmount = in.readDouble();
        taxRate = in.readDouble();
        discount = in.readDouble();
        shipping = in.readParcelable(GBPricingDetailsShipping.class.getClassLoader());
        items = in.createTypedArrayList(GBPricingDetailsItem.CREATOR);
        // A parcelled list is always restored as a list, never null.
        if(items == null)
            items = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeDouble(subtotal);
        dest.writeDouble(total);
        dest.writeDouble(stripeTotal);
        dest.writeDouble(taxableAmount);
        dest.writeDouble(taxAmount);
        dest.writeDouble(taxRate);
        dest.writeDouble(discount);
        // Parcelling shipping needs GBPricingDetailsShipping to be Parcelable. The list is written
        // with writeTypedList, to be read back with createTypedArrayList.
        dest.writeParcelable(shipping, flags);
        dest.writeTypedList(items);
    }

    public static final Creator<GBCheckoutPricingDetails> CREATOR = new Creator<GBCheckoutPricingDetails>() {
        @Override
        public GBCheckoutPricingDetails createFromParcel(Parcel in) {
            return new GBCheckoutPricingDetails(in);
        }

        @Override
        public GBCheckoutPricingDetails[] newArray(int size) {
            return new GBCheckoutPricingDetails[size];
        }
    };
}
