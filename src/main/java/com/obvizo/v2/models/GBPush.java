/*
 * Holds one push notification: id, message, a date string, and optional section, item and URL
 * targets, built from JSON, from a message and a Calendar, or from a Parcel. With JSON input the
 * date is kept as a timestamp string, which getFormattedDate later parses and shows as a time or a
 * date. With a Calendar the date field instead holds a localized relative text from getAgoString.
 * All Parcel reads and writes use the same six-string order.
 */
package com.obvizo.v2.models;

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

    public static final Parcelable.Creator<GBPush> CREATOR = new Parcelable.Creator<GBPush>() {
        public GBPush createFromParcel(Parcel in) {
            return new GBPush(in);
        }

        public GBPush[] newArray(int size) {
            return new GBPush[size];
        }
    };

    private String mId;
    private String mMessage;
    private String mDate;
    private String mSectionId;
    private String mItemId;
    private String mUrl;

    public GBPush(JSONObject json) {
        mId = json.optString(PUSH_ID);
        mMessage = json.optString(PUSH_MESSAGE);
        // Everything from the first dot onward is dropped and "+00:00" appended, so fractional
        // seconds are removed and the value is marked as UTC. A missing pushed_at yields just
        // "+00:00".
        mDate = json.optString(PUSH_DATE).split("\\.")[0] + "+00:00";
        mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(json, PUSH_SECTIONID, null);
        mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(json, PUSH_ITEMID, null);
        mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(json, PUSH_URL, null);
    }

    /**
     * The id and the targets stay null, and the date holds display text rather than a parseable
     * timestamp.
     */
    public GBPush(String message, Calendar calendar) {
        mMessage = message;
        mDate = getAgoString(calendar.getTime());
    }

    protected GBPush(Parcel in) {
        mId = in.readString();
        mMessage = in.readString();
        mDate = in.readString();
        mSectionId = in.readString();
        mItemId = in.readString();
        mUrl = in.readString();
    }

    /**
     * Picks a bucket by elapsed seconds, then divides by that bucket's unit (agoTime) and puts the
     * result in place of every "[X]" in the localized text. For example, 300 seconds falls below
     * 3600, so the unit is 60 and "[X]" becomes "5". Buckets whose text has no "[X]" are
     * unaffected by the division. A month counts as 31 days (2678400 s) and a year as 12 such
     * months. A future date gives the "now" text.
     */
    private String getAgoString(Date eventDate) {
        if (eventDate == null)
            return "";

        String dateAgo = "";
        long agoTime = 1;
        String quantity = "";

        Date currentDate = new Date();
        long diffInSeconds = (currentDate.getTime() - eventDate.getTime()) / 1000;

        if (diffInSeconds < 0) {
            dateAgo = Languages.getAgoNow();
        } else if (diffInSeconds < 60) {
            agoTime = 1;
            dateAgo = Languages.getAgoSeconds();
        } else if (diffInSeconds < 120) {
            dateAgo = Languages.getAgoOneMinute();
        } else if (diffInSeconds < 3600) {
            agoTime = 60;
            dateAgo = Languages.getAgoMinutes();
        } else if (diffInSeconds < 7200) {
            dateAgo = Languages.getAgoOneHour();
        } else if (diffInSeconds < 86400) {
            agoTime = 3600;
            dateAgo = Languages.getAgoHours();
        } else if (diffInSeconds < 172800) {
            dateAgo = Languages.getAgoYesterday();
        } else if (diffInSeconds < 604800) {
            // From two days up to under a week, a weekday name is shown instead of a count.
            dateAgo = CommonConstants.DATE_OUTPUT_FORMATTER_EEEE.getDateFormat().format(eventDate);
        } else if (diffInSeconds < 2678400) {
            agoTime = 86400;
            dateAgo = Languages.getAgoDays();
        } else if (diffInSeconds < 5356800) {
            dateAgo = Languages.getAgoOneMonth();
        } else if (diffInSeconds < 32140800) {
            agoTime = 2678400;
            dateAgo = Languages.getAgoMonths();
        } else if (diffInSeconds < 64281600) {
            dateAgo = Languages.getAgoOneYear();
        } else {
            agoTime = 32140800;
            dateAgo = Languages.getAgoYears();
        }

        quantity = String.valueOf((int) (diffInSeconds / agoTime));
        dateAgo = dateAgo.replaceAll(Pattern.quote("[X]"), quantity);

        return dateAgo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDate() {
        return mDate;
    }

    public String getFormattedDate(Context context) {
        String result = mDate;
        // If the stored date does not parse, for example the relative text set by the Calendar
        // constructor, the raw string is returned unchanged.
        Date pushDate = Utils.parseDate(mDate, CommonConstants.FORMATERS);
        if (pushDate != null) {
            Date now = new Date();

            double sec = (now.getTime() - pushDate.getTime());
            // change milliseconds to hours
            sec = sec / (1000 * 60 * 60);

            java.text.DateFormat formatter;
            // Less than 24 hours old, including future dates, shows the time; older ones show the
            // date. Both use the device's locale format.
            if (sec < 24) {
                formatter = DateFormat.getTimeFormat(context);
            } else {
                formatter = DateFormat.getDateFormat(context);
            }

            result = formatter.format(pushDate);
        }
        return result;
    }

    /**
     * Reads in the same order as writeToParcel and the Parcel constructor.
     */
    public void getFromParcel(Parcel dest) {
        mId = dest.readString();
        mMessage = dest.readString();
        mDate = dest.readString();
        mSectionId = dest.readString();
        mItemId = dest.readString();
        mUrl = dest.readString();
    }

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * @return the itemId
     */
    public String getItemId() {
        return mItemId;
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * @return the sectionId
     */
    public String getSectionId() {
        return mSectionId;
    }

    /**
     * @return the mUrl
     */
    public String getUrl() {
        return mUrl;
    }

    public void setDate(String date) {
        mDate = date;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        mMessage = message;
    }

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
