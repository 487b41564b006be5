/*
 * Models a live item built from JSON on top of GBItem, adding a duration, a purchase URL and
 * artwork URLs in four sizes. getSongImage chooses a starting size from the screen density, and
 * the private getArtwork methods step down to the next smaller size until one is present.
 * writeToParcel and getFromParcel carry the same six fields after the superclass's own fields, in
 * matching order.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.DisplayMetrics;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GBLivePlus extends GBItem {
	
	private static final long serialVersionUID = 3950558144215189426L;
	
	private int duration;
	private String purchaseUrl;
	private String artworkUrl600;
	private String artworkUrl400;
	private String artworkUrl200;
	private String artworkUrl100;
	
	public static final String LIVEPLUS_DURATION = "duration";
	public static final String LIVEPLUS_PURCHASEURL = "purchaseUrl";
	public static final String LIVEPLUS_IMAGES = "images";
	public static final String LIVEPLUS_ARTWORKURL600 = "artworkUrl600";
	public static final String LIVEPLUS_ARTWORKURL400 = "artworkUrl400";
	public static final String LIVEPLUS_ARTWORKURL200 = "artworkUrl200";
	public static final String LIVEPLUS_ARTWORKURL100 = "artworkUrl100";
	
	public GBLivePlus(JSONObject dictionary) {
		// optInt gives 0 when "duration" is absent, and purchaseUrl is null when its key is
		// absent.
		super(dictionary);
		
		// Get duration
		duration = dictionary.optInt(LIVEPLUS_DURATION);
		// Get Purchase URL
		purchaseUrl = dictionary.optString(LIVEPLUS_PURCHASEURL, null);
				
		// Get Images from json, falling back to the root object if missing
		JSONObject imagesDictionnary = dictionary;
		// getJSONObject throws when "images" is absent or not an object. The warning is logged and
		// the root dictionary stays in use, so the artwork keys may also sit at the top level.
		try {
			imagesDictionnary = dictionary.getJSONObject(LIVEPLUS_IMAGES);
		} catch (JSONException e) {
			GBLog.w("GBLivePLus", e.getMessage());
		}

		// Get artwork URLs
		artworkUrl600 = imagesDictionnary.optString(LIVEPLUS_ARTWORKURL600, null);
		artworkUrl400 = imagesDictionnary.optString(LIVEPLUS_ARTWORKURL400, null);
		artworkUrl200 = imagesDictionnary.optString(LIVEPLUS_ARTWORKURL200, null);
		artworkUrl100 = imagesDictionnary.optString(LIVEPLUS_ARTWORKURL100, null);	
	}

	protected GBLivePlus(Parcel parcel) {
		super(parcel);
	}
	
	@Override
	public GBItemType getItemType() {
		return GBItemType.LIVE;
	}

	/*
     * Fallback the image targeted for a resolution depending on the device's density
     * so there will always be an image returned (if possible). maximum: 600
     */
	
    private String getArtwork600() {
		// Example: with only artworkUrl200 set, the chain 600 → 400 → 200 returns that URL; with
		// none set, it ends in null.
		if (artworkUrl600 == null)
			return getArtwork400();
		return artworkUrl600;
	}

    private String getArtwork400() {
		if (artworkUrl400 == null)
			return getArtwork200();
		return artworkUrl400;
	}

    private String getArtwork200() {
		if (artworkUrl200 == null)
			return getArtwork100();
		return artworkUrl200;
	}

    /**
     * This is the bottom of the chain, so a lookup that starts here never tries larger sizes.
     */
    private  String getArtwork100() {
		if (artworkUrl100 == null)
			return null;
		return artworkUrl100;
	}

	public int getDuration() {
		return duration;
	}

	public String getPurchaseUrl() {
		return purchaseUrl;
	}

	public String getSongImage() {
		int density = GBApplication.getAppResources().getDisplayMetrics().densityDpi;
		// Medium density starts the chain at 200 and low density at 100; every other density
		// starts at 600. So on a low-density device, an item with only a 600 URL yields null.
		switch (density) {
		case DisplayMetrics.DENSITY_MEDIUM:
			return getArtwork200();
		case DisplayMetrics.DENSITY_LOW:
			return getArtwork100();
		default:
			return getArtwork600();
		}
	}
	
	@Override
	public void getFromParcel(Parcel in) {
		// The superclass part is read first because writeToParcel writes it first; the reads below
		// must keep the same order and types as those writes.
		super.getFromParcel(in);
		duration = in.readInt();
		purchaseUrl = in.readString();
		artworkUrl600 = in.readString();
		artworkUrl400 = in.readString();
		artworkUrl200 = in.readString();
		artworkUrl100 = in.readString();
	}
	
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
    	dest.writeInt(duration);
    	dest.writeString(purchaseUrl);
    	dest.writeString(artworkUrl600);
    	dest.writeString(artworkUrl400);
    	dest.writeString(artworkUrl200);
    	dest.writeString(artworkUrl100);
    }
    
	/**
	 * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<GBLivePlus> CREATOR = new Parcelable.Creator<GBLivePlus>() {
		
		@Override
		public GBLivePlus createFromParcel(Parcel in) {
			return new GBLivePlus(in);
		}

		@Override
		public GBLivePlus[] newArray(int size) {
			return new GBLivePlus[size];
		}
	};

}
