/*
 * Holds the Twitter sign-in state shared with LoginTwitterActivity and builds Twitter web-intent
 * URLs for follow, reply and retweet actions. doLoginToTwitter resets the tokens and profile,
 * reads the consumer key and secret from resources the first time it runs, and starts
 * LoginTwitterActivity. That activity reads the keys and callback URL through the getters and
 * stores the request token back here. A single instance is created when the class loads and is
 * returned by getInstance.
 */
package com.obvizo.v2.core.data.sharing;

import android.content.Context;
import android.content.Intent;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

import org.scribe.exceptions.OAuthException;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Token;
import org.scribe.model.Verb;

public class TwitterSharer {
	private final static String TAG = TwitterSharer.class.getSimpleName();

	/**
	 * Both values are appended to the query string exactly as passed.
	 */
	public static String getFollowUrlForActionView(String twitterPersonId, String twitterPersonScreenName) {
		String toReturn = "https://twitter.com/intent/follow?user_id=" + twitterPersonId + "&screen_name=" + twitterPersonScreenName;
		return toReturn;
	}

	public static String getReplyUrlForActionView(String tweetId) {
		String toReturn = "https://twitter.com/intent/tweet?in_reply_to=" + tweetId;
		return toReturn;
	}
	
	public static String getRetweetUrlForActionView(String tweetId) {
		String toReturn = "https://twitter.com/intent/retweet?tweet_id=" + tweetId;
		return toReturn;
	}

	private static TwitterSharer singleTwitterSharer = new TwitterSharer();

	/**
	 * Static, so the token is shared at class level; doLoginToTwitter resets it to null at the
	 * start of every login.
	 */
	private static Token mAccessToken;
	private Context mContext;

	private boolean isLoggedOnTwitter = false;
	
	private String TW_CONSUMER_KEY;
	private String TW_CONSUMER_SECRET;
	private Token mReqToken;
	abstract public class TwitterPerson {
		public abstract String getBiggerProfileImageURL();

		public abstract String getFollowersCount();

		public abstract String getId();

		public abstract String getLang();

		public abstract String getLocation();

		public abstract String getName();

		public abstract String getOriginalProfileImageURL();

		public abstract String getProfileImageURL();

		public abstract String getScreenName();

	}

	private TwitterPerson twitterPerson = null;

	private TwitterSharer() {

	}

	public static TwitterSharer getInstance() {
		if (singleTwitterSharer == null) {
			singleTwitterSharer = new TwitterSharer();
		}

		return singleTwitterSharer;
	}
	
	/**
	 * Requires both consumer resources to be valid strings per Utils.isStringValid and sharing
	 * sign-in not disabled in Settings.
	 */
	public static boolean hasValidCredentialsAndAuthEnabled() {
		return Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_key))
				&& Utils.isStringValid(GBApplication.getAppResources().getString(R.string.twitter_consumer_secret_key))
				&& !Settings.getGbsettingsCompilationSharingAuthdisabled();
	}

	/**
	 * Clearing the person and both tokens first means getters return null until the new login
	 * stores fresh values.
	 */
	public void doLoginToTwitter(final Context c) {
		twitterPerson = null;
		mAccessToken = null;
		mReqToken = null;
		mContext = c;
		// The keys are read only while both are still null, so later logins reuse the first values
		// read.
		if (TW_CONSUMER_KEY == null && TW_CONSUMER_SECRET == null) {
			TW_CONSUMER_KEY = mContext.getResources().getString(R.string.twitter_consumer_key);
			TW_CONSUMER_SECRET = mContext.getResources().getString(R.string.twitter_consumer_secret_key);
		}

		// The login itself runs in LoginTwitterActivity, which is started from the given context.
		final Intent twitterLoginIntent = new Intent(c, LoginTwitterActivity.class);

		c.startActivity(twitterLoginIntent);
	}
	public String getCallbackUrlforTwitter() {
		return "http://127.0.0.1";
	}

	public Token getTwitterAccessToken() {
		return mAccessToken;
	}

	public String getTwitterConsumerKey() {
		return TW_CONSUMER_KEY;
	}

	public String getTwitterConsumerSecret() {
		return TW_CONSUMER_SECRET;
	}

	public Token getTwitterRequestToken() {
		return mReqToken;
	}

	/**
	 * Keeps the request token of the login in progress; LoginTwitterActivity exchanges it for the
	 * access token once the user has authorised the app.
	 */
	public void setTwitterRequestToken(Token reqToken) {
		mReqToken = reqToken;
	}

	/**
	 * Returns null when no access token is held.
	 */
	public TwitterPerson retrieveTwitterPersonForGBUserApi() {
		if (mAccessToken != null) {
			
			try {
				OAuthRequest request = new OAuthRequest(Verb.GET, "https://api.twitter.com/1.1/account/verify_credentials.json");

			} catch (OAuthException e) {
				e.printStackTrace();
				GBLog.i(TAG, "RequestTask OAuthException " + e.getMessage());
			}
		}

		return null;
	}

}
