/*
 * Holds the title and product id of one ordered item, read from JSON and passable between Android
 * components as a Parcelable.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBProductOrder implements Parcelable{

    public String title;
    public String id;

    public GBProductOrder(JSONObject jOrderItem) {
        title = jOrderItem.optString("title", "");
        // The id comes from "product_id" and falls back to the string "-1", while the title falls
        // back to empty.
        id = jOrderItem.optString("product_id", "-1");
    }

    /**
     * Reads title then id, the same order writeToParcel writes them.
     */
    protected GBProductOrder(Parcel in) {
        title = in.readString();
        id = in.readString();
    }

    public static final Creator<GBProductOrder> CREATOR = new Creator<GBProductOrder>() {
        @Override
        public GBProductOrder createFromParcel(Parcel in) {
            return new GBProductOrder(in);
        }

        @Override
        public GBProductOrder[] newArray(int size) {
            return new GBProductOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
    }
}
