/*
 * Holds one chat message exchanged with another user and passes it between Android components as a
 * Parcelable. A message is built either from a server JSON object or locally from text and a
 * millisecond time. The raw date string is kept as text and parsed on demand through
 * Utils.parseDate. It is then turned into a relative age, a day separator or a formatted date.
 * Timestamps are in seconds and drive ordering (newest first) and, together with the message id,
 * identity.
 */
package com.obvizo.v2.models;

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

public class GBChatMessage implements Parcelable, Serializable, Comparable<GBChatMessage> {

	private static final String TAG = GBChatMessage.class.getSimpleName();
	private static final long serialVersionUID = -7233925041673506998L;

	/**
	 * Id of the conversation partner; compared with the sender field to decide the message
	 * direction.
	 */
	private String mOtherUserId;
	private String mMessage;
	private String mUpdate;
	private String mDate;
	private String mFrom;
	/**
	 * Stays -1 for messages built locally; the JSON constructor replaces it, with 0 when the id
	 * key is missing.
	 */
	private int mMsgId = -1;
	/**
	 * Seconds since the epoch, not milliseconds; -1 until a constructor or setter assigns it.
	 */
	private long mTimestamp = -1;
	private boolean mIsIncomingMessage = false;
	private boolean mIsMessageInError = false;
	private boolean mIsMessageWaiting = false;


	/**
	 * otherUserId must be non-null, since equalsIgnoreCase is called on it; missing keys give 0
	 * for numbers and an empty string for text through the opt getters.
	 */
	public GBChatMessage(JSONObject json_obj, String otherUserId) {
		
		mOtherUserId = otherUserId;
		
		mMsgId = json_obj.optInt("id");
		mMessage = json_obj.optString("message");
		mDate = json_obj.optString("date");
		mTimestamp = json_obj.optLong("timestamp");
		mUpdate = json_obj.optString("update");
		mFrom = json_obj.optString("from");
		
		// Incoming when the sender matches the partner id, ignoring case; an empty sender
		// therefore makes the message outgoing.
		mIsIncomingMessage = mOtherUserId.equalsIgnoreCase(mFrom);
		
	}

	/**
	 * time is in milliseconds; the sender, update text and id are left unset.
	 */
	public GBChatMessage(String msg, long time, boolean isIncomingMessage, String otherUserId) {
		
		mMessage = msg;
		// Formats the time as year-month-day, T, time of day and a numeric zone offset such as
		// +0100, with Locale.UK fixing the digits.
		mDate = new SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZ", Locale.UK).format(new Date(time));
		// Stored in seconds: a time of 1500 ms becomes 1.
		mTimestamp = time/1000;
		mIsIncomingMessage = isIncomingMessage;
		mOtherUserId = otherUserId;
		
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
	 * every later value.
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
		mIsMessageInError  = in.readByte() != 0;
		
	}





	/**
	 * Newest first: the larger timestamp sorts before the smaller. Equal timestamps return 0.
	 */
	public int compareTo(GBChatMessage compareMsg) {

		// Ordering looks only at the timestamp, so it can return 0 for two messages that equals
		// treats as different.
		if (this.mTimestamp > compareMsg.getTimestamp()) {
			return -1;
		} else if (this.mTimestamp == compareMsg.getTimestamp()) {
			return 0;
		} else {
			return 1;
		}

	}





	/**
	 * Parses the stored date string on every call; callers treat null as an unparsable date.
	 */
	public Date getDate() {
		return this.getDateObject(mDate);
	}

