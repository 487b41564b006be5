package com.obvizo.v2.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the items of a section. It can be an article, photo, video,
 * sound, etc.
 */
public abstract class GBItem implements Parcelable, Serializable {
	private static final long serialVersionUID = -8823482920128714100L;
	private static final String TAG = "GBItem";
	private transient Uri mAppURI;

	/**
	 * ID : unique identifier <br/>
	 * TITLE : title if any <br/>
	 * URL : URL <br/>
	 * CATEGORIES : categories <br/>
	 * DATE : date of the item <br/>
	 * AUTHOR : author if any <br/>
	 * SUBTYPE : subtype if any (LIVE+, etc.) <br/>
	 * EXTENDED_ATTRIBUTES : extended attributes (string) <br/>
	 */
	public static final String ID = "id", TYPE = "type", TITLE = "title", URL = "url", CATEGORIES = "categories", DATE = "date", AUTHOR = "author", SUBTYPE = "subtype", EXTENDED_ATTRIBUTES = "extendedAttributes", PARENT_SECTION_ID = "parentSectionId";

	protected String id, type, title, url, date, author, subtype, unformattedId, extendedAttributes, parentSectionId;

	protected String[] categories;

	/**
	 * Standard constructor
	 * 
	 */
	public GBItem() {}
	
	/**
	 * Constructor used to create a GBItem object from a parcel
	 */
	public GBItem(Parcel p) {
		getFromParcel(p);
	}
	
	/**
	 * Constructor used by the Parser to create a VALID GBItem object from a
	 * Json object
	 * 
	 * @param json
	 *            Json object to convert
	 */
	public GBItem(JSONObject json) {
		// ID and TYPE use getString, which throws when either is missing. The catch then leaves
		// every later field at its default, and unformattedId may already be set while id and type
		// stay null.
		try {
			unformattedId = json.getString(ID);
			// The stored id prefixes the raw id with the type, so "article" and "42" give
			// "article42". The raw value stays in unformattedId for the app URI, stats and JSON
			// export.
			id = json.getString(TYPE) + json.getString(ID);			
			type = json.getString(TYPE);
			// The isNull check keeps a JSON null as a Java null instead of optString's text form
			// of it.
			title = json.isNull(TITLE) ? null : json.optString(TITLE, null);
			
			GBLog.d(TAG, "Title " + title);
			
			url = json.optString(URL, "");
			JSONArray mJsonArray = json.optJSONArray(CATEGORIES);

			// Categories stay null when the key is absent, and that null is carried through the
			// parcel and skipped in createJsonObject.
			if (mJsonArray != null) {
				categories = new String [mJsonArray.length()];	
				for (int i = 0; i < mJsonArray.length(); i++) {
					categories[i] = mJsonArray.getString(i);
				}
			}

			date = json.optString(DATE, null);
			author = json.optString(AUTHOR, "");
			subtype = json.optString(SUBTYPE, null);
			extendedAttributes = json.optString(EXTENDED_ATTRIBUTES, "");
			// A missing parentSectionId becomes the empty string, not null.
			parentSectionId = json.optString(PARENT_SECTION_ID);
			
		} catch (JSONException e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}
	}

	/**
	 * Method to retrieve a String from a JSONObject. If the value is null, it
	 * returns the default value given
	 *
	 * @param json
	 * @param key
	 *            The String key which points at the value
	 * @param defaultValue
	 *            The String value to return if the value is null or missing
	 *
	 */
	protected static String retrieveStringValueFromJsonObject(final JSONObject json, final String key, final String defaultValue) {
		// A JSON null and a missing key both give defaultValue.
		return json.isNull(key) ? defaultValue : json.optString(key, defaultValue);
	}


