/*
 * Holds song information for a stream. parseMetadata turns an ICY metadata string into artist,
 * title and raw stream title. Cover art, duration and purchase URL are filled in afterwards
 * through setters, as ItunesQueryTask does. The object travels between Android components as a
 * Parcelable, and the parcel constructor must read fields in the same order writeToParcel writes
 * them. equals treats two objects as the same song when artist and title match.
 */
package com.obvizo.v2.core.common.music.utils;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;

public class IceCastMetadata implements Parcelable {

    private String title;
    private String artist;
    private String covertArtUrl;
    private int    duration;
    private String purchaseUrl;
    private String streamTitle;

    public IceCastMetadata() {
    }

    /**
     * The read order must match writeToParcel exactly: title, artist, cover URL, duration,
     * purchase URL, stream title.
     */
    public IceCastMetadata(Parcel in) {
        title = in.readString();
        artist = in.readString();
        covertArtUrl = in.readString();
        duration = in.readInt();
        purchaseUrl = in.readString();
        streamTitle = in.readString();
    }

    /**
     * True when both artist and title are blank (null, empty or whitespace only). An object with
     * either one set is not null.
     */
    public boolean isNull() {
        return isArtistNull() && isTitleNull();
    }

    private boolean isArtistNull() {
        String artist = getArtist();
        return artist == null || artist.equals("") || artist.trim().length() == 0;
    }

    private boolean isTitleNull() {
        String title = getTitle();
        return title == null || title.equals("") || title.trim().length() == 0;
    }

    /**
     * Example: "StreamTitle='Artist - Song';StreamUrl='';" is cut at the first ';', loses the
     * prefix "StreamTitle='" and its closing quote, and leaves "Artist - Song". The input must
     * contain a ';', or substring throws.
     */
    public static IceCastMetadata parseMetadata(String meta) {

        IceCastMetadata metaData = new IceCastMetadata();

        int streamTitlePos;
        int streamArtistPos;
        streamTitlePos = meta.indexOf(';');
        meta = meta.substring(0, streamTitlePos);
        meta = meta.replace("StreamTitle='", "");
        meta = meta.substring(0, meta.length()-1);

        // Drops "title=", "titre=", "artist=" and "artiste=" labels wherever they appear in the
        // text.
        meta = meta.replaceAll("tit[rl]e=", "");
        meta = meta.replaceAll("artist(e)?=", "");
        streamTitlePos = meta.indexOf('-');
        streamArtistPos = meta.lastIndexOf('-');

        metaData.setStreamTitle(meta);
        // Splits only when there is exactly one dash. "A - B - C" has different first and last
        // dash positions, so the artist is left empty and the whole text becomes the title.
        if (streamTitlePos == streamArtistPos && streamTitlePos >= 0) { // contains artist AND title
            metaData.setArtist(meta.substring(0, streamTitlePos).trim());
            metaData.setTitle(meta.substring(streamTitlePos + 1).trim());
        } else { // does not contain artist
            metaData.setArtist("");
            metaData.setTitle(meta);
        }

        return metaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(artist);
        out.writeString(covertArtUrl);
        out.writeInt(duration);
        out.writeString(purchaseUrl);
        out.writeString(streamTitle);
    }

    public static final Parcelable.Creator<IceCastMetadata> CREATOR = new Parcelable.Creator<IceCastMetadata>() {
        public IceCastMetadata createFromParcel(Parcel in) {
            return new IceCastMetadata(in);
        }

        public IceCastMetadata[] newArray(int size) {
            return new IceCastMetadata[size];
        }
    };

    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        }
        if (o == null)
            return false;
        if (!(o instanceof IceCastMetadata))
            return false;

        IceCastMetadata md = (IceCastMetadata) o;
        // Only artist and title are compared, and both objects need non-null values for them.
        // parseMetadata always sets both.
        if (!md.getArtist().equals(getArtist()) || !md.getTitle().equals(getTitle())) {
            return false;
        }

        return true;
    }

    public final String getArtist() {
        return this.artist;
    }

    /**
     * Returns the cover URL sized for the screen density, or "" when no cover URL is set.
     */
    public final String getCoverartUrl() {
        return getBestCoverArtUrl();
    }

    public final int getDuration() {
        return this.duration;
    }

    public final String getPurchaseUrl() {
        return this.purchaseUrl;
    }

    public final String getStreamTitle() {
        return this.streamTitle;
    }

    public final String getTitle() {
        return this.title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setCoverartUrl(String covertArtUrl) {
        this.covertArtUrl = covertArtUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPurchaseUrl(String purchaseUrl) {
        this.purchaseUrl = purchaseUrl;
    }

    public void setStreamTitle(String streamTitle) {
        this.streamTitle = streamTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: a density of 320 dpi is not below XHIGH (320) but is below XXHIGH (480), so the
     * size is "400x400". The placeholder filled here is the one ItunesQuery puts into the artwork
     * URL.
     */
    private String getBestCoverArtUrl() {
        if (covertArtUrl != null) {
            DisplayMetrics metrics = GBApplication.getAppResources().getDisplayMetrics();
            int densityDpi = metrics.densityDpi;
            String size;
            if (densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
                size = "100x100";
            } else if (densityDpi < DisplayMetrics.DENSITY_XHIGH) {
                size = "200x200";
            } else if (densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
                size = "400x400";
            } else {
                size = "600x600";
            }
            return covertArtUrl.replace("{SIZE}x{SIZE}", size);
        }
        return "";
    }
}