	public String getDateMsg() {
		return this.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATEHOUR, this.getDateObject(mDate));
	}

	/**
	 * 
	 * @param date
	 * @return Date object
	 */
	public Date getDateObject(String date) {
		return Utils.parseDate(date, CommonConstants.FORMATERS);
	}

	/**
	 * 
	 * @param dateFormatter
	 * @param date
	 * @return Formatted date
	 */
	public String getFormattedDate(CommonConstants.CommonFormater dateFormatter, Date date) {

		// An empty string is the result for a null date or a formatter that throws, so callers
		// never receive null.
		String textDate = "";

		if (date == null) {
			GBLog.e(TAG, "Date object doesn't exist");
		} else {
			try {
				textDate = dateFormatter.getDateFormat().format(date);
			} catch (Exception e) {
				GBLog.e(TAG, "Date impossible to format", e);
			}
		}
		return textDate;

	}




	public String getFrom() {
		return mFrom;
	}

	public String getMessage() {
		return mMessage;
	}

	public int getMsgID() {
		return mMsgId;
	}

	public String getNewAgoString() {

		if (this.getDate() == null) {
			return "";
		}

		Date now = new Date();
		long dateBefore = this.getDate().getTime();
		// Age in whole seconds; negative when the stored date lies in the future, which shows the
		// now text.
		long timeOffset = (now.getTime() - dateBefore) / 1000;

		String timeText = "";
		int coefficient = 1;

		if (timeOffset < 0) {
			timeText = Languages.getAgoNow();
		} else if (timeOffset < 60) {
			timeText = Languages.getAgoSeconds();
		} else if (timeOffset < 120) {
			timeText = Languages.getAgoOneMinute();
		} else if (timeOffset < 60 * 60) {
			// Example: 150 seconds lands here with coefficient 60, so [X] becomes 2.
			timeText = Languages.getAgoMinutes();
			coefficient = 60;
		} else if (timeOffset < 2 * 60 * 60) {
			timeText = Languages.getAgoOneHour();
		} else if (timeOffset < 24 * 60 * 60) {
			timeText = Languages.getAgoHours();
			// Example: 7300 seconds gives 7300 / 3600 = 2 hours.
			coefficient = 60 * 60;
		} else if (timeOffset < 2 * 24 * 60 * 60) {
			timeText = Languages.getAgoYesterday();
		} else {
			// Ages of two days or more show the absolute date instead of a relative phrase.
			timeText = CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT8.getDateFormat().format(this.getDate());
		}

		// Quoting makes the brackets literal rather than a regex character class.
		return timeText.replaceAll(Pattern.quote("[X]"), String.valueOf((int) (timeOffset / coefficient)));

	}

	public String getOtherUserId() {
		return mOtherUserId;
	}

	/**
	 * 
	 * @return String du séparateur de jour (aujourd'hui, hier ou la date)
	 * 
	 */
	public String getTimeSeparator() {

		String formattedDate = "";

		// An unparsable date falls back to now, so the separator then reads as today.
		Date date = getDateObject(mDate);
		if(date == null){
			date = new Date();
		}
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);

		Calendar todaysDateCal = Calendar.getInstance();
		Calendar yesterdayCal = Calendar.getInstance();
		yesterdayCal.add(Calendar.DAY_OF_YEAR, -1);

		// Same day means matching year and day of year; day of year alone would match dates a year
		// apart.
		if (todaysDateCal.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)
				&& todaysDateCal.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {

			formattedDate = Languages.getAgoToday();

		} else if (yesterdayCal.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR)
				&& yesterdayCal.get(Calendar.DAY_OF_YEAR) == dateCalendar.get(Calendar.DAY_OF_YEAR)) {

			formattedDate = Languages.getAgoYesterday();

		} else {

			int currentYear = todaysDateCal.get(Calendar.YEAR);
			int msgYear = dateCalendar.get(Calendar.YEAR);

			if (currentYear == msgYear) {

				formattedDate = this.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, date);

			} else {

				formattedDate = this.getFormattedDate(CommonConstants.DATE_OUTPUT_FORMATTER_GB_DATETXT3, date);

			}

		}

		return formattedDate;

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
		// Stamps the message with the current time in seconds.
		mTimestamp = System.currentTimeMillis()/1000;
	}

	public void setCurrentTimestampMoreAnOur() {
		// Current time plus 3600 seconds, one hour ahead, so under compareTo it sorts before
		// messages stamped now.
		mTimestamp = System.currentTimeMillis()/1000 +3600;
	}

	public void setIncomingMessage(boolean value) {
		mIsIncomingMessage = value;
	}

	public void setMessageInError() {
		// Error and waiting states exclude each other: setting one clears the other.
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
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GBChatMessage)) {
			return false;
		}

		GBChatMessage gbChatMessage = (GBChatMessage) obj;
		// Identity is timestamp plus id only; text and sender are ignored, so two local messages,
		// both id -1, are equal when stamped in the same second.
		if ((mTimestamp == gbChatMessage.getTimestamp())
				&& (mMsgId == gbChatMessage.getMsgID())) {
			return true;
		}

		return false;

	}

	@Override
	public int hashCode() {
		// Folds the long timestamp into an int as Long.hashCode does and mixes in the id, so equal
		// messages hash alike.
		return 31 * (int) (mTimestamp ^ (mTimestamp >>> 32)) + mMsgId;
	}

	@Override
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

	/**
	 * Lets Android recreate instances from a Parcel through the protected constructor.
	 */
	public static final Parcelable.Creator<GBChatMessage> CREATOR = new Parcelable.Creator<GBChatMessage>() {

		@Override
		public GBChatMessage createFromParcel(Parcel source) {
			return new GBChatMessage(source);
		}

		@Override
		public GBChatMessage[] newArray(int size) {
			return new GBChatMessage[size];
		}

	};




}
