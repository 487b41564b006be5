package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Tweet item built from JSON or a Parcel. largeThumbnail can only be set from those sources, while
 * the other fields also have setters.
 */
public class GBTwitter extends GBItem {

	public static final String TWITTER_AUTHORACCOUNT = "authorAccount";
	public static final String TWITTER_CONTENT = "content";
	public static final String TWITTER_SINCE = "since";
	public static final String TWITTER_THUMBNAIL = "thumbnail";
	public static final String TWITTER_THUMBNAILLARGE = "thumbnailLarge";

	private String authorAccount;
	private double since;
	private String content;
	private String thumbnail;
	private String largeThumbnail;

	private static final long serialVersionUID = 3581436399374898806L;

	/**
	 * Instantiates a new GB twitter.
	 */
	private GBTwitter(Parcel parcel)
	{
		// Reachable only through CREATOR, as the constructor is private.
		super(parcel);
	}

	/**
	 * Instantiates a new gB twitter.
	 *
	 * @param jsonObject the json object from which to create the GBTwitter
	 */
	public GBTwitter(JSONObject jsonObject)
	{
		super(jsonObject);

		this.authorAccount = jsonObject.optString(TWITTER_AUTHORACCOUNT, null);
		// optDouble yields NaN when the key is missing or not numeric, so since is NaN rather than
		// 0. Parcel carries NaN through unchanged.
		this.since = jsonObject.optDouble(TWITTER_SINCE);
		this.content = jsonObject.optString(TWITTER_CONTENT, null);
		this.thumbnail = jsonObject.optString(TWITTER_THUMBNAIL, null);
		this.largeThumbnail = jsonObject.optString(TWITTER_THUMBNAILLARGE, null);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * @return the author's account name
	 */
	public String getAuthorAccount()
	{
		return authorAccount;
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}

	@Override
	public void getFromParcel(Parcel source)
	{
		// Order must match writeToParcel exactly, including the double for since in second place.
		super.getFromParcel(source);
		this.authorAccount = source.readString();
		this.since = source.readDouble();
		this.content = source.readString();
		this.thumbnail = source.readString();
		this.largeThumbnail = source.readString();
	}

	@Override
	public GBItemType getItemType()
	{
		return GBItemType.TWITTER;
	}

	/**
	 * @return the largeThumbnail
	 */
	public String getLargeThumbnail()
	{
		// Falls back to thumbnail. While no large thumbnail is set, setThumbnail also changes this
		// result.
		return largeThumbnail == null ? thumbnail : largeThumbnail;
	}

	/**
	 * @return the since
	 */
	public double getSince()
	{
		return since;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail()
	{
		return thumbnail;
	}

	/**
	 * Sets the author's account name.
	 *
	 * @param authorAccount the account name
	 */
	public void setAuthorAccount(String authorAccount)
	{
		this.authorAccount = authorAccount;
	}

	/**
	 * Sets the content.
	 *
	 * @param content the content
	 */
	public void setContent(String content)
	{
		this.content = content;
	}

	/**
	 * Sets the since.
	 *
	 * @param since the since
	 */
	public void setSince(double since)
	{
		this.since = since;
	}

	/**
	 * Sets the thumbnail.
	 *
	 * @param thumbnail the thumbnail
	 */
	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.authorAccount);
		// Written as a double; getFromParcel must read it with readDouble at the same position.
		dest.writeDouble(this.since);
		dest.writeString(this.content);
		dest.writeString(this.thumbnail);
		dest.writeString(this.largeThumbnail);
	}

	/**
	 * CREATOR is mandatory to be a parcelable object.
	 */
	public static final Parcelable.Creator<GBTwitter> CREATOR = new Parcelable.Creator<GBTwitter>()
	{
		@Override
		public GBTwitter createFromParcel(Parcel source)
		{
			return new GBTwitter(source);
		}

		@Override
		public GBTwitter[] newArray(int size)
		{
			return new GBTwitter[size];
		}
	};
}
