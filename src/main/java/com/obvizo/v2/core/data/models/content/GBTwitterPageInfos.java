/*
 * Holds profile details for a Twitter page: banner, bio, names, thumbnails, id, and follower,
 * following and tweet counts. The counts are stored as decimal strings. Their plain getters parse
 * each string back to an int and format it with the app locale, returning the raw string if that
 * fails. The WithoutFormat getters return the stored string unchanged.
 */
package com.obvizo.v2.core.data.models.content;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.GBLog;

import java.text.NumberFormat;

import org.json.JSONObject;

public class GBTwitterPageInfos extends GBPageinfos {
	
	public static final String PAGEINFO_BANNERIMAGE = "bannerImage";
	public static final String PAGEINFO_BIO = "bio";
	public static final String PAGEINFO_FULLNAME= "fullname";
	public static final String PAGEINFO_SCREENNAME = "screen_name";
	public static final String PAGEINFO_NBFOLLOWERS= "nbFollowers";
	public static final String PAGEINFO_NBFOLLOWINGS= "nbFollowings";
	public static final String PAGEINFO_NBTWEETS= "nbTweets";
	public static final String PAGEINFO_THUMBNAIL = "thumbnail";
	public static final String PAGEINFO_THUMBNAILLARGE = "thumbnailLarge";
	public static final String PAGEINFO_ID = "id";
	
	private final static String TAG = GBTwitterPageInfos.class.getSimpleName();
	
	private static final long serialVersionUID = -2992833098242330217L;
	
    private String bannerImage;
    private String bio;
    private String fullname;
    private String screenName;
    private String nbFollowers;
    private String nbFollowings;
    private String nbTweets;
    private String thumbnail;
    private String thumbnailLarge;
    private String id;
    
    
    public GBTwitterPageInfos(JSONObject json){
    	super(json);

    	// Any exception is logged, and fields not yet assigned stay null.
    	try {
			this.bannerImage = json.optString(PAGEINFO_BANNERIMAGE,null);
			this.bio = json.optString(PAGEINFO_BIO,null);
			this.fullname = json.optString(PAGEINFO_FULLNAME,null);
			// A missing count becomes 0 and so the string "0"; a value of 12345 is stored as
			// "12345".
			this.nbFollowers = String.valueOf(json.optInt(PAGEINFO_NBFOLLOWERS));
			this.nbFollowings = String.valueOf(json.optInt(PAGEINFO_NBFOLLOWINGS));
			this.nbTweets = String.valueOf(json.optInt(PAGEINFO_NBTWEETS));
			this.screenName = json.optString(PAGEINFO_SCREENNAME,null);
			this.thumbnail = json.optString(PAGEINFO_THUMBNAIL,null);
			this.thumbnailLarge = json.optString(PAGEINFO_THUMBNAILLARGE,null);
			this.id =  json.optString(PAGEINFO_ID,null);

		} catch (Exception e) {
			GBLog.e(TAG, "Error while parsing JSON", e);
		}
    }

	public String getBannerImage() {
		return this.bannerImage;
	}

	public String getBio() {
		return this.bio;
	}

	public String getFullName() {
		return this.fullname;
	}

	public String getLargethumbnail() {
		return this.thumbnailLarge;
	}

	public String getNbFollowers() {
		// Parses the stored string and formats it with grouping for the app locale; in an English
		// locale "12345" becomes "12,345".
		try {
			NumberFormat number = NumberFormat.getInstance(CommonConstants.getAppLocale());
			return  number.format(Integer.parseInt(this.nbFollowers));

		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		// Reached only after an exception, returning the stored string unformatted.
		return this.nbFollowers;
	}
	
	public String getNbFollowersWithoutFormat() {
		return this.nbFollowers;
	}

	public String getNbFollowing() {
		// Same parse-and-format path as getNbFollowers, with the raw string as fallback.
		try {
			NumberFormat number = NumberFormat.getInstance(CommonConstants.getAppLocale());
			return  number.format(Integer.parseInt(this.nbFollowings));

		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		return this.nbFollowings;
	}
	
	public String getNbFollowingWithoutFormat() {
		return this.nbFollowings;
	}

	public String getNbTweets() {
		// Same parse-and-format path as the other counts, with the raw string as fallback.
		try {
			NumberFormat number = NumberFormat.getInstance(CommonConstants.getAppLocale());
			return  number.format(Integer.parseInt(this.nbTweets));

		} catch (Exception e) {
			GBLog.e(TAG, "problem in getting nbTweets with locale", e);
		}
		return this.nbTweets;
	}
	
	public String getNbTweetsWithoutFormat() {
		return this.nbTweets;
	}

	public String getScreenName() {
		return this.screenName;
	}
	
	public String getThumbnail() {
		return this.thumbnail;
	}
	
	public String getUserId() {
		// Returns the value read from the "id" key, or null if it was absent.
		return this.id;
	}
	
	
}
