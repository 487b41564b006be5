/*
 * Builds a calendar event from a JSON object, moves it through Android parcels, and formats its
 * dates, subtitle and tag-filled URLs for display. The constructor reads the raw fields first. It
 * then rewrites the dates of all-day events through formatAllDayDates. Last, it resolves the shop
 * and event URLs through replaceTagsInString, which reads nbComments, so that field must already
 * be set. writeToParcel and getFromParcel share one field order after the parent's data, and
 * compareTo sorts events by start date, then by numeric id.
 */
package com.obvizo.v2.core.data.models.content;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Events sort by start time through compareTo, with a numeric id as the tie-breaker.
 */
public class GBEvent extends GBItem implements Comparable<GBEvent> {

    private String address;
    private boolean allDay;
    private String content;
    private String endDate;
    private String latitude;
    private String longitude;
    private String sortDate;
    private String phoneNumber;
    private String website;
    private String infosTrip;
    private String pinIconUrl;
    private int pinIconColor;
    private String email;
    private String commentsUrl;
    private String commentsPostUrl;
    private boolean commentsEnabled;
    private int nbComments;
    private String contentTemplate;
    private String summary;
    private List<GBItemPhoto> images;
    private String urlShop;
    private String eventUrl;


    public GBEvent(JSONObject jObject) {
        super(jObject);

        this.address = jObject.optString("address", null);
        // Both encodings count as all-day: an integer 1 or a boolean true. optInt gives 0 for a
        // boolean, and optBoolean gives false for an integer, so each check covers the form the
        // other misses.
        this.allDay = jObject.optInt("allDay") == 1 || jObject.optBoolean("allDay");
        this.content = jObject.optString("content", null);
        this.endDate = jObject.optString("endDate", null);
        this.latitude = jObject.optString("latitude", null);
        this.longitude = jObject.optString("longitude", null);
        this.smallThumbnail = jObject.optString("smallThumbnail", null);
        this.thumbnail = jObject.optString("thumbnail", null);
        this.largeThumbnail = retrieveStringValueFromJsonObject(jObject, "largeThumbnail", null);
        this.xLargeThumbnail = jObject.optString("xLargeThumbnail", null);
        this.xxLargeThumbnail = jObject.optString("xxLargeThumbnail", null);
        this.originalThumbnail = retrieveStringValueFromJsonObject(jObject, "originalThumbnail", null);
        this.phoneNumber = jObject.optString("phoneNumber", null);
        this.infosTrip = jObject.optString("infosTrip", null);
        this.sortDate = jObject.optString("sortDate", null);
        this.pinIconUrl = jObject.optString("pinIconUrl", null);

        String hexaColor = retrieveStringValueFromJsonObject(jObject, "pinIconColor", "transparent");

        if (hexaColor.contentEquals("transparent")) {
            this.pinIconColor = 0; // fully transparent
        } else {
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse, which
            // aborts the whole constructor. A missing key or a JSON null defaults to "transparent"
            // and yields 0.
            this.pinIconColor = Color.parseColor(hexaColor);
        }

        this.email = jObject.optString("email", null);
        this.website = jObject.optString("website", null);
        this.commentsEnabled = jObject.optBoolean("commentsEnabled");
        this.commentsUrl = jObject.optString("commentsUrl", null);
        this.commentsPostUrl = jObject.optString("commentsPostUrl", null);
        // The JSON key here is all lowercase, and a missing key yields 0 comments.
        this.nbComments = jObject.optInt("nbcomments");
        this.contentTemplate = jObject.optString("contentTemplate", null);
        // org.json's optString turns a JSON null into the text "null", so that text is mapped back
        // to a real null here.
        if(contentTemplate != null && contentTemplate.contentEquals("null")) {
            contentTemplate = null;
        }

        // Unlike the other text fields, summary falls back to an empty string rather than null.
        this.summary = jObject.optString("summary", "");

        // The list is always created, even when "images" is missing, so callers get an empty list
        // instead of null. Array entries that are not objects are skipped, and any photo may have
        // a null id, url or large URL.
        this.images = new ArrayList<>();
        JSONArray imagesArray = jObject.optJSONArray("images");
        if (imagesArray != null) {
            for (int i = 0; i < imagesArray.length(); i++) {
                JSONObject imageObject = imagesArray.optJSONObject(i);

                if (imageObject != null) {
                    String url = imageObject.optString("url", null);
                    String id = imageObject.optString("id", null);
                    String largeUrl = null;
                    JSONObject otherImagesObject = imageObject.optJSONObject("otherImagesUrl");
                    if (otherImagesObject != null) {
                        largeUrl = otherImagesObject.optString("large", null);
                    }
                    GBItemPhoto image = new GBItemPhoto(id, url, largeUrl);
                    this.images.add(image);
                }
            }
        }

        // This runs after date (set by the parent), sortDate and endDate have all been read,
        // because it rewrites all three in place.
        this.formatAllDayDates();

        // A missing or invalid URL comes back from replaceTagsInString as an empty string, not
        // null.
        this.urlShop = replaceTagsInString(jObject.optString("urlShop", null));
        this.eventUrl = replaceTagsInString(jObject.optString("urlEvent", null));
    }

