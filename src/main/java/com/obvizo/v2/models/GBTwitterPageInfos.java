/*
 * Parses one Twitter account's profile from a JSON object into string fields, on top of the shared
 * page-info data that the parent constructor reads. Text fields stay null when their key is
 * absent. The three counters are read as ints and stored as decimal strings, so they are never
 * null and fall back to "0". The count getters parse those strings back and format them for the
 * app locale, while the ...WithoutFormat getters return the stored strings unchanged.
 */
package com.obvizo.v2.models;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;

import java.text.NumberFormat;

import org.json.JSONObject;

/**
 * Classe modèle de PageInfo élargie qui correspond aux informations d'un
 * compte Twitter.
 */
public class GBTwitterPageInfos extends GBPageinfos {


	/** Niveau de serialisation */
	private static final long serialVersionUID = -2992833098242330217L;

	/**
	 * JSON keys read by the constructor; PAGEINFO_SCREENNAME is the only one in snake case.
	 */
	public final static String PAGEINFO_BANNERIMAGE = "bannerImage";
	public final static String PAGEINFO_BIO = "bio";
	public final static String PAGEINFO_FULLNAME = "fullname";
	public final static String PAGEINFO_NBFOLLOWERS = "nbFollowers";
	public final static String PAGEINFO_NBFOLLOWINGS = "nbFollowings";
	public final static String PAGEINFO_NBTWEETS = "nbTweets";
	public final static String PAGEINFO_SCREENNAME = "screen_name";
	public final static String PAGEINFO_THUMBNAIL = "thumbnail";
	public final static String PAGEINFO_THUMBNAILLARGE = "thumbnailLarge";
	public final static String PAGEINFO_ID = "id";

	private String bannerImage;
	private String bio;
	private String fullname;
	private String nbFollowers;
	private String nbFollowings;
	private String nbTweets;
	private String screenName;
	private String thumbnail;
	private String thumbnailLarge;
	private String id;

	private static final String TAG = "GBTwitterPageInfos";

	public GBTwitterPageInfos(JSONObject jsonObject) {
		super(jsonObject);
		try {
			bannerImage = jsonObject.optString(PAGEINFO_BANNERIMAGE, null);
			bio = jsonObject.optString(PAGEINFO_BIO, null);
			fullname = jsonObject.optString(PAGEINFO_FULLNAME, null);
			// optInt returns 0 for a missing or unparsable value, so each counter string is at
			// least "0" and never null; a value of 1500 is stored as "1500".
			nbFollowers = String.valueOf(jsonObject.optInt(PAGEINFO_NBFOLLOWERS));
			nbFollowings = String.valueOf(jsonObject.optInt(PAGEINFO_NBFOLLOWINGS));
			nbTweets = String.valueOf(jsonObject.optInt(PAGEINFO_NBTWEETS));
			screenName = jsonObject.optString(PAGEINFO_SCREENNAME, null);
			thumbnail = jsonObject.optString(PAGEINFO_THUMBNAIL, null);
			thumbnailLarge = jsonObject.optString(PAGEINFO_THUMBNAILLARGE, null);
			id = jsonObject.optString(PAGEINFO_ID, null);
		} catch (Exception e) {
			// Fields not yet assigned when an exception is thrown keep their null defaults.
			GBLog.e(TAG, "Error while parsing JSON",e);
		}
	}

	/**
	 * Getter
	 */
	public String getBannerImage() {
		return bannerImage;
	}

	/**
	 * Getter
	 */
	public String getBio() {
		return bio;
	}

	/**
	 * Getter
	 */
	public String getFullName() {
		return fullname;
	}

	/**
	 * Getter
	 */
	public String getLargethumbnail() {
		return thumbnailLarge;
	}

	/**
	 * Getter
	 */
	public String getNbFollowers() {
		String nbFollowersStr = null;
		try {
			// Parses the stored digits back and formats them with grouping for the app locale,
			// e.g. "12345" becomes "12,345" under an English locale.
			int nbF = Integer.parseInt(nbFollowers);
			NumberFormat nf = NumberFormat.getInstance(CommonConstants.getAppLocale());
			nbFollowersStr = nf.format(nbF);
		} catch (Exception e) {
			GBLog.e(TAG,"problem in getting nbTweets with locale",e);
			// On any failure the unformatted string is returned instead, so the result then
			// matches getNbFollowersWithoutFormat.
			nbFollowersStr = nbFollowers;
		}
		return nbFollowersStr;
	}


	/**
	 * Returns the stored decimal string without locale grouping, e.g. "12345".
	 */
	public String getNbFollowersWithoutFormat() {
		return nbFollowers;
	}

	/**
	 * Getter
	 */
	public String getNbFollowing() {
		String nbFollowingStr = null;
		try {
			// Same parse-and-format path as getNbFollowers, applied to the following count.
			int nbF = Integer.parseInt(nbFollowings);
			NumberFormat nf = NumberFormat.getInstance(CommonConstants.getAppLocale());
			nbFollowingStr = nf.format(nbF);
		} catch (Exception e) {
			GBLog.e(TAG,"problem in getting nbTweets with locale",e);
			nbFollowingStr = nbFollowings;
		}
		return nbFollowingStr;
	}

	public String getNbFollowingWithoutFormat() {
		return nbFollowings;
	}

	/**
	 * Getter
	 */
	public String getNbTweets() {
		String nbTweetsStr = null;
		try {
			// Same parse-and-format path as getNbFollowers, applied to the tweet count, with the
			// raw string as fallback.
			int nbT = Integer.parseInt(nbTweets);
			NumberFormat nf = NumberFormat.getInstance(
					CommonConstants.getAppLocale());
			nbTweetsStr = nf.format(nbT);
		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
			nbTweetsStr = nbTweets;
		}
		return nbTweetsStr;
	}

	public String getNbTweetsWithoutFormat() {
		return nbTweets;
	}

	/**
	 * Getter
	 */
	public String getScreenName() {
		return screenName;
	}

	/**
	 * Getter
	 */
	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Getter
	 */
	public String getUserId() {
		// Returns the value read from the "id" key, or null when that key was absent.
		return id;
	}
}
