/*
 * Models a push subscription setting for a section and an optional sub-section, with a server-side
 * active flag and a separate enabled flag. It is built from server JSON, from a Parcel, or
 * directly from section ids when a setting is created in the app. The two booleans cross the
 * Parcel as single bytes of 1 or 0, and the Parcel constructor, getFromParcel and writeToParcel
 * must use the same five-field order.
 */
package com.obvizo.v2.core.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.v2.data.Settings;

import java.io.Serializable;

import org.json.JSONObject;

public class GBPushSetting implements Parcelable, Serializable {
    private static final long serialVersionUID = 1497441051196389240L;

    public static final String PUSH_SETTING_ID = "id";
    public static final String PUSH_SETTING_IS_ACTIVE = "is_active";
    public static final String PUSH_SETTING_SECTION_ID = "section_id";
    public static final String PUSH_SETTING_SUB_SECTION_REAL_ID = "sub_section_real_id";

    private String mId;
    private boolean mIsActive;
    private String mSectionId;
    private String mSubSectionId;
    /**
     * Defaults to true, so settings read from JSON are enabled, since that constructor never sets
     * it.
     */
    private boolean mIsEnabled = true;

    public static final Creator<GBPushSetting> CREATOR = new Creator<GBPushSetting>() {
        @Override
        public GBPushSetting createFromParcel(Parcel in) {
            return new GBPushSetting(in);
        }

        @Override
        public GBPushSetting[] newArray(int size) {
            return new GBPushSetting[size];
        }
    };

    /**
     * Fields are read in writeToParcel's order, and any byte other than 1 reads as false.
     */
    protected GBPushSetting(Parcel in) {
        mId = in.readString();
        mIsActive = in.readByte() == 1;
        mSectionId = in.readString();
        mSubSectionId = in.readString();
        mIsEnabled = in.readByte() == 1;
    }

    public GBPushSetting(JSONObject object) {
        this.mId = object.optString(PUSH_SETTING_ID);
        this.mIsActive = object.optBoolean(PUSH_SETTING_IS_ACTIVE);
        this.mSectionId = object.optString(PUSH_SETTING_SECTION_ID);
        // The null check keeps the sub-section id null when the key is absent or holds JSON null,
        // rather than storing an optString fallback.
        if (!object.isNull(PUSH_SETTING_SUB_SECTION_REAL_ID)) {
            this.mSubSectionId = object.optString(PUSH_SETTING_SUB_SECTION_REAL_ID);
        }
    }

    /**
     * Settings created here have no id and always start active; only the enabled flag comes from
     * the caller.
     */
    public GBPushSetting(String sectionId, String subSectionId, boolean isEnabled) {
        this.mIsActive = true;
        this.mIsEnabled = isEnabled;
        this.mSectionId = sectionId;
        this.mSubSectionId = subSectionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void getFromParcel(Parcel in) {
        this.mId = in.readString();
        this.mIsActive = in.readByte() == 1;
        this.mSectionId = in.readString();
        this.mSubSectionId = in.readString();
        this.mIsEnabled = in.readByte() == 1;
    }

    public String getId() {
        return mId;
    }

    public String getSectionId() {
        return mSectionId;
    }

    public String getSubSectionId() {
        return mSubSectionId;
    }

    /**
     * Looks up the display title from app settings using both ids; with a null sub-section id the
     * result depends on that lookup.
     */
    public String getSubsectionTitle() {
        return Settings.getGbsettingsSectionsSubsectionsTitle(mSectionId, mSubSectionId);
    }

    public boolean isActive() {
        return mIsActive;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsActive(boolean isActive) {
        this.mIsActive = isActive;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.mIsEnabled = isEnabled;
    }

    public void setSectionId(String sectionId) {
        this.mSectionId = sectionId;
    }

    public void setSubSectionId(String subSectionId) {
        this.mSubSectionId = subSectionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeString(mSectionId);
        dest.writeString(mSubSectionId);
        dest.writeByte((byte) (mIsEnabled ? 1 : 0));
    }
}
