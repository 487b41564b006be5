/*
 * Models a SoundCloud track built from JSON or from a Parcel, holding comment settings, counts,
 * stream and purchase URLs, cover images, genre, label and duration. It declares its own
 * thumbnail, smallThumbnail and largeThumbnail fields, which hide the inherited fields of the same
 * names, and its overridden getters return these. writeToParcel and getFromParcel share one field
 * order, with content sent as a length-prefixed byte array.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GBSoundCloud extends GBItem implements Parcelable{
	
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private int nbFavoritings;
	private int nbcomments;
	private String purchaseUrl;
	private String streamUrl;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String image;
	private String cover100;
	private String cover300;
	private String cover500;
	private String coverOriginal;
	private int duration;
	private String genre;
	private String label;
	private int playbackCount;
	
	/**
	 * Only passes the parcel to GBItem; the fields of this class are not assigned here.
	 */
	protected GBSoundCloud(Parcel toCopy) {
		super(toCopy);
	}

	public GBSoundCloud(JSONObject json) {
		super(json);

		this.commentsEnabled  = json.optBoolean("commentsEnabled"); 
		this.commentsUrl = json.optString("commentsUrl",null);
		this.commentsPostUrl = json.optString("commentsPostUrl",null);
		// Unlike the other strings in GBSound, content here defaults to null. writeToParcel writes
		// a null content as zero bytes, so after a round trip through a parcel it comes back as an
		// empty string.
		this.content  = json.optString("content",null);
		this.nbFavoritings = json.optInt("nbFavoritings");
		this.nbcomments = json.optInt("nbcomments");
		this.purchaseUrl=json.optString("purchaseUrl",null);
		this.streamUrl = json.optString("streamUrl",null);
		this.thumbnail=json.optString("thumbnail",null);
		this.smallThumbnail=json.optString("smallThumbnail",null);
		this.largeThumbnail=json.optString("largeThumbnail",null);
		this.image=json.optString("image",null);
		this.cover100=json.optString("cover100",null);
		this.cover300=json.optString("cover300",null);
		this.cover500=json.optString("cover500",null);
		this.coverOriginal=json.optString("coverOriginal",null);
		// A missing key gives 0. getDuration returns this raw number without any formatting.
		this.duration=json.optInt("duration");
		this.genre=json.optString("genre",null);
		this.label=json.optString("label",null);
		this.playbackCount=json.optInt("playbackCount");
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public String getCover300() {
		return this.cover300;
	}

	public int getDuration() {
		return this.duration;
	}

	@Override
	public void getFromParcel(Parcel commingParcel) {
		
		// The order of reads below must match writeToParcel exactly, after the superclass's own
		// part.
		super.getFromParcel(commingParcel);
		this.commentsEnabled = (commingParcel.readByte() == 1);
		this.commentsUrl = commingParcel.readString();
		this.commentsPostUrl = commingParcel.readString();
		
		// A length of zero produces an empty array and so an empty content string.
		int contentLength = commingParcel.readInt();
        byte[] contentBytes = new byte[contentLength];
        commingParcel.readByteArray(contentBytes);
		this.content = new String(contentBytes);
		
		this.nbFavoritings = commingParcel.readInt();
		this.nbcomments =  commingParcel.readInt();
		this.purchaseUrl = commingParcel.readString();
		this.streamUrl = commingParcel.readString();
		this.thumbnail = commingParcel.readString();
		this.smallThumbnail = commingParcel.readString();
		this.largeThumbnail = commingParcel.readString();
		this.image = commingParcel.readString();
		this.cover100 = commingParcel.readString();
		this.cover300 = commingParcel.readString();
		this.cover500 = commingParcel.readString();
		this.coverOriginal = commingParcel.readString();
		this.duration = commingParcel.readInt();
		this.genre = commingParcel.readString();
		this.label = commingParcel.readString();
		this.playbackCount = commingParcel.readInt();
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.SOUNDCLOUD;
	}
	
	@Override
	public String getLargeThumbnail() {
		return this.largeThumbnail;
	}
	
	public int getNbFavoritings() {
		return this.nbFavoritings;
	}
	
	public int getNbcomments() {
		return this.nbcomments;
	}

	public int getPlaybackCount() {
		return this.playbackCount;
	}
	
	@Override
	public String getSmallThumbnail() {
		return this.smallThumbnail;
	}
	
	public String getStreamUrl() {
		return this.streamUrl;
	}
	
	@Override
	public String getThumbnail() {
		return this.thumbnail;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int parcelFlag) {

		// The order of writes below must match getFromParcel field for field.
		super.writeToParcel(dest, parcelFlag);

		dest.writeByte((byte) ((commentsEnabled) ? 1:0));
		
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);

        // Null content is sent as an empty byte array so the reader always finds a length and a
        // matching array.
        byte[] contentBytes = content != null ? content.getBytes() : new byte[0];
        dest.writeInt(contentBytes.length);
        dest.writeByteArray(contentBytes);
	
		dest.writeInt(this.nbFavoritings);
		dest.writeInt(this.nbcomments);

		dest.writeString(this.purchaseUrl);
		dest.writeString(this.streamUrl);

		dest.writeString(this.thumbnail);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.image);
		dest.writeString(this.cover100);		
		dest.writeString(this.cover300);
		dest.writeString(this.cover500);
		dest.writeString(this.coverOriginal);
		dest.writeInt(this.duration);
		dest.writeString(this.genre);
		dest.writeString(this.label);
		dest.writeInt(this.playbackCount);

	}
		
	/**
	 * Android uses this creator to rebuild the track from a parcel through the protected
	 * constructor.
	 */
	public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>() {

		@Override
		public GBSoundCloud createFromParcel(Parcel source) {
			return new GBSoundCloud(source);
		}

		@Override
		public GBSoundCloud[] newArray(int size) {
			return new GBSoundCloud[size];
		}
	 
	};
	
}
