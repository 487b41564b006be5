/*
 * A day/start/end triple read from a JSON object, where each missing key becomes 0 through optInt.
 * Geopush holds a list of these and looks one up by day. They are parcelled as three ints in the
 * order start, end, day, which getFromParcel and writeToParcel must both keep.
 */
package com.obvizo.v2.core.geopush;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GeopushTimeSlots implements Serializable, Parcelable
{
    private static final long   serialVersionUID     = -7005903212146374930L;
    
    private int                 start;
    private int                 end;
    private int                 day;

    /**
     * No validation is done, so a missing or non-numeric field is 0.
     */
    public GeopushTimeSlots(JSONObject json)
    {
        start = json.optInt("start");
        end = json.optInt("end");
        day = json.optInt("day");
    }

    public int describeContents()
    {
        return 0;
    }
    public GeopushTimeSlots(Parcel source)
    {
        getFromParcel(source);
    }
    public int getDay()
    {
        return day;
    }

    public int getEnd()
    {
        return end;
    }
    
    /**
     * Same order as writeToParcel: start, end, day.
     */
    public void getFromParcel(Parcel source)
    {
        start = source.readInt();
        end = source.readInt();
        day = source.readInt();
    }

    public int getStart()
    {
        return start;
    }

    /**
     * Used by Geopush through createTypedArrayList to rebuild its time slot list.
     */
    public static final Parcelable.Creator<GeopushTimeSlots> CREATOR = new Parcelable.Creator<GeopushTimeSlots>()
                                                                     {
                                                                         @Override
                                                                         public GeopushTimeSlots createFromParcel(Parcel source)
                                                                         {
                                                                             return new GeopushTimeSlots(source);
                                                                         }

                                                                         @Override
                                                                         public GeopushTimeSlots[] newArray(int size)
                                                                         {
                                                                             return new GeopushTimeSlots[size];
                                                                         }
                                                                     };

    /**
     * Must match getFromParcel's read order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(day);
    }
}
