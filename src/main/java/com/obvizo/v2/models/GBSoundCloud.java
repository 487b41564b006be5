/*
 * Models a sound item with cover images at several sizes, duration, genre, label and playback
 * count, together with comment settings, counters, stream, purchase and thumbnail URLs, on top of
 * the GBItem data. The JSON constructor fills each field once. writeToParcel and getFromParcel
 * copy the fields through an Android Parcel in one shared order. Unlike GBSound, content may be
 * null after JSON parsing, so the parcel code writes it as a length-prefixed byte array that is
 * empty when content is null. Getters return the stored values without any fallback.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * GBSoundCloud keeps the specific datas of a soundcloud item.
 */
public class GBSoundCloud extends GBItem {

	/**
	 * Keys read by the JSON constructor; several have the same names as the keys in GBSound.
	 */
	public static final String SOUND_COMMENTSENABLED = "commentsEnabled";
	public static final String SOUND_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String SOUND_COMMENTSURL = "commentsUrl";
	public static final String SOUND_CONTENT = "content";
	public static final String SOUND_COVER100 = "cover100";
	public static final String SOUND_COVER300 = "cover300";
	public static final String SOUND_COVER500 = "cover500";
	public static final String SOUND_COVERORIGINAL = "coverOriginal";
	public static final String SOUND_DURATION = "duration";
	public static final String SOUND_GENRE = "genre";
	public static final String SOUND_IMAGE = "image";
	public static final String SOUND_LABEL = "label";
	public static final String SOUND_LARGETHUMBNAIL = "largeThumbnail";
	public static final String SOUND_NBCOMMENTS = "nbcomments";
	public static final String SOUND_NBFAVORITINGS = "nbFavoritings";
	public static final String SOUND_PLAYBACKCOUNT = "playbackCount";
	public static final String SOUND_PURCHASEURL = "purchaseUrl";
	public static final String SOUND_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String SOUND_STREAMURL = "streamUrl";
	public static final String SOUND_THUMBNAIL = "thumbnail";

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

	private static final long serialVersionUID = 7907403855411249345L;

	/**
	 * Instantiates a new GB SOUNDCLOUD.
	 *
	 * @param jsonObject the JSON from which build the SOUND
	 */
	public GBSoundCloud(JSONObject jsonObject)
	{
		super(jsonObject);

		// Absent booleans and ints read as false and 0.
		this.commentsEnabled = jsonObject.optBoolean(SOUND_COMMENTSENABLED);
		this.commentsUrl = jsonObject.optString(SOUND_COMMENTSURL, null);
		this.commentsPostUrl = jsonObject.optString(SOUND_COMMENTSPOSTURL, null);
		// Unlike GBSound, missing content stays null here; writeToParcel handles that case.
		this.content = jsonObject.optString(SOUND_CONTENT, null);
		this.nbFavoritings = jsonObject.optInt(SOUND_NBFAVORITINGS);
		this.nbcomments = jsonObject.optInt(SOUND_NBCOMMENTS);
		this.purchaseUrl = jsonObject.optString(SOUND_PURCHASEURL, null);
		this.streamUrl = jsonObject.optString(SOUND_STREAMURL, null);
		this.thumbnail = jsonObject.optString(SOUND_THUMBNAIL, null);
		this.smallThumbnail = jsonObject.optString(SOUND_SMALLTHUMBNAIL, null);
		this.largeThumbnail = jsonObject.optString(SOUND_LARGETHUMBNAIL, null);
		this.image = jsonObject.optString(SOUND_IMAGE, null);
		this.cover100 = jsonObject.optString(SOUND_COVER100, null);
		this.cover300 = jsonObject.optString(SOUND_COVER300, null);
		this.cover500 = jsonObject.optString(SOUND_COVER500, null);
		this.coverOriginal = jsonObject.optString(SOUND_COVERORIGINAL, null);
		// optInt truncates a fractional value, so a duration of 215.9 is stored as 215.
		this.duration = jsonObject.optInt(SOUND_DURATION);
		this.genre = jsonObject.optString(SOUND_GENRE, null);
		this.label = jsonObject.optString(SOUND_LABEL, null);
		this.playbackCount = jsonObject.optInt(SOUND_PLAYBACKCOUNT);
	}

