/*
 * Turns a cached article between three forms: a JSONObject read by the constructor, a JSONObject
 * written by createJsonObject, and a Parcel written and read field by field. The JSON constructor
 * gives each missing value a default chosen per key (0, false, null or an empty string) and always
 * leaves images as a non-null list. getFromParcel and writeToParcel share one fixed order after
 * the superclass's fields, so a new field must go at the same place in both.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An article item as the earlier app version stored it (its favourites are still read from the
 * items cache). createJsonObject writes the same keys the constructor reads, so that the current
 * article model can be built from it.
 */
public class GBArticle extends GBItem {

	private static final String TAG = GBArticle.class.getSimpleName();
	private static final long serialVersionUID = 4212468512873154421L;

	/**
	 * Keys shared by the constructor and createJsonObject; renaming one changes both what is read
	 * and what is written.
	 */
	public static final String ARTICLE_NBCOMMENTS = "nbcomments", ARTICLE_COMMENTSENABLED = "commentsEnabled", ARTICLE_COMMENTSURL = "commentsUrl", ARTICLE_COMMENTSPOSTURL = "commentsPostUrl", ARTICLE_CONTENT = "content", ARTICLE_SMALLTHUMBNAIL = "smallThumbnail", ARTICLE_THUMBNAIL = "thumbnail", ARTICLE_LARGETHUMBNAIL = "largeThumbnail", ARTICLE_ORIGINALTHUMBNAIL = "originalThumbnail", ARTICLE_SUMMARY = "summary", ARTICLE_SUBTITLE = "subtitle", ARTICLE_LEADIN = "leadin", ARTICLE_LATITUDE = "latitude", ARTICLE_LONGITUDE = "longitude", ARTICLE_CONTENTTEMPLATE = "contentTemplate", ARTICLE_DISQUSURL = "disqusUrl", ARTICLE_DISQUSIDENTIFIER = "disqusIdentifier", ARTICLE_IMAGES = "images";

	private int nbComments;
	private boolean commentsEnabled;
	private String commentsUrl, commentsPostUrl, content, smallThumbnail, thumbnail, largeThumbnail, originalThumbnail, summary, subtitle, leadin, latitude, longitude, contentTemplate, disqusUrl, disqusIdentifier;
	private List<GBItemPhoto> images;

	/**
	 * Used by CREATOR; it reads nothing itself beyond what super(source) does with the parcel.
	 */
	protected GBArticle(Parcel source) {
		super(source);
	}

	public GBArticle(JSONObject jsonItem) {
		super(jsonItem);

		this.nbComments = jsonItem.optInt(ARTICLE_NBCOMMENTS);
		this.commentsEnabled = jsonItem.optBoolean(ARTICLE_COMMENTSENABLED);
		this.commentsUrl = jsonItem.optString(ARTICLE_COMMENTSURL, null);
		this.commentsPostUrl = jsonItem.optString(ARTICLE_COMMENTSPOSTURL, null);
		// isNull is true both for a missing key and for a JSON null, so content is never null here
		// and an absent content becomes "" rather than the text "null".
		this.content = jsonItem.isNull(ARTICLE_CONTENT) ? "" : jsonItem.optString(ARTICLE_CONTENT, "");
		this.smallThumbnail = jsonItem.optString(ARTICLE_SMALLTHUMBNAIL, null);
		this.thumbnail = jsonItem.optString(ARTICLE_THUMBNAIL, null);
		this.largeThumbnail = retrieveStringValueFromJsonObject(jsonItem, ARTICLE_LARGETHUMBNAIL, null);
		this.originalThumbnail = retrieveStringValueFromJsonObject(jsonItem, ARTICLE_ORIGINALTHUMBNAIL, null);
		// Summary, subtitle and leadin fall back to an empty string, while the thumbnail, URL and
		// position fields fall back to null.
		this.summary = jsonItem.optString(ARTICLE_SUMMARY, "");
		this.subtitle = jsonItem.optString(ARTICLE_SUBTITLE, "");
		this.leadin = jsonItem.optString(ARTICLE_LEADIN, "");
		this.latitude = jsonItem.optString(ARTICLE_LATITUDE, null);
		this.longitude = jsonItem.optString(ARTICLE_LONGITUDE, null);
		this.contentTemplate = jsonItem.optString(ARTICLE_CONTENTTEMPLATE, null);
		// optString turns a JSON null into the text "null"
		if (this.contentTemplate != null && this.contentTemplate.contentEquals("null")) contentTemplate = null;
		// With no fallback given, optString returns an empty string for a missing key, so both
		// Disqus fields are non-null after this constructor.
		this.disqusUrl = jsonItem.optString(ARTICLE_DISQUSURL);
		this.disqusIdentifier = jsonItem.optString(ARTICLE_DISQUSIDENTIFIER);

		// Created even when there is no images key, so callers can iterate without a null check.
		images = new ArrayList<>();
		JSONArray jsonImages = jsonItem.optJSONArray(ARTICLE_IMAGES);
		if (jsonImages != null) {
			for (int i = 0; i < jsonImages.length(); i++) {
				// Entries that are not objects are skipped
				JSONObject imgObject = jsonImages.optJSONObject(i);
				if (imgObject != null) {
					// An image object without an id or url key keeps null for that value.
					images.add(new GBItemPhoto(imgObject.optString(GBItemPhoto.ARTICLE_IMAGES_ID, null),
							imgObject.optString(GBItemPhoto.ARTICLE_IMAGES_URL, null)));
				}
			}
		}
	}

