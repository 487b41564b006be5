/*
 * Live item of subtype liveplus that adds a duration, a purchase url and artwork urls in four
 * sizes to the base fields. Artwork is read from a nested "images" object when present.
 * getSongImage picks a size by screen density and falls back to the next smaller size that is set.
 * Parcel support extends the base layout by appending these fields after the base ones.
 */
package com.obvizo.v2.core.data.models.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBLivePlus extends GBItem {
    public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
        @Override
        public GBLivePlus createFromParcel(final Parcel source) {
            return new GBLivePlus(source);
        }

        @Override
        public GBLivePlus[] newArray(final int size) {
            return new GBLivePlus[size];
        }
    };
    /**
     * Any of these may be null; the getArtwork chain below skips null entries down to the 100
     * size.
     */
    private String artworkUrl600, artworkUrl400, artworkUrl200, artworkUrl100;
    private String purchaseUrl;
    private int duration;

    /**
     * The base constructor calls the overridden getFromParcel, so this class's fields are read
     * before its own body runs; adding field initializers here would reset them.
     */
    protected GBLivePlus(final Parcel source) {
        super(source);
    }

    public GBLivePlus(final JSONObject object) {
        super(object);
        // optInt gives 0 when duration is missing or not numeric.
        duration = object.optInt("duration");
        purchaseUrl = object.optString("purchaseUrl", null);
        // Without an "images" object the artwork urls are read from the item itself
        JSONObject imagesJSON = object;
        try {
            imagesJSON = object.getJSONObject("images");
        } catch (final JSONException e) {
            GBLog.w("GBLivePLus", e.getMessage());
        }

        artworkUrl600 = imagesJSON.optString("artworkUrl600", null);
        artworkUrl400 = imagesJSON.optString("artworkUrl400", null);
        artworkUrl200 = imagesJSON.optString("artworkUrl200", null);
        artworkUrl100 = imagesJSON.optString("artworkUrl100", null);
    }

    /**
     * Each artwork getter returns its own url or the next smaller one; e.g. with only
     * artworkUrl200 set, getArtwork600 returns it while getArtwork100 returns null.
     */
    private String getArtwork100() {
        return artworkUrl100 == null ? null : artworkUrl100;
    }

    private String getArtwork200() {
        return artworkUrl200 == null ? getArtwork100() : artworkUrl200;
    }

    private String getArtwork400() {
        return artworkUrl400 == null ? getArtwork200() : artworkUrl400;
    }

    private String getArtwork600() {
        return artworkUrl600 == null ? getArtwork400() : artworkUrl600;
    }

    @Override
    public void getFromParcel(final Parcel in) {
        super.getFromParcel(in);
        duration = in.readInt();
        purchaseUrl = in.readString();
        artworkUrl600 = in.readString();
        artworkUrl400 = in.readString();
        artworkUrl200 = in.readString();
        artworkUrl100 = in.readString();
    }

    @Override
    public GBItemType getItemType() {
        return GBItemType.LIVE;
    }

    public String getSongImage() {
        // Exact match on the density constant: low uses the 100 chain, medium the 200 chain, and
        // every other value, including intermediate densities, the 600 chain.
        switch (GBApplication.getAppResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return getArtwork100();
            case DisplayMetrics.DENSITY_MEDIUM:
                return getArtwork200();
            default:
                return getArtwork600();
        }
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(duration);
        dest.writeString(purchaseUrl);
        dest.writeString(artworkUrl600);
        dest.writeString(artworkUrl400);
        dest.writeString(artworkUrl200);
        dest.writeString(artworkUrl100);
    }
}