	/**
	 * Instantiates a new GB SOUNDCLOUD.
	 */
	protected GBSoundCloud(Parcel source)
	{
		// The constructor sets no fields itself and hands the parcel only to the parent
		// constructor.
		super(source);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * @return the cover100
	 */
	public String getCover100()
	{
		return cover100;
	}

	/**
	 * @return the cover300
	 */
	public String getCover300()
	{
		return cover300;
	}

	/**
	 * @return the cover500
	 */
	public String getCover500()
	{
		return cover500;
	}

	/**
	 * @return the coverOriginal
	 */
	public String getCoverOriginal()
	{
		return coverOriginal;
	}

	/**
	 * @return the duration
	 */
	public int getDuration()
	{
		return duration;
	}

	@Override
	public void getFromParcel(Parcel source)
	{
		super.getFromParcel(source);
		// Each read must sit at the same position as its write in writeToParcel; reordering either
		// side shifts every later field.
		this.commentsEnabled = source.readByte() == 1;
		this.commentsUrl = source.readString();
		this.commentsPostUrl = source.readString();
		// A null content was written as zero bytes, so it comes back as "" here; a parceled copy
		// therefore never has null content even when the original did.
		byte[] content = new byte[source.readInt()];
		source.readByteArray(content);
		this.content = new String(content);
		this.nbFavoritings = source.readInt();
		this.nbcomments = source.readInt();
		this.purchaseUrl = source.readString();
		this.streamUrl = source.readString();
		this.thumbnail = source.readString();
		this.smallThumbnail = source.readString();
		this.largeThumbnail = source.readString();
		this.image = source.readString();
		this.cover100 = source.readString();
		this.cover300 = source.readString();
		this.cover500 = source.readString();
		this.coverOriginal = source.readString();
		this.duration = source.readInt();
		this.genre = source.readString();
		this.label = source.readString();
		this.playbackCount = source.readInt();;
	}

	/**
	 * @return the genre
	 */
	public String getGenre()
	{
		return genre;
	}

	/**
	 * @return the image
	 */
	public String getImage()
	{
		return image;
	}

	@Override
	public GBItemType getItemType()
	{
		return GBItemType.SOUNDCLOUD;
	}

	/**
	 * @return the label
	 */
	public String getLabel()
	{
		return label;
	}

	/**
	 * @return the largeThumbnail
	 */
	public String getLargeThumbnail()
	{
		// No fallback to thumbnail here, unlike GBSound, so this returns null whenever the key was
		// absent.
		return largeThumbnail;
	}

	/**
	 * @return the nbFavoritings
	 */
	public int getNbFavoritings()
	{
		return nbFavoritings;
	}

	/**
	 * @return the nbcomments
	 */
	public int getNbcomments()
	{
		return nbcomments;
	}

	/**
	 * @return the playbackCount
	 */
	public int getPlaybackCount()
	{
		return playbackCount;
	}

	/**
	 * @return the purchaseUrl
	 */
	public String getPurchaseUrl()
	{
		return purchaseUrl;
	}

	/**
	 * @return the smallThumbnail
	 */
	public String getSmallThumbnail()
	{
		return smallThumbnail;
	}

	/**
	 * @return the streamUrl
	 */
	public String getStreamUrl()
	{
		return streamUrl;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail()
	{
		return thumbnail;
	}

	/**
	 * @return the commentsEnabled
	 */
	public boolean isCommentsEnabled()
	{
		return commentsEnabled;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		// Each write here has a matching read at the same position in getFromParcel.
		dest.writeByte((byte)(this.commentsEnabled ? 1 : 0));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		// content may be missing from the JSON
		byte[] content = (this.content != null) ? this.content.getBytes() : new byte[0];
		// The length goes first so getFromParcel can allocate the buffer before readByteArray; for
		// null content this writes 0 followed by an empty array.
		dest.writeInt(content.length);
		dest.writeByteArray(content);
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
		// Written last and read last; new fields must be added at the same position on both sides.
		dest.writeInt(this.playbackCount);
	}

	/**
	 * CREATOR is mandatory to be a parcelable object.
	 */
	public static final Parcelable.Creator<GBSoundCloud> CREATOR = new Parcelable.Creator<GBSoundCloud>()
	{
		@Override
		public GBSoundCloud createFromParcel(Parcel source)
		{
			// Builds through the protected Parcel constructor.
			return new GBSoundCloud(source);
		}

		@Override
		public GBSoundCloud[] newArray(int size)
		{
			return new GBSoundCloud[size];
		}
	};
}
