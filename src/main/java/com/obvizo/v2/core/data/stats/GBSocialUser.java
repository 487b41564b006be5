/*
 * Builds one social-network profile record from either a Facebook profile or a Twitter person,
 * copying the provider's fields into public fields that Jackson annotations map to JSON names.
 * Each constructor fills fields the provider lacks with empty strings, notifies StatsManager, and
 * starts a background download of a profile picture. The download runs in an AsyncTask that stores
 * the decoded Bitmap in mProfilePicture, so that field stays null until the task finishes, and
 * also when the connection or decoding fails.
 */
package com.obvizo.v2.core.data.stats;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.obvizo.v2.core.data.sharing.FacebookManager;
import com.obvizo.v2.core.data.sharing.TwitterSharer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

public class GBSocialUser implements Serializable{
	
	public static String SERVICE_TYPE_FACEBOOK = "facebook";
	public static String SERVICE_TYPE_TWITTER = "twitter";
	
	/**
	 * Uses the big picture URL both for the stored field and for the download, and leaves the
	 * username and the small and original picture URLs empty.
	 */
	public GBSocialUser(FacebookManager.GBUserFacebookProfile fbProfil) {
		mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		mUserId = fbProfil.getId();
		mProfileUrl = fbProfil.getProfileUrl();
		mUsername = "";
		mName = fbProfil.getName();
		mProfilePictureUrl = "";
		mProfilePictureUrlBig = fbProfil.getPicturBigUrl();
		mProfilePictureUrlOriginal = "";
		mGender = fbProfil.getGender();
		mEmail = fbProfil.getEmail();
		mBirthdate = fbProfil.getBirthday();
		mLanguage = fbProfil.getLanguage();
		mLocalization = fbProfil.getLocation();

		downloadAndSetBitmap(fbProfil.getPicturBigUrl());
		
		mSocialServiceType = SERVICE_TYPE_FACEBOOK;
		// Only flags on StatsManager that a Facebook user exists, whereas the Twitter constructor
		// registers the object itself.
		StatsManager.getInstance().setGotFbSocialUser(true);

	}
	
	/**
	 * A null person leaves every field at its default and starts no download.
	 */
	public GBSocialUser(TwitterSharer.TwitterPerson twitterPerson) {
		if (twitterPerson != null) {
			mSocialServiceType = SERVICE_TYPE_TWITTER;
			mUserId = twitterPerson.getId();
			mUsername = twitterPerson.getScreenName();
			mProfileUrl = "https://twitter.com/" + mUsername;
			mName = twitterPerson.getName();
			mProfilePictureUrl = twitterPerson.getProfileImageURL();
			mProfilePictureUrlBig = twitterPerson.getBiggerProfileImageURL();
			mProfilePictureUrlOriginal = twitterPerson.getOriginalProfileImageURL();
			mGender = "";
			mBirthdate = "";
			mEmail = "";
			mLanguage = twitterPerson.getLang();
			mLocalization = twitterPerson.getLocation();
			mNbConnections = Integer.parseInt(twitterPerson.getFollowersCount());
			
			// Registers this object under the Twitter service name before the picture download
			// starts, so the registered user can have a null picture for a while.
			StatsManager.setSocialUserWithServiceName(SERVICE_TYPE_TWITTER, this);

			downloadAndSetBitmap(mProfilePictureUrl);
		}
	}
	
	@JsonProperty("id")
	public String mUserId;
	
	@JsonProperty("profileUrl")
	public String mProfileUrl;
	
	@JsonProperty("nbConnections")
	public int mNbConnections;
	
	@JsonProperty("language")
	public String mLanguage;
	
	@JsonProperty("location")
	public String mLocalization;
	
	@JsonProperty("username")
	public String mUsername;
	
	@JsonProperty("name")
	public String mName;
	
	@JsonProperty("profilePictureUrl")
	public String mProfilePictureUrl;
	
	public String mProfilePictureUrlBig;
	
	public String mProfilePictureUrlOriginal;
	
	@JsonProperty("gender")
	public String mGender;
	
	public String mEmail;
	
	@JsonProperty("birthdate")
	public String mBirthdate;
	
	@JsonProperty("serviceType")
	public String mSocialServiceType;
	
	/**
	 * Excluded from Java serialization, and it holds only the downloaded image.
	 */
	public transient Bitmap mProfilePicture;
	
	public String mNumber;
	
	private void downloadAndSetBitmap(String url) {
		new DownloadAsyncTask().execute(url);
	}
	
	private class DownloadAsyncTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String url = params[0];
			
			try {
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
				try {
					InputStream is = urlConnection.getInputStream();
					try {
						// Written from the background thread with no synchronization. The stream is
						// closed once decoded.
						mProfilePicture = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} finally {
					urlConnection.disconnect();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
	}
}
