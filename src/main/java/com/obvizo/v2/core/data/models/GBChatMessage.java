/*
 * Holds one private chat message, built from a server JSON object, from locally composed text, or
 * from a Parcel, and turns its date into display strings. Two time values are kept side by side:
 * mDate, a text date parsed on demand through Utils.parseDate, drives the ago and day-separator
 * labels. mTimestamp, in seconds, drives equality, hashing and the newest-first ordering. The
 * error and waiting flags are set by two methods that each clear the other, so after either call
 * exactly one is true.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/*****************
 * Private Chat Item
 *************/
public class GBChatMessage implements Parcelable, Serializable, Comparable<GBChatMessage> {

    private static final String TAG = "GBChatMessage";
    private static final long serialVersionUID = -7233925041673506998L;

    private String mMessage;
    /**
     * Stays -1 for messages built from text; the JSON constructor sets 0 when "id" is absent.
     */
    private int mMsgId = -1;
    private String mDate;
    private long mTimestamp = -1;
    private String mFrom;
    /**
     * The conversation partner's id as passed in, compared with mFrom to decide the message
     * direction.
     */
    private String mOtherUserId;
    private String mUpdate;
    private boolean mIsIncomingMessage = false;
    private boolean mIsMessageInError = false;
    private boolean mIsMessageWaiting = false;


