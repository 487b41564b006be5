package com.obvizo.v2.models;

import org.json.JSONObject;

/**
 * Page-level data for a SoundCloud section, read once from JSON. Missing strings stay null and
 * missing counts are 0. No Parcel reading or writing is declared in this class.
 */
public class GBSoundCloudPageinfo extends GBPageinfos
{
	public static final String PAGEINFO_CONTENT = "content";
	public static final String PAGEINFO_COVER = "cover";
	public static final String PAGEINFO_NBLIKES = "nbLikes";
	public static final String PAGEINFO_NBTRACKS = "nbTracks";
	public static final String PAGEINFO_THUMBNAIL = "thumbnail";

	private String content;
	private String cover;
	private int nbLikes;
	private int nbTracks;
	private String thumbnail;

	private static final long serialVersionUID = -3880487844194624174L;

	/**
	 * Instantiates a new GB soundcloud pageinfo.
	 *
	 * @param jsonObject the json object from which to create the pageinfo
	 */
	public GBSoundCloudPageinfo(JSONObject jsonObject)
	{
		super(jsonObject);

		this.content = jsonObject.optString(PAGEINFO_CONTENT, null);
		this.cover = jsonObject.optString(PAGEINFO_COVER, null);
		this.nbLikes = jsonObject.optInt(PAGEINFO_NBLIKES);
		this.nbTracks = jsonObject.optInt(PAGEINFO_NBTRACKS);
		this.thumbnail = jsonObject.optString(PAGEINFO_THUMBNAIL, null);
	}

	/**
	 * @return the content
	 */
	public String getContent()
	{
		return content;
	}

	/**
	 * @return the cover
	 */
	public String getCover()
	{
		return cover;
	}

	/**
	 * @return the nbLikes
	 */
	public int getNbLikes()
	{
		return nbLikes;
	}

	/**
	 * @return the nbTracks
	 */
	public int getNbTracks()
	{
		return nbTracks;
	}

	/**
	 * @return the thumbnail
	 */
	public String getThumbnail()
	{
		return thumbnail;
	}
}