	/**
	 * Method to convert the GBItem object in a JSONObject.
	 *
	 * @return A JSONObject representation of the GBItem
	 */
	public JSONObject createJsonObject() {
		final JSONObject json = new JSONObject();
		try {
			// The raw unformattedId is exported, not the type-prefixed id, and type itself is not
			// written.
			json.put(ID , unformattedId);
			json.put(TITLE ,title);
			json.put(URL ,url);
			json.put(DATE ,date);
			json.put(AUTHOR ,author);
			json.put(SUBTYPE ,subtype);
			json.put(EXTENDED_ATTRIBUTES ,extendedAttributes);
			json.put(PARENT_SECTION_ID , parentSectionId);
			// The categories key is written only when categories is non-null.
			if (categories != null) {
				final JSONArray jsonArray = new JSONArray();
				for (String category : categories) {
					jsonArray.put(category);
				}
				json.put(CATEGORIES ,jsonArray);
			}
		} catch (JSONException e) {
			GBLog.important(TAG, "problem creating json");
		}

		return json;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return Actual time difference between actual date and item date
	 */
	public String getAgoString() {
		final Date date = getDateObject();
		if (date == null) {
			return "";
		} else {
			String result = "";
			long currentTime = new Date().getTime();

			// Interval in whole seconds. A date in the future gives a negative value and the "now"
			// text.
			long intervalInSec = ((currentTime - date.getTime()) / 1000);
			long elapsedTimeWithDim = 1;
			long valueInUnit = 0;

			if (intervalInSec < 0)
				result = Languages.getAgoNow();
			else if (intervalInSec < 60) {
				result = Languages.getAgoSeconds();
			} else if (intervalInSec < 60 * 2) {
				result = Languages.getAgoOneMinute();
			} else if (intervalInSec < 60 * 60) {
				result = Languages.getAgoMinutes();
				elapsedTimeWithDim = 60;
			} else if (intervalInSec < 60 * 60 * 2) {
				result = Languages.getAgoOneHour();
			} else if (intervalInSec < 60 * 60 * 24) {
				result = Languages.getAgoHours();
				elapsedTimeWithDim = 60 * 60;
			} else if (intervalInSec < 60 * 60 * 24 * 2) {
				result = Languages.getAgoYesterday();
			} else if (intervalInSec < 60 * 60 * 24 * 7) {
				// Between two and seven days the weekday name is shown instead of a count.
				result = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(date);
			} else if (intervalInSec < 60 * 60 * 24 * 31) {
				result = Languages.getAgoDays();
				elapsedTimeWithDim = 60 * 60 * 24;
			} else if (intervalInSec < 60 * 60 * 24 * 31 * 2) {
				result = Languages.getAgoOneMonth();
			} else if (intervalInSec < 60 * 60 * 24 * 31 * 12) {
				result = Languages.getAgoMonths();
				// Months are counted as 31 days and years as 12 such months, 372 days, so the
				// one-year bucket ends at two such years, 744 days.
				elapsedTimeWithDim = 60 * 60 * 24 * 31;
			} else if (intervalInSec < 60 * 60 * 24 * 31 * 12 * 2) {
				result = Languages.getAgoOneYear();
			} else {
				result = Languages.getAgoYears();
				elapsedTimeWithDim = 60 * 60 * 24 * 31 * 12;
			}

			// [X] becomes the interval divided by the bucket's unit, and a unit of 1 leaves
			// seconds. Example: 3 hours is 10800 s, which falls in the hours bucket and gives
			// 10800 / 3600 = 3.
			valueInUnit = intervalInSec / elapsedTimeWithDim;
			result = result.replaceAll(Pattern.quote("[X]"), String.valueOf((int) valueInUnit));

			return result;
		}
	}

	public Uri getAppURI() { return mAppURI; }

	/**
	 * @return The author of the GBItem
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @return The categories of the GBItem
	 */
	public String[] getCategories() {
		return categories;
	}

	/**
	 * @return The date of the GBItem
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return A Date object from the String date of the GBItem
	 */
	protected Date getDateObject() {
		return getDateObject(getDate());
	}

	public Date getDateObject(String date) {
		return Utils.parseDate(date, CommonConstants.FORMATERS);
	}

	/**
	 * @return The extended attributes of the GBItem
	 */
	public String getExtendedAttributes() {
		return extendedAttributes;
	}

	/**
	 * @return The formated date of the GBItem
	 */
	public String getFormattedDate() {
		CommonConstants.CommonFormater formater = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMyyyy;

		// Japanese and German get their own formats, and every other language uses day-month-year.
		if (("jp").contentEquals(Settings.getLang()))
			formater = CommonConstants.DATE_OUTPUT_FORMATTER_yyyyMMdd;
		else if (("de").contentEquals(Settings.getLang()))
			formater = CommonConstants.DATE_OUTPUT_FORMATTER_ddMMMMyyyy_HHmmUhr;

		return getFormattedDate(formater, getDate());
	}

	/**
	 * Returns the empty string when the date does not parse or formatting throws, never null.
	 */
	public String getFormattedDate(CommonConstants.CommonFormater aFormaterOut, String aString) {
		Date d = getDateObject(aString);

		String res = "";

		if (null == d) {
			GBLog.e(TAG, "Date object doesn't exist");
		} else {
			try {
				res = aFormaterOut.getDateFormat().format(d);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
			}
		}

		return res;
	}

	/**
	 * Reads the fields of the GBItem from a parcel
	 */
	public void getFromParcel(Parcel p) {
		// Reads must match writeToParcel field for field and in the same order, with unformattedId
		// after subtype.
		id = p.readString();
		type = p.readString();
		title = p.readString();
		url = p.readString();
		categories = p.createStringArray();
		date = p.readString();
		author = p.readString();
		subtype = p.readString();
		unformattedId = p.readString();
		extendedAttributes = p.readString();
		parentSectionId = p.readString();
	}

	/**
	 * @return The ID of the GBItem
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return GBItemType which is the type of the GBItem
	 */
	public abstract GBItemType getItemType();

	public String getNewAgoString() {
		final Date date = getDateObject();
		if (date == null) {
			return "";
		} else {
			String result = "";
			long currentTime = new Date().getTime();

			long intervalInSec = ((currentTime - date.getTime()) / 1000);
			long elapsedTimeWithDim = 1;
			long valueInUnit = 0;

			if (intervalInSec < 0)
				result = Languages.getAgoNow();
			else if (intervalInSec < 60) {
				result = Languages.getAgoSeconds();
			} else if (intervalInSec < 60 * 2) {
				result = Languages.getAgoOneMinute();
			} else if (intervalInSec < 60 * 60) {
				result = Languages.getAgoMinutes();
				elapsedTimeWithDim = 60;
			} else if (intervalInSec < 60 * 60 * 2) {
				result = Languages.getAgoOneHour();
			} else if (intervalInSec < 60 * 60 * 24) {
				result = Languages.getAgoHours();
				elapsedTimeWithDim = 60 * 60;
			} else if (intervalInSec < 60 * 60 * 24 * 2) {
				result = Languages.getAgoYesterday();
			} else {
				// Past two days this variant shows a formatted date rather than days, months or
				// years.
				result = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat().format(date);
			}

			valueInUnit = intervalInSec / elapsedTimeWithDim;
			result = result.replaceAll(Pattern.quote("[X]"), String.valueOf((int) valueInUnit));

			return result;
		}
	}

	public String getParentSectionId() {
		return parentSectionId;
	}

	public String getPostedOnString() {
		String sDate = getFormattedDate();

		// An empty formatted date yields "", so the posted-on text never shows with an unfilled
		// [DATE].
		return ((null == sDate) || (sDate.length() == 0)) ? "" : Languages.getPostedOn().replace("[DATE]", getFormattedDate());
	}

	/**
	 * @return The subtype of the GBItem
	 */
	public String getSubtype() {
		return subtype;
	}

	/**
	 * @return The title of the GBItem
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return The type of the GBItem
	 */
	public String getType() {
		return type;
	}

	public String getUnformattedId() { return  unformattedId; }

	/**
	 * @return The URL of the GBItem
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Method to replace all the different possible tags in a String with the
	 * actual values
	 * 
	 * @param content
	 *            String containing the tags
	 * @return formatted string
	 */
	public String replaceTagsInString(String content) {
		/* id */
		content = content.replace("[ID]", (id == null) ? "" : getId());

		/* title */
		content = content.replace("[TITLE]", (this.title == null) ? "" : this.title);

		final Date date = getDateObject();

		// Date tags are only replaced when the date parses. Otherwise they stay in the text as
		// written.
		if (date != null) {
			for (final CommonConstants.DateTag dateTag : CommonConstants.DateTag.values()) {
				content = content.replaceAll(Pattern.quote(dateTag.tag), dateTag.formater.getDateFormat().format(date));
			}

			/* Day of month suffix for US settings */
			if (Settings.getLang().contentEquals("us")) {
				// [GBTH] is only handled for the "us" language with a parsed date, and is left in
				// place elsewhere.
				if (-1 != content.indexOf("[GBTH]")) {
					final String day = Utils.getDayOfMonth(date);
					if (null != day) {
						content = content.replace("[GBTH]", Utils.getSuffixDateStringForUs(Integer.parseInt(day)));
					} else {
						content = content.replace("[GBTH]", "");
					}
				}
			}
		}

		// [AGO] and [ILYA] are interchangeable, as are [AUTHOR] and [AUTEUR], and [URL_ITEM] and
		// [URL].
		content = content.replace("[AGO]", getAgoString());
		content = content.replace("[ILYA]", getAgoString());
		content = content.replace("[AUTHOR]", getAuthor());
		content = content.replace("[AUTEUR]", getAuthor());
		content = content.replace("[URL_ITEM]", getUrl());
		content = content.replace("[URL]", getUrl());

		return content;
	}

	public void setAppURI(String siteId) {
		// Format arguments are the site id, then the unformatted id, in that order.
		mAppURI = Uri.parse(String.format(CommonConstants.APP_ARTICLE_INDEXING_URI, siteId, getUnformattedId()));
	}

	public void setParentSectionId(String parentSectionId) {
		this.parentSectionId = parentSectionId;
	}

	@Override
	public String toString() {
		return "ID " + id + ",TYPE " + type + ",TITLE " + title + ",URL " + url + ",CATEGORIES " + Arrays.toString(categories) + ",DATE " + date + ",AUTHOR " + author + ",SUBTYPE " + subtype + " ";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order must match getFromParcel. A new field has to go at the same position in both.
		dest.writeString(id);
		dest.writeString(type);
		dest.writeString(title);
		dest.writeString(url);
		dest.writeStringArray(categories);
		dest.writeString(date);
		dest.writeString(author);
		dest.writeString(subtype);
		dest.writeString(unformattedId);
		dest.writeString(extendedAttributes);
		dest.writeString(parentSectionId);
	}

	public enum GBItemType {
		ARTICLE, PHOTO, VIDEO, SOUND, COMMENT, EVENT, LINK, SOUNDCLOUD, STATUS, TWITTER, LIVE, MAPS, USER, MESSAGE
	}
}
