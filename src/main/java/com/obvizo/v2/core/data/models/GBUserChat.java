/*
 * Models a chat contact read from a JSON user object or an Android Parcel, holding name, display
 * name, user id, photo URL and whether the user accepts messages. Instances sort by name through
 * compareTo, and the Parcel constructor must read fields in the order writeToParcel writes them.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class GBUserChat implements Parcelable, Comparable<GBUserChat>, Serializable {
    private static final long serialVersionUID = 306438427749447356L;
    public static final Creator<GBUserChat> CREATOR = new Creator<GBUserChat>() {
        @Override
        public GBUserChat createFromParcel(Parcel in) {
            return new GBUserChat(in);
        }

        @Override
        public GBUserChat[] newArray(int size) {
            return new GBUserChat[size];
        }
    };
    /**
     * String fields start empty, so a no-argument instance has a non-null name for compareTo.
     */
    private String displayName = "";
    private String name = "";
    private String userId = "";
    private String urlPhoto = "";
    private boolean allows_message;

    public GBUserChat() {
    }

    public GBUserChat(JSONObject item) {

        Log.d("CHAT", "JSON USER : " + item.toString());

        this.userId = item.optString("userId");
        this.name = item.optString("name");
        this.urlPhoto = item.optString("urlPhoto");
        this.displayName = item.optString("displayName");

        // Without an "attribs" object, allows_message stays false.
        JSONObject attribs = item.optJSONObject("attribs");
        if (attribs != null) {
            // Both readings of "allowContact" must agree: its string form must be "1" and its
            // boolean form must not be false. A missing key passes both defaults, so contact is
            // allowed, while "0" is refused.
            allows_message = attribs.optString("allowContact", "1").equals("1") && attribs.optBoolean("allowContact", true);
        }

        Log.d("CHAT", "user: " + this.name.toString());
    }

    /**
     * Field order mirrors writeToParcel, and any non-zero byte reads as true.
     */
    private GBUserChat(Parcel in) {
        this.displayName = in.readString();
        this.name = in.readString();
        this.userId = in.readString();
        this.urlPhoto = in.readString();
        this.allows_message = in.readByte() != (byte) 0;
    }

    @Override
    public int compareTo(GBUserChat another) {
        // Case-sensitive String ordering by name only, so two users with the same name compare as
        // equal.
        return this.name.compareTo(another.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getUrlPhoto() {
        return urlPhoto;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isAllows_message() {
        return allows_message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeString(this.urlPhoto);
        dest.writeByte((byte) (this.allows_message ? 1 : 0));
    }
}
