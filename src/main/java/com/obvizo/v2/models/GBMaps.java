/*
 * Builds a map-place item from a server JSON object, carries it between Android components through
 * a Parcel, and turns it back into JSON and display text. The JSON constructor reads each field
 * with a default. The website value is then filled in from the other fields through
 * replaceTagsInString, the same routine formatSubtitle uses for subtitle patterns. getFromParcel
 * must read fields in exactly the order writeToParcel writes them, each after the superclass's
 * part, so any field added to one must be added to the other at the same position.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBMaps extends GBItem {

	private String address;
	private String phoneNumber;
	private String email;
	private String website;
	private float longitude;
	private float latitude;
	private String categoryLabel;
	private String content;
	private String thumbnail;
	private String smallThumbnail;
	private String largeThumbnail;
	private String pinIconUrl;
	/**
	 * Packed ARGB colour as produced by Color.parseColor, or 0 when the JSON gave no colour or
	 * "transparent".
	 */
	private int pinIconColor;
	private String leadin;
	private String summary;
	/**
	 * Distance in kilometres, or -1 when the JSON had none. getDistanceString shows nothing for
	 * any value at or below zero.
	 */
	private float distance;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private String contentTemplate;
	private String disqusUrl;
	private String disqusIdentifier;
	private int nbComments;
	private boolean isHeadline;
	/**
	 * The filtering object kept as JSON text, or "" when absent, and parsed again by each
	 * getFiltering call.
	 */
	private String filtering;
	private List<GBItemPhoto> images;

	private static final String TAG = GBMaps.class.getSimpleName();
	private static final long serialVersionUID = -8623541988183917309L;

	public static final String MAP_LATITUDE = "latitude";
	public static final String MAP_LONGITUDE = "longitude";
	public static final String MAP_PHONENUMBER = "phoneNumber";
	public static final String MAP_EMAIL = "email";
	public static final String MAP_WEBSITE = "website";
	public static final String MAP_ADDRESS = "address";
	public static final String MAP_CATEGORYLABEL = "categoryLabel";
	public static final String MAP_CONTENT = "content";
	public static final String MAP_THUMBNAIL = "thumbnail";
	public static final String MAP_SMALLTHUMBNAIL = "smallThumbnail";
	public static final String MAP_LARGETHUMBNAIL = "largeThumbnail";
	public static final String MAP_PINICONURL = "pinIconUrl";
	public static final String MAP_PINICONCOLOR = "pinIconColor";
	public static final String MAP_LEADIN = "leadin";
	public static final String MAP_SUMMARY = "summary";
	public static final String MAP_DISTANCE = "distance";
	public static final String MAP_NBCOMMENTS = "nbcomments";
	public static final String MAP_COMMENTSURL = "commentsUrl";
	public static final String MAP_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String MAP_COMMENTSENABLED = "commentsEnabled";
	public static final String MAP_CONTENTTEMPLATE = "contentTemplate";
	public static final String MAP_DISQUSURL = "disqusUrl";
	public static final String MAP_DISQUSIDENTIFIER = "disqusIdentifier";
	public static final String MAP_ISHEADLINE = "isHeadline";
	public static final String MAP_FILTERING = "filtering";
	public static final String MAP_IMAGES = "images";

	public GBMaps(JSONObject object) {
		super(object);
		this.address = object.optString(MAP_ADDRESS, "");
		this.phoneNumber = object.optString(MAP_PHONENUMBER, "");
		this.email = object.optString(MAP_EMAIL, "");
		this.longitude = (float) object.optDouble(MAP_LONGITUDE, 0);
		this.latitude = (float) object.optDouble(MAP_LATITUDE, 0);
		this.categoryLabel = object.optString(MAP_CATEGORYLABEL, "");
		this.content = object.optString(MAP_CONTENT, "");
		this.thumbnail = object.optString(MAP_THUMBNAIL, "");
		this.smallThumbnail = object.optString(MAP_SMALLTHUMBNAIL, "");
		this.largeThumbnail = object.optString(MAP_LARGETHUMBNAIL, "");
		this.pinIconUrl = object.optString(MAP_PINICONURL, null);

		// A missing value, a JSON null, "transparent" or "" all give colour 0. Any other string
		// goes to Color.parseColor, which throws for text it cannot parse, and that aborts the
		// constructor.
		String colorstr = retrieveStringValueFromJsonObject(object, MAP_PINICONCOLOR, "transparent");
		if (colorstr.contentEquals("transparent") || colorstr.contentEquals("")) {
			this.pinIconColor = 0;
		} else {
			this.pinIconColor = Color.parseColor(colorstr);
		}

		this.leadin = object.optString(MAP_LEADIN, "");
		this.summary = object.optString(MAP_SUMMARY, "");

		// isNull is true both for a missing key and for a JSON null, so either gives -1. Any other
		// value must parse as a float, or NumberFormatException aborts the constructor.
		String distance = object.isNull(MAP_DISTANCE) ? null : object.optString(MAP_DISTANCE, null);
		this.distance = (distance != null) ? Float.parseFloat(distance) : -1;

		// Missing flags and counts default to false and 0.
		this.commentsEnabled = object.optBoolean(MAP_COMMENTSENABLED);
		this.commentsUrl = object.optString(MAP_COMMENTSURL, null);
		this.commentsPostUrl = object.optString(MAP_COMMENTSPOSTURL, null);
		this.nbComments = object.optInt(MAP_NBCOMMENTS);
		this.isHeadline = object.optBoolean(MAP_ISHEADLINE, false);

		this.contentTemplate = object.optString(MAP_CONTENTTEMPLATE, null);
		//JSON don't have null values... so if the expected value is a null string, set it to null
		if (this.contentTemplate != null && this.contentTemplate.contentEquals("null")) {
			this.contentTemplate = null;
		}

		this.disqusUrl = object.optString(MAP_DISQUSURL);
		this.disqusIdentifier = object.optString(MAP_DISQUSIDENTIFIER);

		JSONObject jsonfiltering = object.optJSONObject(MAP_FILTERING);
		this.filtering = (jsonfiltering == null) ? "" : jsonfiltering.toString();

		// Array entries that are not JSON objects are skipped. An object without "url" or "id"
		// still adds a photo with that part null.
		this.images = new ArrayList<GBItemPhoto>();
		JSONArray array = object.optJSONArray(MAP_IMAGES);
		if (array != null) {
			for (int index = 0; index < array.length(); index++) {
				JSONObject jsonimg = array.optJSONObject(index);
				if (jsonimg != null) {
					String url = jsonimg.optString("url", null);
					String id = jsonimg.optString("id", null);
					this.images.add(new GBItemPhoto(id, url));
				}
			}
		}

		// This runs last so the placeholders see the parsed values. The website field is still
		// null at this point, so a "[WEBSITE]" tag inside the website itself is left as it is.
		String website = object.optString(MAP_WEBSITE, "");
		this.website = replaceTagsInString(website);
	}

	private GBMaps(Parcel parcel) {
		super(parcel);
	}

	public static final Parcelable.Creator<GBMaps> CREATOR = new Parcelable.Creator<GBMaps>() {
		@Override
		public GBMaps createFromParcel(Parcel parcel) {
			return new GBMaps(parcel);
		}

		@Override
		public GBMaps[] newArray(int size) {
			return new GBMaps[size];
		}
	};

	@Override
	public void getFromParcel(Parcel parcel) {
		super.getFromParcel(parcel);
		this.address = parcel.readString();
		this.phoneNumber = parcel.readString();
		this.email = parcel.readString();
		this.website = parcel.readString();
		this.longitude = parcel.readFloat();
		this.latitude = parcel.readFloat();
		this.categoryLabel = parcel.readString();

		// An int byte length comes before the bytes so the reader can size the array passed to
		// readByteArray. A length of 0 maps back to null, so an empty content string also comes
		// back as null. Both sides use the platform default charset.
		int size = parcel.readInt();
		if (size == 0) {
			this.content = null;
		} else {
			byte[] data = new byte[size];
			parcel.readByteArray(data);
			this.content = new String(data);
		}

		this.thumbnail = parcel.readString();
		this.smallThumbnail = parcel.readString();
		this.largeThumbnail = parcel.readString();
		this.pinIconUrl = parcel.readString();
		this.pinIconColor = parcel.readInt();
		this.leadin = parcel.readString();
		this.summary = parcel.readString();
		this.distance = parcel.readFloat();
		// Booleans travel as a single byte, with 1 meaning true.
		this.commentsEnabled = parcel.readByte() == 1;
		this.commentsUrl = parcel.readString();
		this.commentsPostUrl = parcel.readString();
		this.nbComments = parcel.readInt();
		this.isHeadline = parcel.readByte() == 1;
		this.contentTemplate = parcel.readString();
		this.disqusUrl = parcel.readString();
		this.disqusIdentifier = parcel.readString();
		this.filtering = parcel.readString();
		// A list written as null comes back null here and is swapped for an empty list, so callers
		// of getImages can iterate without a null check.
		this.images = parcel.createTypedArrayList(GBItemPhoto.CREATOR);

		if (this.images == null) {
			this.images = new ArrayList<GBItemPhoto>();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.address);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.email);
		dest.writeString(this.website);
		dest.writeFloat(this.longitude);
		dest.writeFloat(this.latitude);
		dest.writeString(this.categoryLabel);

		// Must mirror the length-plus-bytes layout that getFromParcel expects.
		if (this.content != null) {
			byte[] data = this.content.getBytes();
			dest.writeInt(data.length);
			dest.writeByteArray(data);
		} else {
			dest.writeInt(0);
		}

		dest.writeString(this.thumbnail);
		dest.writeString(this.smallThumbnail);
		dest.writeString(this.largeThumbnail);
		dest.writeString(this.pinIconUrl);
		dest.writeInt(this.pinIconColor);
		dest.writeString(this.leadin);
		dest.writeString(this.summary);
		dest.writeFloat(this.distance);
		dest.writeByte((byte) (this.commentsEnabled ? 1 : 0));
		dest.writeString(this.commentsUrl);
		dest.writeString(this.commentsPostUrl);
		dest.writeInt(this.nbComments);
		dest.writeByte((byte) (this.isHeadline ? 1 : 0));
		dest.writeString(this.contentTemplate);
		dest.writeString(this.disqusUrl);
		dest.writeString(this.disqusIdentifier);
		dest.writeString(this.filtering);
		dest.writeTypedList(this.images);
	}

	@Override
	public JSONObject createJsonObject() {
		JSONObject json = super.createJsonObject();

		// A JSONException stops the remaining puts. The partly filled object is still returned
		// after logging. Putting a null value removes that key, so null URLs and templates are
		// simply absent from the output.
		try {
			json.put("type", "maps");
			json.put("nbcomments", this.nbComments);
			json.put("commentsEnabled", this.commentsEnabled);
			json.put("commentsUrl", commentsUrl);
			json.put("commentsPostUrl", commentsPostUrl);
			json.put("content", this.content);
			json.put("smallThumbnail", this.smallThumbnail);
			json.put("thumbnail", this.thumbnail);
			json.put("largeThumbnail", this.largeThumbnail);
			json.put("summary", this.summary);
			json.put("latitude", this.latitude);
			json.put("longitude", this.longitude);
			json.put("leadin", this.leadin);
			json.put("contentTemplate", this.contentTemplate);
			json.put("disqusUrl", this.disqusUrl);
			json.put("disqusIdentifier", this.disqusIdentifier);
			json.put("isHeadline", this.isHeadline);
			json.put("distance", this.distance);
			json.put("address", this.address);
			json.put("phoneNumber", this.phoneNumber);
			json.put("email", this.email);
			json.put("website", this.website);
			json.put("categoryLabel", this.categoryLabel);
			json.put("pinIconUrl", this.pinIconUrl);
			// Only the low 24 bits are written, so alpha is lost. For example, 0x80FF0000 becomes
			// "#FF0000", and 0 (transparent) becomes "#000000", which the JSON constructor would
			// parse back as opaque black.
			json.put("pinIconColor", String.format("#%06X", (0xFFFFFF & this.pinIconColor)));

			// The key is omitted when the list is null, and each photo is written with the same
			// "url" and "id" keys the constructor reads.
			if (this.images != null) {
				JSONArray array = new JSONArray();
				for (GBItemPhoto photo : this.images) {
					JSONObject imgjson = new JSONObject();
					imgjson.put("url", photo.getUrl());
					imgjson.put("id", photo.getId());
					array.put(imgjson);
				}
				json.put("images", array);
			}
		} catch (JSONException e) {
			GBLog.important(TAG, "problem creating json");
		}

		return json;
	}

	public String getAddress() {
		return address;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	/**
	 * Strips every non-digit character except '+'. For example, "+33 (0)1 23-45" gives
	 * "tel:+33012345". After JSON parsing the number is at least "", giving "tel:". A null number,
	 * possible only from a parcel, throws.
	 */
	public String getPhoneNumberUrl() {
		StringBuffer url = new StringBuffer("tel:");
		String simpleMobilePhoneNumber = phoneNumber.replaceAll("(?=[^\\+])\\D", "");
		url.append(simpleMobilePhoneNumber);
		return url.toString();
	}

	public String getEmail() {
		return email;
	}

	public String getWebsite() {
		return website;
	}

	public float getLongitude() {
		return longitude;
	}

	public float getLatitude() {
		return latitude;
	}

	public String getCategoryLabel() {
		return categoryLabel;
	}

	public String getContent() {
		return content;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getSmallThumbnail() {
		return smallThumbnail;
	}

	public String getLargeThumbnail() {
		return largeThumbnail;
	}

	public String getPinIconUrl() {
		return pinIconUrl;
	}

	public int getPinIconColor() {
		return pinIconColor;
	}

	public String getLeadin() {
		return leadin;
	}

	public String getSummary() {
		return summary;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.MAPS;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	public String getDisqusUrl() {
		return disqusUrl;
	}

	public String getDisqusIdentifier() {
		return disqusIdentifier;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}

	public int getNbComments() {
		return nbComments;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	/**
	 * Formats the distance in miles or kilometres depending on the user preference. Values at or
	 * below zero, including the -1 "unknown" marker, give "". DecimalFormat uses the default
	 * locale, so the decimal separator may be a comma.
	 */
	public String getDistanceString() {
		if (distance > 0) {
			if (Utils.useMilesFromPreferences()) {
				float distInMiles = Utils.convertKmIntoMiles(distance);

				// Below 100 miles, one decimal at most is shown. From 100 up, the value is
				// truncated to an integer. For example, 123.9 gives "123 miles".
				if (distInMiles < 100) {
					return new DecimalFormat("###.#").format(distInMiles) + " miles";
				}
				return (int) distInMiles + " miles";
			} else {
				// Below 1 km the value is shown in whole metres: 0.4567 gives "456m". Below 100 km
				// it gets at most one decimal: 12.34 gives "12.3km" and 12.0 gives "12km". Larger
				// values are truncated: 250.7 gives "250km".
				if (distance < 1) {
					return ((int) (1000 * distance)) + "m";
				} else if (distance < 100) {
					return new DecimalFormat("###.#").format(distance) + "km";
				}
				return ((int) distance) + "km";
			}
		}
		return "";
	}

	/**
	 * Returns null, after logging, when the stored text is not a JSON object, which includes the
	 * "" stored when the JSON had no filtering.
	 */
	public JSONObject getFiltering() {
		JSONObject json = null;
		try {
			json = new JSONObject(this.filtering);
		} catch (JSONException e) {
			GBLog.e("error while parsing filtering gmap", e.toString());
		}
		return json;
	}


	public boolean isHeadLine() {
		return isHeadline;
	}

	/**
	 * Replaces this item's placeholders, then passes the result to the superclass for its own
	 * tags. Invalid input returns "" without reaching the superclass.
	 */
	@Override
	public String replaceTagsInString(String string) {
		if (Utils.isStringValid(string)) {
			try {
				// substitute the item's field values for their placeholders
				string = string.replace("[CONTENT]", (getContent() != null) ? getContent() : "");
				// If any getter used below returns null, String.replace throws. The catch logs it
				// and the remaining tags stay unreplaced, but the superclass pass still runs.
				string = string.replace("[COMMENTS]", getCommentsTagValue());
				string = string.replace("[SUMMARY]", getSummary());
				string = string.replace("[NBCOMMENTS]", String.valueOf(nbComments));
				string = string.replace("[LEADIN]", getLeadin());
				string = string.replace("[ADDRESS]", getAddress());
				string = string.replace("[MAIL]", getEmail());
				if (getWebsite() != null) {
					string = string.replace("[WEBSITE]", getWebsite());
				}
				string = string.replace("[PHONE]", getPhoneNumber());
				// Coordinates are inserted with float toString, so 48.85 appears as "48.85" and 0
				// as "0.0".
				string = string.replace("[LAT]", this.getLatitude() + "");
				string = string.replace("[LONG]", this.getLongitude() + "");
			} catch (Exception e) {
				GBLog.important(TAG, e.getMessage());
			}

			return super.replaceTagsInString(string);
		} else {
			return "";
		}
	}

	/**
	 * Picks the singular pattern only when the count is exactly 1, and the plural one for 0 and
	 * every other count. "[X]" is then replaced by the number, so a count of 3 fills the plural
	 * pattern with "3".
	 */
	private String getCommentsTagValue() {
		String commentsStr = (nbComments != 1) ? Languages.getXComments() : Languages.getXComment();
		commentsStr = commentsStr.replace("[X]", String.valueOf(nbComments));
		return commentsStr;
	}

	/**
	 * Uses the section's configured pattern, falling back to the map-wide setting passed as the
	 * default. When both are null, the address-only pattern from Languages is used, and the chosen
	 * pattern is filled through replaceTagsInString.
	 */
	public String formatSubtitle(String sectionId) {

		String model = Settings.getGbsettingsSectionsInfoscontenttype(sectionId, Settings.getGbsettingsMapinfoscontenttype());
		model = (model == null) ? Languages.getEventSubtitlePatternAdressOnly() : model;
		return replaceTagsInString(model);
	}

	public List<GBItemPhoto> getImages() {
		return this.images;
	}
}
