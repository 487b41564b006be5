/*
 * Holds one priced order line, with unit price, quantity, total and tax figures read from JSON,
 * and lets Android pass it between components as a Parcelable. The JSON constructor expects a
 * non-null object, and the parcel constructor must read fields in exactly the order writeToParcel
 * writes them.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBPricingDetailsItem implements Parcelable {

    public String id;
    public double unitPrice;
    public int quantity;
    public double total;
    public double taxable_amount;
    public double tax_amount;
    public double tax_rate;

    public GBPricingDetailsItem(JSONObject data) {
        id = data.optString("id");
        // optDouble without a fallback gives NaN for a missing or non-numeric key, while optInt
        // below gives 0 and optString above gives an empty string.
        unitPrice = data.optDouble("unit_price");
        quantity = data.optInt("quantity");
        total = data.optDouble("total");
        taxable_amount = data.optDouble("taxable_amount");
        tax_amount = data.optDouble("tax_amount");
        tax_rate = data.optDouble("tax_rate");
    }

    /**
     * Reads id, unit price, quantity, total, taxable amount, tax amount and tax rate; reordering
     * only this or only writeToParcel would shift values into the wrong fields.
     */
    protected GBPricingDetailsItem(Parcel in) {
        id = in.readString();
        unitPrice = in.readDouble();
        quantity = in.readInt();
        total = in.readDouble();
        taxable_amount = in.readDouble();
        tax_amount = in.readDouble();
        tax_rate = in.readDouble();
    }

    public static final Creator<GBPricingDetailsItem> CREATOR = new Creator<GBPricingDetailsItem>() {
        @Override
        public GBPricingDetailsItem createFromParcel(Parcel in) {
            return new GBPricingDetailsItem(in);
        }

        @Override
        public GBPricingDetailsItem[] newArray(int size) {
            return new GBPricingDetailsItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeDouble(unitPrice);
        dest.writeInt(quantity);
        dest.writeDouble(total);
        dest.writeDouble(taxable_amount);
        dest.writeDouble(tax_amount);
        dest.writeDouble(tax_rate);
    }
}
