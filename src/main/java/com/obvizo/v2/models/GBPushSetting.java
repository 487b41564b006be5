/*
 * Holds one push subscription for a section and an optional sub-section, with an active flag and a
 * separate enabled flag. It is built from a server JSON object, built locally from ids and the
 * enabled flag, or restored from a Parcel. The JSON constructor never reads the enabled flag, so
 * it stays true there.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPushSetting implements Parcelable, Serializable {

    private static final long serialVersionUID = 1497441051196389240L;

    public static final String PUSH_SETTING_ID = "id";
    public static final String PUSH_SETTING_IS_ACTIVE = "is_active";
    public static final String PUSH_SETTING_SECTION_ID = "section_id";
    public static final String PUSH_SETTING_SUB_SECTION_REAL_ID = "sub_section_real_id";

    public static final Parcelable.Creator<GBPushSetting> CREATOR = new Parcelable.Creator<GBPushSetting>() {
        public GBPushSetting createFromParcel(Parcel in) {
            return new GBPushSetting(in);
        }

        public GBPushSetting[] newArray(int size) {
            return new GBPushSetting[size];
        }
    };

    private boolean mIsActive;

    private String mId;
    private String mSectionId;
    private String mSubSectionId;

    /**
     * Defaults to true. Only the three-argument constructor, the setter and Parcel reads change
     * it.
     */
    private boolean mIsEnabled = true;

    public GBPushSetting(JSONObject jsonObject) {
        mId = jsonObject.optString(PUSH_SETTING_ID);
        mIsActive = jsonObject.optBoolean(PUSH_SETTING_IS_ACTIVE);
        mSectionId = jsonObject.optString(PUSH_SETTING_SECTION_ID);
        // isNull is true both for an absent key and for a JSON null, so in either case the
        // sub-section id stays null and the stored value is never the text "null".
        if (!jsonObject.isNull(PUSH_SETTING_SUB_SECTION_REAL_ID))
            mSubSectionId = jsonObject.optString(PUSH_SETTING_SUB_SECTION_REAL_ID);
    }

    /**
     * The id stays null and active is forced to true.
     */
    public GBPushSetting(String sectionId, String subSectionId, boolean isEnabled) {
        mIsActive = true;
        mIsEnabled = isEnabled;
        mSectionId = sectionId;
        mSubSectionId = subSectionId;
    }

    /**
     * The field order, with the booleans as bytes of 1 or 0, must match writeToParcel and
     * getFromParcel.
     */
    protected GBPushSetting(Parcel in) {
        mId = in.readString();
        mIsActive = in.readByte() == 1;
        mSectionId = in.readString();
        mSubSectionId = in.readString();
        mIsEnabled = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void getFromParcel(Parcel dest) {
        mId = dest.readString();
        mIsActive = dest.readByte() == 1;
        mSectionId = dest.readString();
        mSubSectionId = dest.readString();
        mIsEnabled = dest.readByte() == 1;
    }

    /**
     * @return the id
     */
    public String getId() {
        return mId;
    }

    /**
     * @return the section id
     */
    public String getSectionId() {
        return mSectionId;
    }

    /**
     * @return the sub-section id
     */
    public String getSubSectionId() {
        return mSubSectionId;
    }

    /**
     * @return the isactive
     */
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * @return the isenabled
     */
    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setIsActive(boolean isActive) {
        mIsActive = isActive;
    }

    public void setIsEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * @param sectionId
     *            the section id to set
     */
    public void setSectionId(String sectionId) {
        mSectionId = sectionId;
    }

    /**
     * @param subSectionId
     *            the sub-section id to set
     */
    public void setSubSectionId(String subSectionId) {
        mSubSectionId = subSectionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as one byte each, 1 for true, which the readers compare against 1.
        dest.writeString(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mSectionId);
        dest.writeString(mSubSectionId);
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
    }

}