    public static final Parcelable.Creator<GBChatMessage> CREATOR = new Parcelable.Creator<GBChatMessage>() {
        public GBChatMessage createFromParcel(Parcel in) {
            return new GBChatMessage(in);
        }

        public GBChatMessage[] newArray(int size) {
            return new GBChatMessage[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be
     * mirrored in the other or values land in the wrong fields.
     */
    protected GBChatMessage(Parcel in) {
        mOtherUserId = in.readString();
        mMsgId = in.readInt();
        mMessage = in.readString();
        mFrom = in.readString();
        mDate = in.readString();
        mTimestamp = in.readLong();
        mUpdate = in.readString();
        mIsIncomingMessage = in.readByte() != 0;
        mIsMessageInError = in.readByte() != 0;
    }

    /**
     * from is the other user's id and must not be null, since equalsIgnoreCase is called on it;
     * the message counts as incoming when the JSON "from" matches it ignoring case. Missing keys
     * give 0 for id and timestamp and empty strings for the text fields.
     */
    public GBChatMessage(JSONObject js, String from) {
        mOtherUserId = from;
        mMsgId = js.optInt("id");
        mMessage = js.optString("message");
        mDate = js.optString("date");
        mTimestamp = js.optLong("timestamp");
        mUpdate = js.optString("update");
        mFrom = js.optString("from");
        mIsIncomingMessage = from.equalsIgnoreCase(mFrom);
    }

    /**
     * timestamp is in milliseconds: mDate is formatted from it in the default time zone, while
     * mTimestamp keeps whole seconds, so 1500 becomes 1. mFrom stays null and mMsgId stays -1.
     */
    public GBChatMessage(String message, long timestamp, boolean isIncomingMessage, String from) {
        mMessage = message;

        SimpleDateFormat simpleDateFromat = new SimpleDateFormat ("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ", Locale.UK);
        mDate = simpleDateFromat.format(new Date(timestamp));

        mTimestamp = timestamp / 1000;
        mIsIncomingMessage = isIncomingMessage;

        mOtherUserId = from;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getMsgID() {
        return mMsgId;
    }

    /** ***** Date Part ****** */

    /**
     * Gets the date Object
     */
    public Date getDate() {
        return getDateObject(mDate);
    }

    /**
     * Gives an empty string when parsing mDate yields null, through getFormattedDate.
     */
    public String getDateMsg() {
        return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, getDateObject(mDate));
    }

    /**
     * getDateObject : Get the Date object from the string.
     *
     * @return Date
     */
    public Date getDateObject(String strDate) {
        Date dateToReturn = Utils.parseDate(strDate, CommonConstants.FORMATERS);
        return dateToReturn;
    }

    /**
     * Get the formatted date value
     *
     * @return Date String
     */
    public String getFormattedDate(CommonConstants.CommonFormater dateFormatter, Date date) {
        String stringDateToReturn = "";
        if (date == null) {
            GBLog.e(TAG, "Date object doesn't exist");
            return stringDateToReturn;
        }

        try {
            stringDateToReturn = dateFormatter.getDateFormat().format(date);
        } catch (Exception e) {
            GBLog.e(TAG, "Date impossible to format", e);
        }
        return stringDateToReturn;
    }

    public String getFrom() {
        return mFrom;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit timestamp into 32 bits by xoring its halves, then adds the id; it uses
        // the same two fields as equals, so equal messages hash alike.
        return 31 * (int) (mTimestamp ^ (mTimestamp >>> 32)) + mMsgId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        if (!(obj instanceof GBChatMessage))
            return false;
        GBChatMessage o = (GBChatMessage) obj;
        // Identity is timestamp plus id only, so two messages with different text but the same
        // pair are equal.
        return mTimestamp == o.getTimestamp() && mMsgId == o.getMsgID();
    }    

    /**
     * Picks a localized phrase by age and fills its "[X]" placeholder with a truncated count. For
     * example, 150 seconds falls in the minutes band, result is 2.5 and "[X]" becomes "2"; 30
     * seconds keeps result 30. A date in the future gives the now phrase, and anything from 48
     * hours on is the date itself, formatted.
     */
    public String getNewAgoString() {
        if( getDate() == null ) return "";
        
        long now = new Date().getTime();
        long date = getDate().getTime();
        
        long diffInSeconds = (now - date) / 1000;
        long hours = 60 * 60;
        String ago;
        double result = diffInSeconds;
        
        if (diffInSeconds < 0) {
            ago = Languages.getAgoNow();
        }
        else if (diffInSeconds < 60) { // seconds
            ago = Languages.getAgoSeconds();
            result = diffInSeconds;
        } else if (diffInSeconds < 120) { // One minute
            ago = Languages.getAgoOneMinute();
        } else if (diffInSeconds < hours) { // Minutes
            ago = Languages.getAgoMinutes();
            result = (double) diffInSeconds / 60;
        } else if (diffInSeconds < hours * 2) { // One hour
            ago = Languages.getAgoOneHour();
        } else if (diffInSeconds < hours * 24) { // Hours
            ago = Languages.getAgoHours();
            result = (double) diffInSeconds / (60 * 60);
        } else if (diffInSeconds < hours * 48) { // One day
            ago = Languages.getAgoYesterday();
        } else {
            ago = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat().format(getDate());
        }
        
        // Pattern.quote is needed because replaceAll takes a regex, in which the bracketed text
        // would be a character class matching a single letter.
        return ago.replaceAll(Pattern.quote("[X]"), String.valueOf((int) result));
    }
    
    public String getOtherUserId() {
        return mOtherUserId;
    }

    /**
     * getTimeSeparator : return the formated text date in order to print time
     * separator
     *
     * @return the formated date
     */
    public String getTimeSeparator() {
        // A null mDate, or a null result from parsing it, falls back to the current time, which is
        // then labeled as today.
        Date timeDate;

        if (mDate != null) {
            timeDate = getDateObject(mDate);
        } else {
            timeDate = new Date();
        }
        if (timeDate == null) {
            timeDate = new Date();
        }

        Calendar postCal = Calendar.getInstance();
        postCal.setTime(timeDate);

        Calendar nowCal = Calendar.getInstance();
        Calendar yesterdayCal = Calendar.getInstance();
        // Subtracting a day through the calendar handles year boundaries, so on 1 January the
        // yesterday check matches 31 December of the previous year.
        yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

        // If the post was today
        if (nowCal.get(Calendar.YEAR) == postCal.get(Calendar.YEAR)
                && nowCal.get(Calendar.DAY_OF_YEAR) == postCal.get(Calendar.DAY_OF_YEAR)) {
            return Languages.getAgoToday();
        } else if (yesterdayCal.get(Calendar.YEAR) == postCal.get(Calendar.YEAR)
                && yesterdayCal.get(Calendar.DAY_OF_YEAR) == postCal.get(Calendar.DAY_OF_YEAR)) {
            // If the post was yesterday
            return Languages.getAgoYesterday();
        } else if (nowCal.get(Calendar.YEAR) == postCal.get(Calendar.YEAR)) {
            // If the post occurred in this year
            return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, timeDate);
        } else {
            // Dates in other years get the same format as the current-year branch.
            return getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, timeDate);
        }
    }    

    public long getTimestamp() {
        return mTimestamp;
    }

    public boolean isIncomingMessage() {
        return mIsIncomingMessage;
    }

    public boolean isMessageInError() {
        return mIsMessageInError;
    }

    public boolean isMessageWaiting() {
        return mIsMessageWaiting;
    }

    public void setCurrentTimestamp() {
        // Stores seconds, the unit both data constructors use for mTimestamp.
        mTimestamp = System.currentTimeMillis() / 1000;
    }

    public void setCurrentTimestampMoreAnOur() {
        // Sets the timestamp one hour, 3600 seconds, ahead of now.
        mTimestamp = (System.currentTimeMillis()/1000) + 60*60;
    }

    public void setIncomingMessage(boolean isIncomingMessage) {
        this.mIsIncomingMessage = isIncomingMessage;
    }

    public void setMessageInError() {
        mIsMessageInError = true;
        mIsMessageWaiting = false;
    }

    public void setMessageInWaitingState() {
        mIsMessageWaiting = true;
        mIsMessageInError = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int compareTo(GBChatMessage another) {
        // Arguments are swapped so larger timestamps sort first: with this at 100 and another at
        // 200 the result is positive, placing this later.
        return Long.compare(another.getTimestamp(), mTimestamp);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOtherUserId);
        dest.writeInt(mMsgId);
        dest.writeString(mMessage);
        dest.writeString(mFrom);
        dest.writeString(mDate);
        dest.writeLong(mTimestamp);
        dest.writeString(mUpdate);
        dest.writeByte((byte) (mIsIncomingMessage ? 1 : 0));
        dest.writeByte((byte) (mIsMessageInError ? 1 : 0));
    }

}
