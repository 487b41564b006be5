/*
 * Carries the media of an order between Android components as a Parcelable, or builds it from a
 * JSON object. The parcel constructor reads fields in exactly the order writeToParcel writes them,
 * so adding or moving a field means changing both. The JSON constructor dereferences its argument
 * without a check, so callers must pass a non-null object.
 */
package com.obvizo.v2.core.data.commerce.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBMediaOrder implements Parcelable
{
	public GBThumbnails thumbnails;
	public String		content;
	public String       caption; 
	public String 		focal_point; 
	public String		image_file;
	
	protected GBMediaOrder (Parcel in) {
		// Thumbnails travel as a Serializable, so the cast only holds when GBThumbnails is
		// Serializable.
		this.thumbnails = (GBThumbnails) in.readSerializable();
		this.content = in.readString();
		this.caption = in.readString();
		this.focal_point = in.readString();
		this.image_file = in.readString();
	}
	
	public GBMediaOrder (JSONObject json) {
		this.thumbnails = new GBThumbnails(json.optJSONObject("thumbnails"));
		this.content = json.optString("content");
		this.caption = json.optString("caption");
		this.focal_point = json.optString("focal_point");
		// The field is filled from the "image_path" key, not from a key named like the field.
		this.image_file = json.optString("image_path");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(thumbnails);
		dest.writeString(content);
		dest.writeString(caption);
		dest.writeString(focal_point);
		dest.writeString(image_file);
	}
	
	public static final Creator<GBMediaOrder> CREATOR = new Creator<GBMediaOrder>() {
		
		@Override
		public GBMediaOrder createFromParcel(Parcel source) {
			return new GBMediaOrder(source);
		}

		@Override
		public GBMediaOrder[] newArray(int size) {
			return new GBMediaOrder[size];
		}
	};

}
