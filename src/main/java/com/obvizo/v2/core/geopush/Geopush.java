/*
 * Holds one geopush rule read from a backend JSON object, plus local state: whether the device is
 * in the area, since when, and when the push was last shown. Instances travel between components
 * as a Parcel, through CREATOR, getFromParcel and writeToParcel, or through Serializable. The
 * parcel format is positional, so the read and write methods must keep the same field order, with
 * the time slot list written by writeTypedList and read back through GeopushTimeSlots.CREATOR.
 * mWasShowed is not part of the parcel, so a copy made from a parcel starts with it false.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Geopush implements Serializable, Parcelable
{
    private static final String TAG                             = Geopush.class.getSimpleName();
    private static final long   serialVersionUID                = -1761339275907433252L;
    //given by the backend
    private int                 mAreaId;
    /**
     * False when "use_local_time" is absent.
     */
    private boolean             mUseLocalTime;
    /**
     * Enter and exit radii are -1 when the key is absent, so callers can tell "not given" apart
     * from zero.
     */
    private int                 mEnterRadius;
    private int                 mId;
    private boolean             mIsActive;
    /**
     * Kept as text with every "Z" replaced by "+00:00". getDateObject turns it into a Date.
     */
    private String              mDayPeriodStart;
    private int                 mExitRadius;
    /**
     * Raw seconds from the backend. getSendDelay converts them to milliseconds.
     */
    private long                mSendDelay;
    private int                 mWebzineId;
    private String              mSound;
    private String              mAction;
    private String              mAreaTypename;
    /**
     * Raw minutes from the backend. getSendAfter converts them to milliseconds.
     */
    private int                 mSendAfter;
    private String              mDayPeriodEnd;
    private String              mMessage;
    private int                 mSendOn;
    private String              mSectionId;
    private String              mItemId;
    private String              mUrl;
    private List<GeopushTimeSlots>     mTimeSlotsList;
    /**
     * True unless the backend sent a valid "badge" value other than "1".
     */
    private boolean             mShowBadge;

    //use in local
    private long                mLastTimestampPushShown         = -1;
    /**
     * mWasInRegion and mInRegionSinceTimestamp are only changed together through setwasInRegion.
     * The timestamp is -1 whenever the device is outside the area.
     */
    private boolean             mWasInRegion                    = false;
    private long                mInRegionSinceTimestamp         = -1;
    /**
     * Restored by GeopushManager from DataManager's active list. It is not written to the parcel.
     */
    private boolean             mWasShowed;

    /**
     * Missing keys fall back to the defaults passed to each opt call. Any exception is logged and
     * not rethrown, so fields after the failing step keep Java defaults (0, false, null), and
     * mTimeSlotsList can stay null.
     */
    public Geopush(JSONObject json)
    {
        try
        {
            JSONArray jArrayAreaId = json.optJSONArray("area_ids");
            
            if(jArrayAreaId != null)
            {
                // only the first area id is used
                mAreaId = jArrayAreaId.optInt(0);
            }
            
            mUseLocalTime = json.optBoolean("use_local_time", false);
            mEnterRadius = json.optInt("enter_radius", - 1);
            mId = json.optInt("id", - 1);
            mIsActive = json.optBoolean("is_active", false);
            mDayPeriodStart = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_start", null);
            // String.replace swaps every "Z" in the text, not only a trailing one, so a UTC suffix
            // becomes an explicit numeric offset.
            if(mDayPeriodStart != null) mDayPeriodStart = mDayPeriodStart.replace("Z", "+00:00");
            mExitRadius = json.optInt("exit_radius", - 1);
            mSendDelay = json.optLong("send_delay", 0);
            mWebzineId = json.optInt("webzine_id", - 1);
            mSound = PushAPIUtils.retrieveStringValueFromJsonObject(json, "sound", null);
            mAction = PushAPIUtils.retrieveStringValueFromJsonObject(json, "action", null);
            mAreaTypename = PushAPIUtils.retrieveStringValueFromJsonObject(json, "area_typename", "unknown");
            mSendAfter = json.optInt("send_after", 0);
            mDayPeriodEnd = PushAPIUtils.retrieveStringValueFromJsonObject(json, "day_period_end", null);
            if(mDayPeriodEnd != null) mDayPeriodEnd = mDayPeriodEnd.replace("Z", "+00:00");
            mMessage = PushAPIUtils.retrieveStringValueFromJsonObject(json, "message", "");
            mSendOn = json.optInt("send_on", - 1);
            mSectionId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "section_id", null);
            mItemId = PushAPIUtils.retrieveStringValueFromJsonObject(json, "item_id", null);
            mUrl = PushAPIUtils.retrieveStringValueFromJsonObject(json, "url", null);

            // The list is created even when "time_slots" is absent, so hasTimeSlots sees an empty
            // list rather than null.
            mTimeSlotsList = new ArrayList<GeopushTimeSlots>();
            JSONArray jsonArrayTimeSlots = json.optJSONArray("time_slots");
            if(jsonArrayTimeSlots != null)
            {
                for (int i = 0; i < jsonArrayTimeSlots.length(); i++)
                {
                    JSONObject jsonTimeSlots = jsonArrayTimeSlots.optJSONObject(i);
                    // Array entries that are not JSON objects are skipped instead of failing the
                    // whole parse.
                    if(jsonTimeSlots == null)
                        continue;
                    mTimeSlotsList.add(new GeopushTimeSlots(jsonTimeSlots));
                }
            }

            // Example: an absent or JSON-null "badge" yields the default "1", so the badge shows.
            // "0" gives false. A value that Utils.isStringValid rejects also gives true.
            String badge = PushAPIUtils.retrieveStringValueFromJsonObject(json, "badge", "1");
            mShowBadge = !Utils.isStringValid(badge) || badge.contentEquals("1");
        }
        catch (Exception e)
        {
            GBLog.e(TAG, "Error while parsing JSON", e);
        }
    }

    public int describeContents()
    {
        return 0;
    }
    public Geopush(Parcel source)
    {
        getFromParcel(source);
    }
    public String getAction()
    {
        return mAction;
    }
    public int getAreaIds()
    {
        return mAreaId;
    }
    public String getAreaTypename()
    {
        return mAreaTypename;
    }

    /**
     * Works on any date text, for example getDayPeriodStart(). It tries the patterns in
     * CommonConstants.FORMATERS through Utils.parseDate.
     */
    public Date getDateObject(String date)
    {
        return Utils.parseDate(date, CommonConstants.FORMATERS);
    }
    public String getDayPeriodEnd()
    {
        return mDayPeriodEnd;
    }

    public String getDayPeriodStart()
    {
        return mDayPeriodStart;
    }

    public int getEnterRadius()
    {
        return mEnterRadius;
    }

    public int getExitRadius()
    {
        return mExitRadius;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field on one
     * side only would shift every later read.
     */
    public void getFromParcel(Parcel source)
    {
        mAreaId = source.readInt();
        mUseLocalTime = source.readByte() == 1;
        mEnterRadius = source.readInt();
        mId = source.readInt();
        mIsActive = source.readByte() == 1;
        mDayPeriodStart = source.readString();
        mExitRadius = source.readInt();
        mSendDelay = source.readLong();
        mWebzineId = source.readInt();
        mAction = source.readString();
        mAreaTypename = source.readString();
        mSendAfter = source.readInt();
        mDayPeriodEnd = source.readString();
        mMessage = source.readString();
        mSendOn = source.readInt();
        mSound = source.readString();
        mSectionId = source.readString();
        mItemId = source.readString();
        mUrl = source.readString();
        mLastTimestampPushShown = source.readLong();
        mWasInRegion = source.readByte() == 1;
        mInRegionSinceTimestamp = source.readLong();
        
        // A null typed list is replaced with an empty one, so getGeopushTimeSlotsByDay and
        // hasTimeSlots can iterate without a null check.
        mTimeSlotsList = source.createTypedArrayList(GeopushTimeSlots.CREATOR);
        if (mTimeSlotsList == null)
            mTimeSlotsList = new ArrayList<GeopushTimeSlots>();

        mShowBadge = source.readByte() == 1;
    }

    /**
     * Linear scan that returns the first slot whose day matches, so a later duplicate day is never
     * returned. Returns null when no slot matches.
     */
    public GeopushTimeSlots getGeopushTimeSlotsByDay(int day)
    {
        for(GeopushTimeSlots timeSlots : mTimeSlotsList)
        {
            if(timeSlots.getDay() == day) return timeSlots;
        }
        
        return null;
    }
    public int getId()
    {
        return mId;
    }

    public long getInRegionSinceTimestamp()
    {
        return mInRegionSinceTimestamp;
    }

    public String getItemId()
    {
        return mItemId;
    }


    public long getLastTimestampPushShown()
    {
        return mLastTimestampPushShown;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public String getSectionId()
    {
        return mSectionId;
    }
    
    /**
     * Minutes to milliseconds in int arithmetic. For example, 5 gives 5 * 60 * 1000 = 300000.
     * Values above 35791 minutes overflow int.
     */
    public int getSendAfter()
    {
        return mSendAfter * 60 * 1000;
    }

    public long getSendDelay()
    {
        // Seconds to milliseconds as a long. For example, 30 gives 30000.
        return mSendDelay * 1000;
    }

    public int getSendOn()
    {
        return mSendOn;
    }

    public boolean getShowBadge()
    {
        return mShowBadge;
    }

    public String getSound()
    {
        return mSound;
    }
    public String getUrl()
    {
        return mUrl;
    }
    public int getWebzineId()
    {
        return mWebzineId;
    }
    public boolean hasTimeSlots()
    {
        return ! mTimeSlotsList.isEmpty();
    }
    public boolean isActive()
    {
        return mIsActive;
    }
    /**
     * Exact, case-sensitive match on "ibeacon". The parser default "unknown" gives false.
     */
    public boolean isBeacon()
    {
        return mAreaTypename != null && mAreaTypename.contentEquals("ibeacon");
    }

    public void setLastTimestampPushShown(long timestamp)
    {
        mLastTimestampPushShown = timestamp;
    }
    public void setWasShowed(boolean wasShowed)
    {
        this.mWasShowed = wasShowed;
    }
    /**
     * Trace: outside to inside stamps the current time. Inside to inside keeps the first stamp, so
     * the time spent in the area keeps growing. Any call with false resets the stamp to -1.
     */
    public void setwasInRegion(boolean inRegion)
    {
        if(! inRegion) mInRegionSinceTimestamp = -1;
        else if(inRegion && ! mWasInRegion) mInRegionSinceTimestamp = System.currentTimeMillis();

        mWasInRegion = inRegion;
    }
    public boolean useLocalTime()
    {
        return mUseLocalTime;
    }
    public boolean wasInRegion()
    {
        return mWasInRegion;
    }
    public boolean wasShowed()
    {
        return mWasShowed;
    }
    /**
     * Lets Parcel and Intent extras rebuild a Geopush through the Parcel constructor.
     */
    public static final Parcelable.Creator<Geopush> CREATOR = new Parcelable.Creator<Geopush>()
    {
        @Override
        public Geopush createFromParcel(Parcel source)
        {
            return new Geopush(source);
        }

        @Override
        public Geopush[] newArray(int size)
        {
            return new Geopush[size];
        }
    };
    /**
     * Mirrors getFromParcel field for field. mWasShowed is not written.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(mAreaId);
        dest.writeByte((byte) (mUseLocalTime ? 1 : 0));
        dest.writeInt(mEnterRadius);
        dest.writeInt(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mDayPeriodStart);
        dest.writeInt(mExitRadius);
        dest.writeLong(mSendDelay);
        dest.writeInt(mWebzineId);
        dest.writeString(mAction);
        dest.writeString(mAreaTypename);
        dest.writeInt(mSendAfter);
        dest.writeString(mDayPeriodEnd);
        dest.writeString(mMessage);
        dest.writeInt(mSendOn);
        dest.writeString(mSound);
        dest.writeString(mSectionId);
        dest.writeString(mItemId);
        dest.writeString(mUrl);
        dest.writeLong(mLastTimestampPushShown);
        dest.writeByte((byte) (mWasInRegion ? 1 : 0));
        dest.writeLong(mInRegionSinceTimestamp);
        dest.writeTypedList(mTimeSlotsList);
        dest.writeByte((byte) (mShowBadge ? 1 : 0));
    }
}