    /**
     * For all-day events only, each non-empty date is parsed with the date-only input format and
     * written back in the GMT1 input format. Later calls such as getDateObject and getGroupDate
     * then read one consistent format.
     */
    private void formatAllDayDates() {
        if (allDay) {
            CommonConstants.CommonFormater formatterWithoutHours[] = {CommonConstants.DATE_INPUT_FORMATTER_WITHOUT_HOURS};

            if (Utils.isStringValid(this.date)) {
                this.date = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat()
                        .format(Utils.parseDate(this.date, formatterWithoutHours));
            }
            if (Utils.isStringValid(sortDate)) {
                this.sortDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat()
                        .format(Utils.parseDate(this.sortDate, formatterWithoutHours));
            }
            if (Utils.isStringValid(endDate)) {
                this.endDate = CommonConstants.DATE_INPUT_FORMATTER_GMT1.getDateFormat()
                        .format(Utils.parseDate(this.endDate, formatterWithoutHours));
            }
        }
    }

    /**
     * Only the parent's part of the parcel is read here, and the event's own fields are not
     * restored by this constructor.
     */
    protected GBEvent(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<GBEvent> CREATOR = new Parcelable.Creator<GBEvent>() {
        @Override
        public GBEvent createFromParcel(Parcel in) {
            return new GBEvent(in);
        }

        @Override
        public GBEvent[] newArray(int size) {
            return new GBEvent[size];
        }
    };

    private String getLocalizedFormatter(String dateString) {
        return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT1, dateString);
    }

