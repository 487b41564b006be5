/*
 * Holds the single url returned in the order's payment infos, built from JSON or restored from a
 * Parcel. A null JSON object leaves url null, while a present object without the key gives an
 * empty string.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBMercadoPagoOrderInfos implements Parcelable
{
	public String url;

	protected GBMercadoPagoOrderInfos (Parcel in) {
		this.url = in.readString();
	}

	public GBMercadoPagoOrderInfos (JSONObject json) {
		if (json!=null) {
			url = json.optString("url");
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}

	public static final Creator<GBMercadoPagoOrderInfos> CREATOR = new Creator<GBMercadoPagoOrderInfos>() {
		@Override
		public GBMercadoPagoOrderInfos createFromParcel(Parcel source) {
			return new GBMercadoPagoOrderInfos(source);
		}

		@Override
		public GBMercadoPagoOrderInfos[] newArray(int size) {
			return new GBMercadoPagoOrderInfos[size];
		}
	};
}
