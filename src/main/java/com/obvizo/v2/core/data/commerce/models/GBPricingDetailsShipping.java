/*
 * Holds the shipping part of a price breakdown, with a total, a separate stripe_total and tax
 * figures, read from JSON and passable as a Parcelable. A null JSON object leaves every amount at
 * 0.0.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBPricingDetailsShipping implements Parcelable {

    public double stripe_total;
    public double total;
    public double taxable_amount;
    public double tax_amount;
    public double tax_rate;

    public GBPricingDetailsShipping(JSONObject dataShipping) {
        if (dataShipping != null) {
            // A missing amount key becomes NaN through optDouble, except tax_rate below, which
            // falls back to 0.
            total = dataShipping.optDouble("total");
            taxable_amount = dataShipping.optDouble("taxable_amount");
            tax_amount = dataShipping.optDouble("tax_amount");
            tax_rate = dataShipping.optDouble("tax_rate", 0);

            stripe_total = dataShipping.optDouble("stripe_total");
        }
    }

    /**
     * The parcel order starts with stripe_total, unlike the JSON reads, and must stay identical to
     * the order in writeToParcel.
     */
    protected GBPricingDetailsShipping(Parcel in) {
        stripe_total = in.readDouble();
        total = in.readDouble();
        taxable_amount = in.readDouble();
        tax_amount = in.readDouble();
        tax_rate = in.readDouble();
    }

    public static final Creator<GBPricingDetailsShipping> CREATOR = new Creator<GBPricingDetailsShipping>() {
        @Override
        public GBPricingDetailsShipping createFromParcel(Parcel in) {
            return new GBPricingDetailsShipping(in);
        }

        @Override
        public GBPricingDetailsShipping[] newArray(int size) {
            return new GBPricingDetailsShipping[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(stripe_total);
        dest.writeDouble(total);
        dest.writeDouble(taxable_amount);
        dest.writeDouble(tax_amount);
        dest.writeDouble(tax_rate);
    }
}