    /**
     * Picks the singular pattern only when there is exactly one comment; 0 or 2 use the plural
     * one. "[X]" is then replaced by the count, so 3 comments fill the plural pattern with "3".
     */
    private String getCommentsTagValue() {
        String out = nbComments != 1 ? Languages.getXComments() : Languages.getXComment();
        return out.replace("[X]", String.valueOf(nbComments));
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.EVENT;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public String getContent() {
        return content;
    }

    public String getEndDate() {
        return endDate;
    }

    public Date getEndDateObject() {
        return getDateObject(this.endDate);
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Falls back to the start date when no sort date was given.
     */
    public String getSortDate() {
        return sortDate == null ? getDate() : sortDate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * phoneNumber must be non-null. Every non-digit character is removed, so "+33 (0)1 23" becomes
     * "tel:330123".
     */
    public String getPhoneNumberUrl() {
        StringBuffer buffer = new StringBuffer("tel:");
        buffer.append(phoneNumber.replaceAll("\\D", ""));
        return buffer.toString();
    }

    public String getEmail() {
        return email;
    }

    public boolean isCommentsEnabled() {
        return commentsEnabled;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public String getCommentsPostUrl() {
        return commentsPostUrl;
    }

    public int getNbComments() {
        return nbComments;
    }

    public String getContentTemplate() {
        return contentTemplate;
    }

    /**
     * Returns the internal list itself as a raw List of GBItemPhoto, so changes made by callers
     * affect this event.
     */
    public List getImages() {
        return images;
    }

    public String getShopUrl() {
        return urlShop;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. eventUrl sits between
     * infosTrip and sortDate, and urlShop between email and website, so both methods must change
     * together. A null photo list is replaced by an empty one, keeping the list non-null.
     */
    @Override
    public void getFromParcel(Parcel in) {
        super.getFromParcel(in);
        this.address = in.readString();
        this.allDay = in.readByte() == 1;
        this.content = in.readString();
        this.endDate = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.smallThumbnail = in.readString();
        this.thumbnail = in.readString();
        this.largeThumbnail = in.readString();
        this.xLargeThumbnail = in.readString();
        this.xxLargeThumbnail = in.readString();
        this.originalThumbnail = in.readString();
        this.phoneNumber = in.readString();
        this.infosTrip = in.readString();
        this.eventUrl = in.readString();
        this.sortDate = in.readString();
        this.pinIconUrl = in.readString();
        this.pinIconColor = in.readInt();
        this.email = in.readString();
        this.urlShop = in.readString();
        this.website = in.readString();
        this.commentsEnabled = in.readByte() == 1;
        this.commentsUrl = in.readString();
        this.commentsPostUrl = in.readString();
        this.nbComments = in.readInt();
        this.contentTemplate = in.readString();
        this.summary = in.readString();
        this.images = in.createTypedArrayList(GBItemPhoto.CREATOR);
        if (images == null) {
            images = new ArrayList<>();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, matching getFromParcel, which calls super.getFromParcel
        // before reading the event's own fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.address);
        dest.writeByte((byte) (this.allDay ? 1 : 0));
        dest.writeString(this.content);
        dest.writeString(this.endDate);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.smallThumbnail);
        dest.writeString(this.thumbnail);
        dest.writeString(this.largeThumbnail);
        dest.writeString(this.xLargeThumbnail);
        dest.writeString(this.xxLargeThumbnail);
        dest.writeString(this.originalThumbnail);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.infosTrip);
        dest.writeString(this.eventUrl);
        dest.writeString(this.sortDate);
        dest.writeString(this.pinIconUrl);
        dest.writeInt(this.pinIconColor);
        dest.writeString(this.email);
        dest.writeString(this.urlShop);
        dest.writeString(this.website);
        dest.writeByte((byte) (this.commentsEnabled ? 1 : 0));
        dest.writeString(this.commentsUrl);
        dest.writeString(this.commentsPostUrl);
        dest.writeInt(this.nbComments);
        dest.writeString(this.contentTemplate);
        dest.writeString(this.summary);
        dest.writeTypedList(this.images);
    }

    /**
     * The start hour uses the hmmaa formatter when the language setting is "us" and the HHmm
     * formatter otherwise. All-day events show only the address pattern, or an empty string when
     * there is no address. Timed events fill both [ADDRESS] and [HOUR], or show the bare hour when
     * there is no address.
     */
    public String getSubtitle() {
        String startHour = "";
        if ("us".equals(Settings.getLang())) {
            startHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_hmmaa, getDate());
        } else {
            startHour = getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_HHmm, getDate());
        }
        if(allDay) {
            if(null != address && address.length() > 0) {
                return Languages.getEventSubtitlePatternAdressOnly().replace("[ADDRESS]", address);
            }
            return "";
        } else {
            if(null != address && address.length() > 0) {
                return Languages.getEventSubtitlePattern().replace("[ADDRESS]", address).replace("[HOUR]", startHour);
            }
            return startHour;
        }
    }

    /**
     * A range is shown only when endDate is non-empty and its raw text differs from the start
     * date's text. All-day ranges use the period pattern without hours. Timed ranges whose two
     * localized day strings match use the same-day pattern. Other ranges use the different-days
     * pattern. Without a range, the pattern shows the start date alone, adding the time unless the
     * event is all-day.
     */
    public String getDates() {
        String out = "";
        String formattedStartDate = getLocalizedFormatter(getDate());
        if( null != endDate && endDate.length() > 0 && !endDate.contentEquals(getDate())) {
            String formattedEndDate = getLocalizedFormatter(this.endDate);
            String stringFormatTemplate = Languages.getEventStartsEndsDifferentDaysPattern();
            if(allDay) {
                //No Hours
                stringFormatTemplate = Languages.getEventPeriodesPatternWithoutHour();
            } else {
                if (formattedStartDate.equals(formattedEndDate)) {
                    stringFormatTemplate = Languages.getEventStartsEndsSameDayPattern();
                }
            }
            out = Utils.replaceTokensWithFormattedDates(stringFormatTemplate, getDateObject(date), getDateObject(endDate));
        } else {
            String stringFormatTemplate = Languages.getEventStartDateAndTimePattern();
            if(allDay) {
                //No Hours
                stringFormatTemplate = Languages.getEventStartDatePattern();
            }
            out = Utils.replaceTokensWithFormattedDate(stringFormatTemplate, getDateObject(date), CommonConstants.DATE_TYPE.START);
        }
        return out;
    }

    public String getWhenString() {
        // Day, month and year come from Date fields in the device's time zone. Tomorrow is now
        // plus 86,400,000 ms, a value that still fits in int arithmetic.
        Date date = getDateObject();
        Date today = new Date();
        Date tomorrow = new Date(today.getTime() + 24 * 60 * 60 * 1000);

        if(date == null)
            return "";

        // getMonth counts from 0 and getYear counts from 1900, but both sides of each comparison
        // use the same fields, so equal strings still mean the same calendar day.
        String eventDayMonthYear = String.format("%s %s %s", date.getDate(), date.getMonth(), date.getYear());
        String todayDayMonthYear = String.format("%s %s %s", today.getDate(), today.getMonth(), today.getYear());

        if(eventDayMonthYear.contentEquals(todayDayMonthYear)) {
            return Languages.getAgoToday();
        }

        eventDayMonthYear = String.format("%s %s %s", date.getDate(), date.getMonth(), date.getYear());
        String tomorrowDayMonthYear = String.format("%s %s %s", tomorrow.getDate(), tomorrow.getMonth(), tomorrow.getYear());

        if(eventDayMonthYear.contentEquals(tomorrowDayMonthYear)) {
            return Languages.getAgoTomorrow();
        }

        return getLocalizedFormatter(getDate());
    }

    /**
     * Invalid input gives an empty string. Otherwise the parent's tags are replaced first, then
     * the event's own. With 2 comments, "[COMMENTS]" becomes the plural pattern filled with "2",
     * and "[NBCOMMENTS]" becomes "2".
     */
    @Override
    public String replaceTagsInString(String stringValue) {
        if(Utils.isStringValid(stringValue)) {
            stringValue = super.replaceTagsInString(stringValue);
            stringValue = stringValue.replace("[COMMENTS]", getCommentsTagValue());
            stringValue = stringValue.replace("[NBCOMMENTS]", String.valueOf(nbComments));
        } else  {
            return "";
        }

        return stringValue;
    }


    /**
     * Both events need a date that getDateObject can parse. When the times are equal, the ids are
     * parsed as integers and subtracted: ids "12" and "7" give 5, so 12 sorts after 7. If either
     * id is not numeric, the result is 0 and the two events count as equal.
     */
    @Override
    public int compareTo(GBEvent other) {

        int timeResult = getDateObject().compareTo(other.getDateObject());

        if(timeResult == 0) {
            int myId = -1;
            int otherId = -1;
            try {
                myId = Integer.parseInt(this.getUnformattedId());
                otherId = Integer.parseInt(other.getUnformattedId());
            }catch (NumberFormatException ex){
                return timeResult;
            }

            return myId - otherId;
        }
        return timeResult;
    }

    public String getPinIconUrl() {
        return pinIconUrl;
    }

    public int getPinIconColor() {
        return pinIconColor;
    }

    /**
     * Returns the sort date unchanged when it is now or later. An earlier date is replaced by
     * today's date as yyyy-MM-dd, so every past or ongoing event falls into today's group. For
     * example, a sort date from yesterday yields today's date.
     */
    public String getGroupDate() {
        String dateToGroup = this.getSortDate();
        Date nowDate = new Date();

        if (getDateObject(dateToGroup).before(nowDate)) {
            dateToGroup = new SimpleDateFormat("yyyy'-'MM'-'dd").format(nowDate);
        }
        return dateToGroup;
    }
}