	@Override
	public JSONObject createJsonObject() {
		// Null values are left out of the JSON. If a JSONException occurs, the partly filled
		// object is still returned.
		JSONObject jsonArticle = super.createJsonObject();
		try {
			// Written on top of the superclass's keys; this class's constructor does not read it
			// back.
			jsonArticle.put("type", "article");
			// The count and flag are primitives, so they are always present in the output, e.g. 0
			// and false for an article built from an empty object.
			jsonArticle.put(ARTICLE_NBCOMMENTS, nbComments);
			jsonArticle.put(ARTICLE_COMMENTSENABLED, commentsEnabled);
			jsonArticle.put(ARTICLE_COMMENTSURL, commentsUrl);
			jsonArticle.put(ARTICLE_COMMENTSPOSTURL, commentsPostUrl);
			jsonArticle.put(ARTICLE_CONTENT, content);
			jsonArticle.put(ARTICLE_SMALLTHUMBNAIL, smallThumbnail);
			jsonArticle.put(ARTICLE_THUMBNAIL, thumbnail);
			jsonArticle.put(ARTICLE_LARGETHUMBNAIL, largeThumbnail);
			jsonArticle.put(ARTICLE_ORIGINALTHUMBNAIL, originalThumbnail);
			jsonArticle.put(ARTICLE_SUMMARY, summary);
			jsonArticle.put(ARTICLE_SUBTITLE, subtitle);
			jsonArticle.put(ARTICLE_LEADIN, leadin);
			jsonArticle.put(ARTICLE_LATITUDE, latitude);
			jsonArticle.put(ARTICLE_LONGITUDE, longitude);
			jsonArticle.put(ARTICLE_CONTENTTEMPLATE, contentTemplate);
			jsonArticle.put(ARTICLE_DISQUSURL, disqusUrl);
			jsonArticle.put(ARTICLE_DISQUSIDENTIFIER, disqusIdentifier);
			// An empty list still yields "images": [], while a null list leaves the key out.
			if (images != null) {
				JSONArray jsonImages = new JSONArray();
				for (GBItemPhoto image : images) {
					JSONObject jsonImage = new JSONObject();
					// Each image becomes an object under GBItemPhoto's id and url keys, the same
					// keys the constructor reads.
					jsonImage.put(GBItemPhoto.ARTICLE_IMAGES_ID, image.getId());
					jsonImage.put(GBItemPhoto.ARTICLE_IMAGES_URL, image.getUrl());
					jsonImages.put(jsonImage);
				}
				jsonArticle.put(ARTICLE_IMAGES, jsonImages);
			}
		} catch (JSONException e) {
			GBLog.e(TAG, "problem creating json", e);
		}
		return jsonArticle;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.ARTICLE;
	}

	@Override
	public void getFromParcel(Parcel in) {
		// The superclass's fields come first in the parcel, so they must be read before this
		// class's.
		super.getFromParcel(in);
		nbComments = in.readInt();
		// The flag travels as a byte: 1 is true, any other value false.
		commentsEnabled = in.readByte() == 1;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		content = in.readString();
		smallThumbnail = in.readString();
		thumbnail = in.readString();
		largeThumbnail = in.readString();
		originalThumbnail = in.readString();
		summary = in.readString();
		subtitle = in.readString();
		leadin = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		contentTemplate = in.readString();
		disqusUrl = in.readString();
		disqusIdentifier = in.readString();
		// createTypedArrayList gives null when a null list was written, so images is replaced with
		// an empty list to keep it non-null.
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);
		if (images == null) images = new ArrayList<>();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Same order as getFromParcel
		super.writeToParcel(out, flags);
		out.writeInt(nbComments);
		// Written as 1 or 0 to match the readByte() == 1 test in getFromParcel.
		out.writeByte((byte) (commentsEnabled ? 1 : 0));
		out.writeString(commentsUrl);
		out.writeString(commentsPostUrl);
		out.writeString(content);
		out.writeString(smallThumbnail);
		out.writeString(thumbnail);
		out.writeString(largeThumbnail);
		out.writeString(originalThumbnail);
		out.writeString(summary);
		out.writeString(subtitle);
		out.writeString(leadin);
		out.writeString(latitude);
		out.writeString(longitude);
		out.writeString(contentTemplate);
		out.writeString(disqusUrl);
		out.writeString(disqusIdentifier);
		// writeTypedList writes the size and then each photo; getFromParcel reads them back with
		// GBItemPhoto.CREATOR.
		out.writeTypedList(images);
	}

	/**
	 * Android looks up this public static field by name to rebuild a GBArticle from a parcel;
	 * newArray backs the creation of typed arrays.
	 */
	public static final Parcelable.Creator<GBArticle> CREATOR = new Parcelable.Creator<GBArticle>() {
		public GBArticle createFromParcel(Parcel in) {
			return new GBArticle(in);
		}

		public GBArticle[] newArray(int size) {
			return new GBArticle[size];
		}
	};
}
