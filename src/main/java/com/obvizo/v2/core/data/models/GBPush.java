/*
 * Models one push notification with an id, message, date string and optional section, item and URL
 * targets. Instances come from a server JSON object, from an Android Parcel, or from a label plus
 * a Calendar, in which case the date holds a localized "time ago" text rather than a timestamp.
 * getFormattedDate parses the stored date back through the shared formatters and shows a time or a
 * date depending on its age. The Parcel constructor, getFromParcel and writeToParcel must keep the
 * same six-string field order.
 */
package com.obvizo.v2.core.data.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateFormat;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.geopush.PushAPIUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class GBPush implements Parcelable, Serializable {
    private static final long serialVersionUID = -6741585440047606180L;

    public static final String PUSH_ID = "id";
    public static final String PUSH_MESSAGE = "message";
    public static final String PUSH_DATE = "pushed_at";
    public static final String PUSH_SECTIONID = "section_id";
    public static final String PUSH_ITEMID = "item_id";
    public static final String PUSH_URL = "url";


    private String mId;
    private String mMessage;
    private String mDate;
    private String mSectionId;
    private String mItemId;
    private String mUrl;

    public static final Creator<GBPush> CREATOR = new Creator<GBPush>() {
        @Override
        public GBPush createFromParcel(Parcel in) {
            return new GBPush(in);
        }

        @Override
        public GBPush[] newArray(int size) {
            return new GBPush[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every value into the wrong field.
     */
    protected GBPush(Parcel in) {
        mId = in.readString();
        mMessage = in.readString();
        mDate = in.readString();
        mSectionId = in.readString();
        mItemId = in.readString();
        mUrl = in.readString();
    }

    /**
     * The date becomes relative text from getAgoString, so getFormattedDate will not parse it and
     * returns it unchanged.
     */
    public GBPush(String label, Calendar calendar) {
        this.mMessage = label;
        this.mDate = getAgoString(calendar.getTime());
    }

    public GBPush(JSONObject object) {
        this.mId = object.optString(PUSH_ID);
        this.mMessage = object.optString(PUSH_MESSAGE);
        // Everything from the first dot onward, such as fractional seconds, is dropped and a UTC
        // offset is appended so the shared formatters can parse it. A missing "pushed_at" gives an
        // empty string, whose split still has one element, so the stored date becomes just
        // "+00:00".
        String[] splitedDate = object.optString(PUSH_DATE).split("\\.");
        this.mDate = splitedDate[0] +"+00:00";

        this.mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(object, PUSH_SECTIONID, null);
        this.mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(object, PUSH_ITEMID, null);
        this.mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(object, PUSH_URL, null);
    }

    /**
     * Picks a localized template by how many whole seconds ago the date was, then replaces each
     * "[X]" with the elapsed seconds divided by the bucket's unit. For example, 150 seconds falls
     * in the "less than an hour" bucket with divide 60, so "[X]" becomes 2. Buckets without their
     * own unit keep divide at 1, and months and years are counted as 31 and 372 days.
     */
    private String getAgoString(Date date)
    {
        // Get date in seconds
        if (date == null) return "";
        Date now = new Date();
        long s = (now.getTime() - date.getTime()) / 1000;

        // Format ago
        String ago;
        long divide = 1;

        // A date in the future gives a negative s, so the "now" text is used.
        if (s<0)
            ago = Languages.getAgoNow();
        else if (s<60) {                            // less than a minute
            ago = Languages.getAgoSeconds();
            divide = 1;
        } else if (s<120) {                         // less than two minutes
            ago = Languages.getAgoOneMinute();
        } else if (s<60*60) {                       // less than an hour
            ago = Languages.getAgoMinutes();
            divide = 60;
        } else if (s<60*60*2) {                     // less than two hours
            ago = Languages.getAgoOneHour();
        } else if (s<60*60*24) {                    // less than a day
            ago = Languages.getAgoHours();
            divide = 60*60;
        } else if (s<60*60*24*2) {                  // less than two days
            ago = Languages.getAgoYesterday();
        } else if (s<60*60*24*7) {                  // less than a week
            // Between two and seven days the weekday name of the date is shown instead of a count.
            ago = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(date);
        } else if (s<60*60*24*31) {                 // less than a month
            ago = Languages.getAgoDays();
            divide = 60*60*24;
        } else if (s<60*60*24*31*2) {               // less than two months
            ago = Languages.getAgoOneMonth();
        } else if (s<60*60*24*31*12) {              // less than a year
            ago = Languages.getAgoMonths();
            divide = 60*60*24*31;
        } else if (s<60*60*24*31*12*2) {            // less than two years
            ago = Languages.getAgoOneYear();
        } else {                                    // more than two years
            ago = Languages.getAgoYears();
            divide = 60*60*24*31*12;
        }
        // Pattern.quote makes the brackets match literally, and the replacement holds only digits
        // and a possible minus sign, so it has no special characters.
        ago = ago.replaceAll(Pattern.quote("[X]"), String.valueOf((int) (s / divide)));
        return ago;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDate() {
        return mDate;
    }

    /**
     * Falls back to the raw stored string when no formatter parses it. Dates under 24 hours old,
     * including future ones with a negative difference, show only the time in the device's time
     * format; older ones show only the date.
     */
    public String getFormattedDate(Context context) {
        Date date = Utils.parseDate(mDate, CommonConstants.FORMATERS);
        if (date != null) {
            Date now = new Date();
            long diff = now.getTime() - date.getTime();
            long hours = diff / (60 * 60 * 1000);
            java.text.DateFormat dateFormatter;
            if (hours < 24) {
                // Display only the hour
                dateFormatter = DateFormat.getTimeFormat(context);
            } else {
                dateFormatter = DateFormat.getDateFormat(context);
            }
            return dateFormatter.format(date);
        }
        return mDate;
    }

    /**
     * Same field order as the Parcel constructor and writeToParcel, so it can refill an existing
     * instance from a parcel it wrote.
     */
    public void getFromParcel(Parcel in) {
        mId = in.readString();
        mMessage = in.readString();
        mDate = in.readString();
        mSectionId = in.readString();
        mItemId = in.readString();
        mUrl = in.readString();
    }

    public String getId() {
        return mId;
    }

    public String getItemId() {
        return mItemId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setId(String id){
        this.mId = id;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * The field order here is the contract both parcel readers rely on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mMessage);
        dest.writeString(mDate);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
    }
}
