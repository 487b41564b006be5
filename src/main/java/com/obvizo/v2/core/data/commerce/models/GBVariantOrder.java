/*
 * Parses one ordered variant from a JSON object and passes it between Android components as a
 * Parcel. Price, quantity, SKU, product and media are read directly, and option_values is
 * flattened into an ordered map from option name to value. writeToParcel and the Parcel
 * constructor share one field order, and the map is written as a count followed by key and value
 * pairs.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.Utils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GBVariantOrder implements Parcelable {

	public double price;
	public double compareAt;
	public int quantity;
	public String sku;
	public GBProductOrder product;
	public GBMediaOrder media;
	public Map<String, String> nameToValueOptionMap; // Option name -> Option value, e.g. Size -> 38
	public String id;



	public GBVariantOrder(JSONObject jsonObject) {

		price           = jsonObject.optDouble("price", 0.0);
		// compareAt is -1 when compare_at is missing, quantity is 0 when absent, and sku falls
		// back to two dashes.
		compareAt       = jsonObject.optDouble("compare_at", -1);
		quantity          = jsonObject.optInt("quantity");
		sku             = jsonObject.optString("sku", "--");
		product = new GBProductOrder(jsonObject.optJSONObject("product"));
		if (jsonObject.optJSONObject("media") != null) {
			media = new GBMediaOrder(jsonObject.optJSONObject("media"));
		}
		nameToValueOptionMap = new LinkedHashMap<>();
		if (jsonObject.optJSONObject("option_values") != null) {

			JSONObject jsonOptions = jsonObject.optJSONObject("option_values");
			if (jsonOptions.length() > 0) {
				Iterator<String> keys = jsonOptions.keys();
				while(keys.hasNext()) {
					String key = keys.next();
					JSONArray array = jsonOptions.optJSONArray(key);
					// Each key of option_values maps to an array, and only its first element is
					// kept. For example, a size key with the array 38, 40 stores 38 under the key
					// passed through Utils.upperCaseFirstLetter. Keys whose array is missing or
					// empty are skipped.
					if (array != null && array.length() > 0){
						nameToValueOptionMap.put( Utils.upperCaseFirstLetter(key), array.optString(0, ""));
					}
				}
			}
		}
		id = jsonObject.optString("variant");
	}

	protected GBVariantOrder(Parcel in) {
		price = in.readDouble();
		compareAt = in.readDouble();
		quantity = in.readInt();
		sku = in.readString();
		product = in.readParcelable(GBProductOrder.class.getClassLoader());
        media = in.readParcelable(GBMediaOrder.class.getClassLoader());
		id = in.readString();
		// The count written by writeToParcel says how many key and value pairs follow. Rebuilding
		// them into a LinkedHashMap keeps the entry order across the round trip.
		int mapSize = in.readInt();
		nameToValueOptionMap = new LinkedHashMap<>();
		for (int i = 0; i < mapSize; i++) {
			String key = in.readString();
			String value = in.readString();
			nameToValueOptionMap.put(key, value);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(price);
		dest.writeDouble(compareAt);
		dest.writeInt(quantity);
		dest.writeString(sku);
		dest.writeParcelable(product, flags);
		dest.writeParcelable(media, flags);
		dest.writeString(id);
		dest.writeInt(nameToValueOptionMap.size());
		for (Map.Entry<String, String> entry : nameToValueOptionMap.entrySet()) {
			dest.writeString(entry.getKey());
			dest.writeString(entry.getValue());
		}
	}

	public static final Creator<GBVariantOrder> CREATOR = new Creator<GBVariantOrder>() {
		@Override
		public GBVariantOrder createFromParcel(Parcel in) {
			return new GBVariantOrder(in);
		}

		@Override
		public GBVariantOrder[] newArray(int size) {
			return new GBVariantOrder[size];
		}
	};
}
