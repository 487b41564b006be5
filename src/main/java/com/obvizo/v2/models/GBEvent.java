/*
 * Models a calendar event on top of GBItem: the constructor reads address, timing, location,
 * contact, comment and image fields from JSON, and createJsonObject writes a subset back.
 * Parceling goes through writeToParcel and getFromParcel, which must keep the same field order
 * after the GBItem part. Display methods turn the start date, end date, all-day flag and address
 * into localized text. They fill tokens in Languages patterns and pick a 12-hour formatter when
 * Settings reports the us language. Events sort by their parsed start date.
 */
package com.obvizo.v2.models;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBEvent extends GBItem implements Comparable<GBEvent> {

	private static final long serialVersionUID = 7547527581300842294L;
	private static final String TAG = GBEvent.class.getSimpleName();

	public static String EVENT_CONTENT = "content";
	public static String EVENT_ADDRESS = "address";
	public static String EVENT_ALLDAY = "allDay";
	public static String EVENT_ENDDATE = "endDate";
	public static String EVENT_THUMBNAIL = "thumbnail";
	public static String EVENT_LATITUDE = "latitude";
	public static String EVENT_LONGITUDE = "longitude";
	public static String EVENT_PHONENUMBER = "phoneNumber";
	public static String EVENT_INFOSTRIP = "infosTrip";
	public static String EVENT_URL = "urlEvent";
	public static String EVENT_SORTDATE = "sortDate";
	public static final String EVENT_PINICONURL = "pinIconUrl";
	public static final String EVENT_PINICONCOLOR = "pinIconColor";
	public static final String EVENT_IMAGES = "images";
	public static final String EVENT_URLSHOP = "urlShop";
	public static final String EVENT_EMAIL = "email";
	public static final String EVENT_WEBSITE = "website";
	public static final String EVENT_COMMENTSENABLED = "commentsEnabled";
	public static final String EVENT_COMMENTSURL = "commentsUrl";
	public static final String EVENT_COMMENTSPOSTURL = "commentsPostUrl";
	public static final String EVENT_NBCOMMENTS = "nbComments";
	public static final String EVENT_CONTENTTEMPLATE = "contentTemplate";
	public static final String EVENT_SUMMARY = "summary";

	private String address;
	private boolean allDay;
	private String content;
	private String endDate;
	private String latitude;
	private String longitude;
	private String thumbnail;
	private String phoneNumber;
	private String infosTrip;
	private String eventUrl;
	private String sortDate;
	private String pinIconUrl;
	/**
	 * ARGB value as Color.parseColor returns it; 0 stands for transparent.
	 */
	private int pinIconColor;
	private String urlShop;
	private String email;
	private String website;
	private boolean commentsEnabled;
	private String commentsUrl;
	private String commentsPostUrl;
	private int nbComments;
	private String contentTemplate;
	private String summary;

	/**
	 * Never null after construction or parceling; entries may carry a null id or url.
	 */
	private List<GBItemPhoto> images;

	public GBEvent(JSONObject json) {

		super(json);

		// optString with a null fallback gives null for a missing key, but a JSON null comes back
		// as the text null.
		address = json.optString(EVENT_ADDRESS, null);
		// optInt accepts 1 or the text "1"; otherwise optBoolean accepts true or "true", so all
		// four mean all-day and anything else is false.
		allDay = json.optInt(EVENT_ALLDAY) == 1 ? true : json.optBoolean(EVENT_ALLDAY);
		content = json.optString(EVENT_CONTENT, null);
		endDate = json.optString(EVENT_ENDDATE, null);
		latitude = json.optString(EVENT_LATITUDE, null);
		longitude = json.optString(EVENT_LONGITUDE, null);
		thumbnail = json.optString(EVENT_THUMBNAIL, null);
		phoneNumber = json.optString(EVENT_PHONENUMBER, null);
		infosTrip = json.optString(EVENT_INFOSTRIP, null);
		eventUrl = json.optString(EVENT_URL, null);

		sortDate = json.optString(EVENT_SORTDATE, null);
		pinIconUrl = json.optString(EVENT_PINICONURL, null);

		// An absent key, a JSON null or the word transparent gives colour 0. Any other value goes
		// to Color.parseColor, which throws IllegalArgumentException on an unknown colour and so
		// fails the constructor.
		String color = retrieveStringValueFromJsonObject(json, EVENT_PINICONCOLOR, "transparent");
		if (color.contentEquals("transparent")) {
			pinIconColor = 0;
		} else {
			pinIconColor = Color.parseColor(color);
		}

		this.urlShop = json.optString(EVENT_URLSHOP, null);
		this.email = json.optString(EVENT_EMAIL, null);
		this.website = json.optString(EVENT_WEBSITE, null);

		commentsEnabled = json.optBoolean(EVENT_COMMENTSENABLED);
		commentsUrl = json.optString(EVENT_COMMENTSURL, null);
		commentsPostUrl = json.optString(EVENT_COMMENTSPOSTURL, null);
		nbComments = json.optInt(EVENT_NBCOMMENTS);

		contentTemplate = json.optString(EVENT_CONTENTTEMPLATE, null);
		// Maps the literal text null back to a real null, since optString turns a JSON null into
		// that text.
		if (contentTemplate != null && contentTemplate.contentEquals("null")) {
			contentTemplate = null;
		}
		// Summary defaults to an empty string, unlike the other text fields.
		summary = json.optString(EVENT_SUMMARY, "");

		images = new ArrayList<GBItemPhoto>();
		JSONArray jsonImages = json.optJSONArray(EVENT_IMAGES);
		if (jsonImages != null) {
			for (int i = 0; i < jsonImages.length(); i++) {

				JSONObject jsonImage = jsonImages.optJSONObject(i);
				// Array entries that are not objects are skipped.
				if (jsonImage != null) {
					String url = jsonImage.optString("url", null);
					String id = jsonImage.optString("id", null);
					images.add(new GBItemPhoto(id, url));
				}
			}
		}

	}



	protected GBEvent(Parcel in) {
		super(in);

	}

	/**
	 * Day-level text for a date string using DATETXT1; getDates compares two of these to tell
	 * whether start and end share a day.
	 */
	private String getLocalizedFormatter(String date) {

		String formattedDate = this.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, date);

		return formattedDate;
	}

	@Override
	public int compareTo(GBEvent compareItem) {
		// Ascending by parsed start date; both events need a parsable date.
		return this.getDateObject().compareTo(compareItem.getDateObject());
	}

	@Override
	public JSONObject createJsonObject() {
		// Starts from GBItem's JSON and adds the event fields; the type key tags the object as an
		// event.
		JSONObject json = super.createJsonObject();

		try {
			json.put("type", "event");
			json.put("nbComments", nbComments);
			json.put("commentsEnabled", commentsEnabled);
			json.put("commentsUrl", commentsUrl);
			json.put("commentsPostUrl", commentsPostUrl);
			// In org.json, put with a null value removes the key, so fields that are null are
			// absent from the result.
			json.put(EVENT_CONTENT, content);
			json.put(EVENT_THUMBNAIL, thumbnail);
			json.put(EVENT_SUMMARY, summary);
			json.put(EVENT_LATITUDE, latitude);
			json.put(EVENT_LONGITUDE, longitude);
			json.put(EVENT_CONTENTTEMPLATE, contentTemplate);

			if (images != null) {
				JSONArray jsonArrayImages = new JSONArray();

				for (GBItemPhoto image : images) {
					JSONObject jsonObjectImage = new JSONObject();
					jsonObjectImage.put("url", image.getUrl());
					jsonObjectImage.put("id", image.getId());
					jsonArrayImages.put(jsonObjectImage);
				}

				json.put("images", jsonArrayImages);
			}

		} catch (final JSONException e) {
			// On a JSONException the object built so far is still returned; the error is only
			// logged.
			GBLog.important(TAG, "problem creating json");

		}

		return json;

	}													

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddress() {
		return address;
	}

	public String getCommentsPostUrl() {
		return commentsPostUrl;
	}

	public String getCommentsUrl() {
		return commentsUrl;
	}
	public String getContent() {
		return content;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	/**
	 * 
	 * @return String correspondant à la date et hour de l'event
	 */
	public String getDates() {
		// 24-hour times by default; the us language switches to the hmmaa pattern.
		CommonConstants.CommonFormater dateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_HHmm;
		if ("us".equals(Settings.getLang())) {
			dateFormat = CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa;
		}

		String hoursEvent = this.getFormattedDate(dateFormat, this.getDate());
		String dateStartFormatted = this.getLocalizedFormatter(this.getDate());
		
		String dates;
		
		// A range is shown only when an end date exists and its raw text differs from the start
		// date text.
		if ((this.endDate != null) && (this.endDate.length() > 0) && !(this.endDate.contentEquals(this.getDate()))) {
			
			String dateEndFormatted = this.getLocalizedFormatter(endDate);
			String hoursEndEvent = this.getFormattedDate((("us".equals(Settings.getLang())) ? CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa : CommonConstants.DATE_OUTPUT_FORMATTER_HHmm), this.endDate);

			String pattern;
			if (this.allDay) {
				pattern =  Languages.getEventPeriodesPatternWithoutHour();
			} else {
				// Timed events compare their DATETXT1 day strings to choose the same-day or the
				// different-days pattern.
				pattern =  (dateStartFormatted.equals(dateEndFormatted))?  Languages.getEventStartsEndsSameDayPattern(): Languages.getEventStartsEndsDifferentDaysPattern();
			}
			
			dates=Utils.replaceTokensWithFormattedDates(pattern, this.getDateObject(date), this.getDateObject(endDate));
			
		}else{
			// Without a usable end date the single-start pattern is used, without the hour for
			// all-day events.
			dates = Utils.replaceTokensWithFormattedDate(this.allDay ? Languages.getEventStartDatePattern() : Languages.getEventStartDateAndTimePattern(), this.getDateObject(date), CommonConstants.DATE_TYPE.START);
		}

		return dates;
	}
	
	public String getEmail() {
		return email;
	}
	public String getEndDate() {
		return endDate;
	}

	/**
	 * 
	 * @return String URL de l'event
	 */
	public String getEventUrl() {
		return eventUrl;
	}

	@Override
	public void getFromParcel(Parcel in) {

		// GBItem's fields come first in the parcel, so super must read before the event fields,
		// which follow writeToParcel's order.
		super.getFromParcel(in);
		address = in.readString();
		allDay = in.readByte() == 1 ? true : false;
		content = in.readString();
		endDate = in.readString();
		latitude = in.readString();
		longitude = in.readString();
		thumbnail = in.readString();
		phoneNumber = in.readString();
		infosTrip = in.readString();
		eventUrl = in.readString();
		sortDate = in.readString();
		pinIconUrl = in.readString();
		pinIconColor = in.readInt();
		email = in.readString();
		urlShop = in.readString();
		website = in.readString();
		commentsEnabled = in.readByte() == 1 ? true : false;
		commentsUrl = in.readString();
		commentsPostUrl = in.readString();
		nbComments = in.readInt();
		contentTemplate = in.readString();
		summary = in.readString();
		images = in.createTypedArrayList(GBItemPhoto.CREATOR);

		// A list written as null comes back null; replacing it keeps getImages non-null.
		if (images == null) {
			images = new ArrayList<GBItemPhoto>();
		}

	}

	/**
	 * 
	 * get date des groups et le faire passer en today si passer
	 */
	public String getGroupDate() {

		String groupDate = this.getSortDate();

		Date currentDate = new Date();
		Date eventDate = this.getDateObject(groupDate);

		// Past events are grouped under today: an event dated yesterday returns today's date as
		// yyyy-MM-dd, while a future one keeps its raw sort date. The sort date must parse, since
		// before is called on the result.
		if (eventDate.before(currentDate)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy'-'MM'-'dd");  	
			String dateText = dateFormat.format(currentDate);

			groupDate = dateText;
		}

		return groupDate;


	}




	public List<GBItemPhoto> getImages() {
		return images;
	}
	/**
	 * 
	 * @return String
	 * memes informations pour chaque event
	 */
	public String getInfosTrip() {
		// An empty value is replaced by the shared localized text and stored, so later parceling
		// writes that text.
		if (this.infosTrip == null || this.infosTrip.length() == 0) {
			this.infosTrip = Languages.getEventInfostrip();
		}
		return infosTrip;
	}

	@Override
	public GBItemType getItemType() {
		return GBItemType.EVENT;
	}
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public int getNbComments() {
		return nbComments;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getPhoneNumberUrl() {

		// Keeps only digits: 01 23-45 becomes tel:012345; phoneNumber must be non-null.
		return (new StringBuffer("tel:").append(this.phoneNumber.replaceAll("\\D", ""))).toString();

	}
	public int getPinIconColor() {
		return pinIconColor;
	}

	public String getPinIconUrl() {
		return pinIconUrl;
	}

	/**
	 * 
	 * @return String
	 * lien du site pour les shops
	 */
	public String getShopUrl() {
		return urlShop;
	}

	/**
	 * 
	 * @return On return le sort date sinon on renvoie la date
	 */
	public String getSortDate() {
		// Sort date when given, else the start date string from GBItem.
		return sortDate == null ? this.getDate() : sortDate;
	}
	public String getSubtitle() {

		String time = this.getFormattedDate(("us".equals(Settings.getLang())) ? CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa : CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, this.getDate());

		// All-day events show only the address or nothing; timed events fill both [ADDRESS] and
		// [HOUR], or show the hour alone.
		if ((this.allDay)) {
			if ((this.address) != null && (this.address.length() > 0)) {
				return Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", this.address);
			}
			return "";

		}else{
			if ((this.address) != null && (this.address.length() > 0)) {
				return Languages.getEventSubtitlePattern().replace("[ADDRESS]", this.address).replace("[HOUR]", time);
			}
			return time;

		}

	}

	public String getSummary() {
		return summary;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public String getWebsite() {
		return website;
	}
	public String getWhenString() {
		Date dateObject = this.getDateObject();
		Date now = new Date();
		// Tomorrow is now plus 24 hours, compared by day, month and year.
		Date tomorrow = new Date(now.getTime() + 24*60*60*1000);

		if (dateObject == null) {
			return "";
		}
		// The deprecated getters give local day, zero-based month and years since 1900; the three
		// strings only need to be comparable, not readable.
		String eventDate = String.format("%s %s %s", dateObject.getDate(), dateObject.getMonth(), dateObject.getYear());		
		String todayDate = String.format("%s %s %s", now.getDate(), now.getMonth(), now.getYear());
		String tomorrowDate = String.format("%s %s %s", tomorrow.getDate(), tomorrow.getMonth(), tomorrow.getYear());

		if(eventDate.contentEquals(todayDate)) {
			return Languages.getAgoToday();
		}else if(eventDate.contentEquals(tomorrowDate)) {
			return Languages.getAgoTomorrow();
		}else {

			// Neither today nor tomorrow: the DATETXT1 day text of the start date.
			return this.getLocalizedFormatter(this.getDate());
		}
	}

	public boolean isAllDay() {
		return allDay;
	}

	public boolean isCommentsEnabled() {
		return commentsEnabled;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		// GBItem part first, then these fields in the order getFromParcel reads them; email
		// precedes urlShop on both sides.
		super.writeToParcel(dest, flags);
		dest.writeString(address);
		dest.writeByte((byte) (allDay ? 1 : 0));
		dest.writeString(content);
		dest.writeString(endDate);
		dest.writeString(latitude);
		dest.writeString(longitude);
		dest.writeString(thumbnail);
		dest.writeString(phoneNumber);
		dest.writeString(infosTrip);
		dest.writeString(eventUrl);
		dest.writeString(sortDate);
		dest.writeString(pinIconUrl);
		dest.writeInt(pinIconColor);
		dest.writeString(email);
		dest.writeString(urlShop);
		dest.writeString(website);
		dest.writeByte((byte) (commentsEnabled ? 1 : 0));
		dest.writeString(commentsUrl);
		dest.writeString(commentsPostUrl);
		dest.writeInt(nbComments);
		dest.writeString(contentTemplate);
		dest.writeString(summary);
		// Written as a typed list so createTypedArrayList with GBItemPhoto.CREATOR can rebuild it.
		dest.writeTypedList(images);
	}
	/**
	 * Rebuilds events through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
		@Override
		public GBEvent createFromParcel(Parcel parcel) {
			return new GBEvent(parcel);
		}

		@Override
		public GBEvent[] newArray(int size) {
			return new GBEvent[size];
		}	

	};

}
