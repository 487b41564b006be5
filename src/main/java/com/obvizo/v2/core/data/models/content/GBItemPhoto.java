/*
 * Photo reference holding an id, a url and an optional large url, passable through a Parcel or
 * Java serialization. toString and the single-string constructor share an "id##url" text form that
 * carries only the id and the url.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GBItemPhoto implements Serializable, Parcelable {
    public static final String ARTICLE_IMAGES_ID = "id";
    public static final String ARTICLE_IMAGES_URL = "url";
    public static final String ARTICLE_LARGE_IMAGE_URL = "large";

    private static final long serialVersionUID = 21L;
    public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
        @Override
        public GBItemPhoto createFromParcel(final Parcel source) {
            return new GBItemPhoto(source);
        }

        @Override
        public GBItemPhoto[] newArray(final int size) {
            return new GBItemPhoto[size];
        }

    };
    private String mId;
    private String mUrl;
    private String mLargeUrl;

    /**
     * Reads in the same order writeToParcel writes: id, url, then large url.
     */
    public GBItemPhoto(final Parcel p) {
        mId = p.readString();
        mUrl = p.readString();
        mLargeUrl = p.readString();
    }

    /**
     * Splits on "##": "7##pic.jpg" gives id "7" and url "pic.jpg". Parts after the second are
     * ignored, input without "##" throws ArrayIndexOutOfBoundsException, and the large url stays
     * null.
     */
    public GBItemPhoto(final String ids) {
        final String[] ex = ids.split("##");
        mId = ex[0];
        mUrl = ex[1];
    }

    public GBItemPhoto(final String id, final String url, final String largeUrl) {
        mId = id;
        mUrl = url;
        mLargeUrl = largeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return mId;
    }

    public String getLargeUrl() {
        return mLargeUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setId(final String id) {
        mId = id;
    }

    public void setLargeUrl(final String largeUrl) {
        mLargeUrl = largeUrl;
    }

    public void setUrl(final String url) {
        mUrl = url;
    }

    /**
     * Counterpart of the single-string constructor; the large url is left out.
     */
    @Override
    public String toString() {
        return mId + "##" + mUrl;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mId);
        dest.writeString(mUrl);
        dest.writeString(mLargeUrl);
    }
}
