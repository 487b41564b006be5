/*
 * Holds a photo's id and URL and moves it through a Parcel, Java serialization, or an "id##url"
 * string. toString builds that string and the String constructor splits it back.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GBItemPhoto implements Serializable, Parcelable {

	public static final String ARTICLE_IMAGES_URL = "url", ARTICLE_IMAGES_ID = "id";
	private String mUrl;
	private String mId;
	private static final long serialVersionUID = 21L;

	/**
	 * Android uses this to rebuild instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		@Override
		public GBItemPhoto createFromParcel(Parcel aSource) {
			return new GBItemPhoto(aSource);
		}

		@Override
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};

	public GBItemPhoto(String aId, String aUrl) {
		mId = aId;
		mUrl = aUrl;
	}

	/**
	 * Builds the photo from its "id##url" representation (see toString)
	 */
	public GBItemPhoto(String aString) {
		// Only the text between the first and second "##" becomes the URL. If the input has no
		// "##", the split yields one element and reading index 1 throws
		// ArrayIndexOutOfBoundsException.
		String[] stringSplit = aString.split("##");

		mId = stringSplit[0];
		mUrl = stringSplit[1];
	}

	public GBItemPhoto(Parcel aParcel) {
		mId = aParcel.readString();
		mUrl = aParcel.readString();
	}

	public String getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setId(String aId) {
		mId = aId;
	}

	public void setUrl(String aUrl) {
		mUrl = aUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return mId + "##" + mUrl;
	}

	@Override
	public void writeToParcel(Parcel aOut, int flags) {
		// Written id first and url second, the same order the Parcel constructor reads them back.
		aOut.writeString(mId);
		aOut.writeString(mUrl);

	}

}
