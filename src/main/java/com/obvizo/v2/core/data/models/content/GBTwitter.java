/*
 * Models a tweet item built from JSON or from a Parcel: the author account, a numeric "since"
 * value, the text and two thumbnail URLs. writeToParcel and getFromParcel use the same field order
 * after the superclass's part.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBTwitter extends GBItem implements Parcelable {

	private String authorAccount;
	private double since;
	private String content;
	private String thumbnail;
	private String largeThumbnail;

	/**
	 * Private, so instances come from a parcel only through CREATOR below.
	 */
	private GBTwitter(Parcel toCopy) {
		super(toCopy);
	}

	public GBTwitter(JSONObject json) {
		super(json);

		this.authorAccount = json.optString("authorAccount", null);
		// optDouble returns NaN when the key is missing.
		this.since = json.optDouble("since");
		this.content = json.optString("content", null);
		this.thumbnail = json.optString("thumbnail", null);
		// The JSON key is "thumbnailLarge", not the field name.
		this.largeThumbnail = json.optString("thumbnailLarge", null);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAuthorAccount() {
		return this.authorAccount;
	}

	public String getContent() {
		return this.content;
	}

	@Override
	public void getFromParcel(Parcel commingParcel) {
		super.getFromParcel(commingParcel);
		
		this.authorAccount = commingParcel.readString();
		this.since = commingParcel.readDouble();
		this.content = commingParcel.readString();
		this.thumbnail = commingParcel.readString();
		this.largeThumbnail = commingParcel.readString();

	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.TWITTER;
	}

	@Override
	public String getLargeThumbnail() {
		// Falls back to the regular thumbnail when no large one was given; both may be null.
		return null == this.largeThumbnail ? this.thumbnail : this.largeThumbnail;
	}

	@Override
	public String getThumbnail() {
		return this.thumbnail;
	}

	@Override
	public void writeToParcel(Parcel dest, int parcelFlag) {

		// The writes below must keep the same order as the reads in getFromParcel.
		super.writeToParcel(dest, parcelFlag);

		dest.writeString(this.authorAccount);
		dest.writeDouble(this.since);
		dest.writeString(this.content);
		dest.writeString(this.thumbnail);
		dest.writeString(this.largeThumbnail);
	}

	public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>() {

		@Override
		public GBTwitter createFromParcel(Parcel source) {
			return new GBTwitter(source);
		}

		@Override
		public GBTwitter[] newArray(int size) {
			return new GBTwitter[size];
		}
	};
}
