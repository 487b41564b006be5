/*
 * Models a sound item read from a JSON feed object, adding playback, download, purchase, comment,
 * thumbnail and image fields to the common GBItem data. The JSON constructor fills every field,
 * createJsonObject writes them back under the same keys, and writeToParcel and getFromParcel move
 * them through an Android Parcel in one fixed order that both methods must share. Purchase URLs
 * and section subtitles go through replaceTagsInString, which puts this item's content and summary
 * into [CONTENT] and [SUMMARY] before the parent class handles its own tags. Thumbnail getters
 * fall back from original to large to the plain thumbnail.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBSound extends GBItem {

	/**
	 * Keys shared by the JSON constructor and createJsonObject, so a value written out is read
	 * back under the same name.
	 */
	public static final String SOUND_COMMENTSENABLED = "commentsEnabled";
	public static final String SOUND_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String SOUND_COMMENTSURL = "commentsUrl";
	public static final String SOUND_CONTENT = "content";
	public static final String SOUND_DISQUSIDENTIFIER = "disqusIdentifier";
	public static final String SOUND_DISQUSURL = "disqusUrl";
	public static final String SOUND_DOWNLOADURL = "downloadUrl";
	public static final String SOUND_IMAGES = "images";
	public static final String SOUND_LARGETHUMBNAIL = "largeThumbnail";
	public static final String SOUND_LENGTH = "length";
	public static final String SOUND_NBCOMMENTS = "nbcomments";
	public static final String SOUND_NBFAVORITINGS = "nbFavoritings";
	public static final String SOUND_ORIGINALTHUMBNAIL = "originalThumbnail";
	public static final String SOUND_PURCHASEURL = "purchaseUrl";
	public static final String SOUND_PURCHASEURLANDROID = "purchaseUrlAndroid";
	public static final String SOUND_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String SOUND_STREAMURL = "streamUrl";
	public static final String SOUND_SUMMARY = "summary";
	public static final String SOUND_THUMBNAIL = "thumbnail";

	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String content;
	private String downloadUrl;
	private int length;
	private int nbFavoritings;
	private int nbcomments;
	private String streamUrl;
	private String summary;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String originalThumbnail;
	private String disqusUrl;
	private String disqusIdentifier;
	/**
	 * Not null after either construction path: the JSON constructor starts from an empty list, and
	 * getFromParcel replaces a null list with an empty one.
	 */
	private List<GBItemPhoto> images;
	private String purchaseUrl;
	private String purchaseUrlAndroid;

	/**
	 * Changing this value makes previously serialized GBSound data unreadable by Java
	 * serialization.
	 */
	private static final long serialVersionUID = 63160726530977009L;

	/**
	 * Instantiates a new GB SOUND.
	 *
	 * @param jsonObject the JSON from which build the SOUND
	 */
	public GBSound(JSONObject jsonObject)
	{
		super(jsonObject);

		// optBoolean and optInt give false and 0 for absent keys, so a missing flag or count reads
		// as off or zero rather than failing.
		this.commentsEnabled = jsonObject.optBoolean(SOUND_COMMENTSENABLED);
		this.commentsUrl = jsonObject.optString(SOUND_COMMENTSURL, null);
		this.commentsPostUrl = jsonObject.optString(SOUND_COMMENTSPOSTURL, null);
		// content and summary default to an empty string instead of null because
		// replaceTagsInString passes them to String.replace, which throws on a null replacement,
		// and writeToParcel calls content.getBytes().
		this.content = jsonObject.optString(SOUND_CONTENT, "");
		this.downloadUrl = jsonObject.optString(SOUND_DOWNLOADURL, null);
		this.length = jsonObject.optInt(SOUND_LENGTH);
		this.nbFavoritings = jsonObject.optInt(SOUND_NBFAVORITINGS);
		this.nbcomments = jsonObject.optInt(SOUND_NBCOMMENTS);
		this.streamUrl = jsonObject.optString(SOUND_STREAMURL, null);
		this.summary = jsonObject.optString(SOUND_SUMMARY, "");
		this.thumbnail = jsonObject.optString(SOUND_THUMBNAIL, null);
		this.smallThumbnail = jsonObject.optString(SOUND_SMALLTHUMBNAIL, null);
		this.largeThumbnail = jsonObject.optString(SOUND_LARGETHUMBNAIL, null);
		this.originalThumbnail = jsonObject.optString(SOUND_ORIGINALTHUMBNAIL, null);
		// Without a fallback argument, optString returns an empty string for a missing key, so
		// these two are "" rather than null, unlike the other URL fields.
		this.disqusUrl = jsonObject.optString(SOUND_DISQUSURL);
		this.disqusIdentifier = jsonObject.optString(SOUND_DISQUSIDENTIFIER);
		this.images = new ArrayList<GBItemPhoto>();
		JSONArray jsonImages = jsonObject.optJSONArray(SOUND_IMAGES);
		if (jsonImages != null)
		{
			for(int i = 0; i < jsonImages.length(); i++)
			{
				// Array entries that are not JSON objects are skipped; an object missing "url" or
				// "id" still yields a photo with that field null.
				JSONObject img = jsonImages.optJSONObject(i);
				if (img != null)
				{
					String imageUrl = img.optString("url", null);
					String imageId = img.optString("id", null);
					this.images.add(new GBItemPhoto(imageId, imageUrl));
				}
			}
		}
		// Must stay after content and summary are set above, since tag replacement reads them; an
		// absent URL, or one rejected by Utils.isStringValid, is stored as an empty string, not
		// null.
		this.purchaseUrl = replaceTagsInString(jsonObject.optString(SOUND_PURCHASEURL, null));
		this.purchaseUrlAndroid = replaceTagsInString(jsonObject.optString(SOUND_PURCHASEURLANDROID, null));
	}

	/**
	 * Instantiates a new GB SOUND.
	 */
	protected GBSound(Parcel source)
	{
		// The constructor sets no fields itself and hands the parcel only to the parent
		// constructor.
		super(source);
	}

	@Override
	public JSONObject createJsonObject()
	{
		// Starts from the parent's JSON object and adds the sound fields to it, plus a "type" key
		// with the value "sound".
		JSONObject jsonObject = super.createJsonObject();
		try
		{
			jsonObject.put("type", "sound");
			// With Android's JSONObject, putting a null value removes the key, so any field that
			// is null here is left out of the output instead of being written as JSON null.
			jsonObject.put(SOUND_NBCOMMENTS, nbcomments);
			jsonObject.put(SOUND_COMMENTSENABLED, commentsEnabled);
			jsonObject.put(SOUND_COMMENTSURL, commentsUrl);
			jsonObject.put(SOUND_COMMENTSPOSTURL, commentsPostUrl);
			jsonObject.put(SOUND_LENGTH, length);
			jsonObject.put(SOUND_DOWNLOADURL, downloadUrl);
			jsonObject.put(SOUND_CONTENT, content);
			jsonObject.put(SOUND_SMALLTHUMBNAIL, smallThumbnail);
			jsonObject.put(SOUND_THUMBNAIL, thumbnail);
			jsonObject.put(SOUND_LARGETHUMBNAIL, largeThumbnail);
			jsonObject.put(SOUND_ORIGINALTHUMBNAIL, originalThumbnail);
			jsonObject.put(SOUND_SUMMARY, summary);
			jsonObject.put(SOUND_DISQUSURL, disqusUrl);
			jsonObject.put(SOUND_DISQUSIDENTIFIER, disqusIdentifier);
			jsonObject.put(SOUND_PURCHASEURL, purchaseUrl);
			jsonObject.put(SOUND_PURCHASEURLANDROID, purchaseUrlAndroid);
			jsonObject.put(SOUND_STREAMURL, streamUrl);
			// images is not null after either constructor, so the array is written even when it
			// holds no photos.
			if (images != null)
			{
				JSONArray jsonArray = new JSONArray();
				for (GBItemPhoto p : images)
				{
					JSONObject j = new JSONObject();
					j.put("url", p.getUrl());
					j.put("id", p.getId());
					jsonArray.put(j);
				}
				jsonObject.put(SOUND_IMAGES, jsonArray);
			}
		}
		catch (JSONException e)
		{
			// A JSONException stops the remaining puts, and the partly filled object is still
			// returned.
			GBLog.important("GBSOUND OLD", "problem creating json");
		}
		return jsonObject;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Format a subtitle given the section's mask.
	 *
	 * @param panelIdentifier the section identifier
	 * @return the formatted subtitle.
	 */
	public String formatSubtitle(String panelIdentifier)
	{
		// Looks up the subtitle template configured for this section, passing the general sound
		// template as the default; if that still gives null, the localized sound subtitle from
		// Languages is used.
		String subtitle = Settings.getGbsettingsSectionsInfoscontenttype(panelIdentifier, Settings.getGbsettingsSoundinfoscontenttype());
		subtitle = (subtitle == null) ? Languages.getSoundSubtitle() : subtitle;

		// A template rejected by Utils.isStringValid comes back as an empty string.
		return replaceTagsInString(subtitle);
	}

	/**
	 * @return the commentsPostUrl
	 */
	public String getCommentsPostUrl()
	{
		return commentsPostUrl;
	}

	/**
	 * @return the commentsUrl
	 */
	public String getCommentsUrl()
	{
		return commentsUrl;
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * @return the disqusIdentifier
	 */
	public String getDisqusIdentifier()
	{
		return disqusIdentifier;
	}

	/**
	 * @return the disqusUrl
	 */
	public String getDisqusUrl()
	{
		return disqusUrl;
	}

	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	@Override
	public void getFromParcel(Parcel source)
	{
		super.getFromParcel(source);
		// Reads must follow writeToParcel's order field for field; a change in one method has to
		// be mirrored in the other, or every later field is read from the wrong position.
		this.commentsEnabled = source.readByte() == 1;
		this.commentsUrl = source.readString();
		this.commentsPostUrl = source.readString();
		// The int written before the byte array lets this side size the buffer; readByteArray then
		// compares that size with the length writeByteArray stored itself. Bytes are decoded with
		// the platform default charset, matching getBytes() on the write side.
		byte[] content = new byte[source.readInt()];
		source.readByteArray(content);
		this.content = new String(content);
		this.downloadUrl = source.readString();
		this.length = source.readInt();
		this.nbFavoritings = source.readInt();
		this.nbcomments = source.readInt();
		this.purchaseUrl = source.readString();
		this.purchaseUrlAndroid = source.readString();
		this.streamUrl = source.readString();
		this.summary = source.readString();
		this.thumbnail = source.readString();
		this.smallThumbnail = source.readString();
		this.largeThumbnail = source.readString();
		this.originalThumbnail = source.readString();
		this.disqusUrl = source.readString();
		this.disqusIdentifier = source.readString();
		// createTypedArrayList returns null when a null list was written.
		this.images = source.createTypedArrayList(GBItemPhoto.CREATOR);
		if (this.images == null)
		{
			this.images = new ArrayList<GBItemPhoto>();
		}
	}

	/**
	 * @return the GB SOUND images.
	 */
	public List<GBItemPhoto> getImages()
	{
		return images;
	}

	@Override
	public GBItemType getItemType()
	{
		return GBItemType.SOUND;
	}

	/**
	 * @return the largeThumbnail
	 */
	public String getLargeThumbnail()
	{
		// Example: with largeThumbnail null and thumbnail "t.jpg", this returns "t.jpg".
		return (largeThumbnail == null) ? getThumbnail() : largeThumbnail;
	}

	/**
	 * @return the length
	 */
	public int getLength()
	{
		return length;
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
	 * @return the originalThumbnail
	 */
	public String getOriginalThumbnail()
	{
		// Goes through getLargeThumbnail, so with originalThumbnail and largeThumbnail both null
		// it returns thumbnail; it returns null when all three are null.
		return (originalThumbnail == null) ? getLargeThumbnail() : originalThumbnail;
	}

	/**
	 * @return the purchaseUrl
	 */
	public String getPurchaseUrl()
	{
		// use the android specific given link if given one
		return Utils.isStringValid(purchaseUrlAndroid) ? purchaseUrlAndroid : purchaseUrl;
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
	 * @return the summary
	 */
	public String getSummary()
	{
		return summary;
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
	public String replaceTagsInString(String tagString)
	{
		// Input rejected by Utils.isStringValid yields an empty string and is never passed to the
		// parent's replacement.
		if (Utils.isStringValid(tagString))
		{
			// [CONTENT] and [SUMMARY] are replaced here first, then the result goes to the parent
			// for its tags; for example, "[SUMMARY] - buy" with summary "Live set" becomes "Live
			// set - buy" before the parent sees it.
			return super.replaceTagsInString(tagString
					.replace("[CONTENT]", getContent()) //$NON-NLS-1$
					.replace("[SUMMARY]", getSummary())); //$NON-NLS-1$
		}

		return "";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeByte((byte)(this.commentsEnabled ? 1 : 0));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		// content must be non-null here; both construction paths keep it non-null, and a null
		// value would throw on getBytes().
		byte[] content = this.content.getBytes();
		dest.writeInt(content.length);
		dest.writeByteArray(content);
		dest.writeString(this.downloadUrl);
		dest.writeInt(this.length);
		dest.writeInt(this.nbFavoritings);
		dest.writeInt(this.nbcomments);
		dest.writeString(this.purchaseUrl);
		dest.writeString(this.purchaseUrlAndroid);
		dest.writeString(this.streamUrl);
		dest.writeString(this.summary);
		dest.writeString(this.thumbnail);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.originalThumbnail);
		dest.writeString(this.disqusUrl);
		dest.writeString(this.disqusIdentifier);
		// Written last, matching the createTypedArrayList read at the end of getFromParcel.
		dest.writeTypedList(images);
	}

	/**
	 * CREATOR is mandatory to be a parcelable object.
	 */
	public static final Parcelable.Creator<GBSound> CREATOR = new Parcelable.Creator<GBSound>()
	{
		@Override
		public GBSound createFromParcel(Parcel source)
		{
			// Builds through the protected Parcel constructor.
			return new GBSound(source);
		}

		@Override
		public GBSound[] newArray(int size)
		{
			return new GBSound[size];
		}
	};
}
