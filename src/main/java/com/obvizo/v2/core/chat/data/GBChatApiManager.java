/*
 * Keeps one shared client for a chat web service: it runs each request on an AsyncTask, parses the
 * JSON reply, and mirrors conversations, users, blocked ids and messages in memory and in a
 * DiskCache. Listener callbacks run on the main thread from onPostExecute. Changes to a message
 * list the UI shows are made on the main thread through onMainThread while the background thread
 * waits. The chat token sits in SharedPreferences, and most chat calls drop it on HTTP 401.
 * Conversations fetched by getOpenChatListAsync are merged into mConversationsList by
 * sortConversationsOnOpenChatList, and initConversationsCache rebuilds that list from disk in the
 * saved id order.
 */
package com.obvizo.v2.core.chat.data;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBChatMessage;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiClassicUserManager;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GBChatApiManager {

	/**
	 * Last chat token read from or written to preferences; getChatToken overwrites it on every
	 * call, and generateAuthTokenAsync returns it.
	 */
	private String token;
	private static final String TAG = "GBChatApiManager";
	/**
	 * Milliseconds value read back from the "userschat.timestamp" file by
	 * getUsersChatListFromCache; it stays -1 until a read succeeds, and
	 * infoChatUsersListCacheNeedsRefresh compares it with a 10 minute window.
	 */
	private long timestamp = -1;
	private static GBChatApiManager mInstance;
	/**
	 * One cache directory, the sandbox prefix plus "chat", holds conversations, the users list,
	 * the open chat id list and each user's message and error-message lists.
	 */
	private DiskCache mChatCache = null;
	/**
	 * Value of the X-Total-Count header from the latest message fetch or send; listeners receive
	 * it as page_count.
	 */
	private String page_count;
	/**
	 * Value of the X-Next-Page header from the latest message fetch or send, handed to listeners
	 * as next_page.
	 */
	private String next_page;

	/**
	 * In-memory open chat list that listeners receive; initConversationsCache replaces it, and
	 * sortConversationsOnOpenChatList merges into it and sorts it.
	 */
	private List mConversationsList = new ArrayList<>();
	/**
	 * Ids of blocked users as strings, replaced by each successful getBlockedUsers request.
	 */
	private List userBlockedList = new ArrayList<>();
	/**
	 * User id to GBUserChat map; each parse assigns a new HashMap, so a map already handed to a
	 * listener is not changed by later requests.
	 */
	Map userChatList = new HashMap<>();

	private static final String LIST_MESSAGES_ERROR_FILENAME = "list_messages_error";

	/**
	 * Private so that instance() is the only way in; the cache directory is fixed once here.
	 */
	private GBChatApiManager(){
		mChatCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "chat");
	}

	///////////////
	//LISTENERS//
	///////////////
	public interface GBChatListApiListener {
		void onRequestSuccess(List openChatList);
		void onRequestFailed();
		void onUserListDownload(Map userChatList);
	}

	public interface GBChatOne2OneApiListener {
		/**
		 * currentMessages is the caller's own list, already changed on the main thread; the flag
		 * says whether it changed.
		 */
		void onRequestSuccess(List currentMessages, String next_page, String page_count, boolean haveMessageBeenUpdated);
		/**
		 * Send failures still pass the list, because the failed message has been marked in error
		 * and the flag is set.
		 */
		void onRequestFailed(List currentMessages, boolean haveMessageBeenUpdated);
	}

	public interface GBChatSearchApiListener {
		void onSearchRequestSuccess(Map<String, GBUserChat> userList);
		void onSearchRequestFailed();
	}

	public interface GBChatOne2OneResendMessageClickListener {
		void onErrorMessageClicked(GBChatMessage errorMessage);
	}

	public interface GBChatOne2OneResendMessageListUpdatedListener {
		void onMessageListUpdated(List currentMessages);
	}

	public interface GBChatApiSimpleListener {
		void onRequestSuccess();
		void onRequestFailed();
	}
	//Singleton
	public static synchronized GBChatApiManager instance(){

		// Created lazily; the method is synchronized so that two threads cannot build two
		// instances.
		if(mInstance == null)
			mInstance = new GBChatApiManager();

		return mInstance;
	}

	// -------------------------------------------------------------------------
	// Token Management
	// -------------------------------------------------------------------------
	public void deleteChatToken(){
		// Writing null removes the key, so getChatToken returns null afterwards; the token field
		// keeps its value until getChatToken reads again.
		SharedPreferences.Editor editor = GBApplication.getAppContext()
				.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0).edit();
		editor.putString("X-User-Token", null);
		// commit writes synchronously; it is called from the background threads of the request
		// tasks.
		editor.commit();
	}

	/**
	 * Expects the token under "value"; if it is missing, getString throws before anything is
	 * written.
	 */
	public void refreshChatTokenWithJson(JSONObject json) throws JSONException{
		SharedPreferences.Editor editor = GBApplication.getAppContext()
			.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0).edit();
		editor.putString("X-User-Token", json.getString("value"));
		editor.commit();
		token = json.getString("value");
	}

	/**
	 * Reads preferences on every call, so a token removed after a 401 shows up as null at once.
	 */
	public String getChatToken(){
		SharedPreferences settings = GBApplication.getAppContext()
			.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0);
		token = settings.getString("X-User-Token", null);

		return token;
	}

	// -------------------------------------------------------------------------
	// Conversation
	// -------------------------------------------------------------------------
	private String getCorrespondancyFilenameForOpenChatList(){
		// The same fixed name is used for every user, so the open chat id list lives in a single
		// file.
		final String filename = "openChatList.correspondancy";
		GBLog.d(TAG, "Correspondancy name is " + filename);
		return filename;
	}

	private void saveConversationToCache(GBChatConversation conversation){
		if(conversation == null) return;
		// One file per other user, "<id>.conversation"; saving the same conversation again
		// overwrites it.
		mChatCache.saveObject(conversation, conversation.getOtherUserId() + ".conversation");
	}

	private void saveConversationsOpenChatToCache(List conversationsList){
		if(conversationsList == null) return;
		// Unchecked cast: every element must be a GBChatConversation.
		for(GBChatConversation con: (List<GBChatConversation>) conversationsList){
			saveConversationToCache(con);
		}
	}

	private GBChatConversation getConversationByOtherUserIdFromCache(String otherUserId){
		String filename = otherUserId + ".conversation";
		return (GBChatConversation) mChatCache.getObject(filename);
	}

	private List getConversationsByOtherUsersIdFromCache(List conversationsId){
		List conversationsList = null;

		// Returns null rather than an empty list; initConversationsCache turns null into an empty
		// list.
		if(conversationsId == null || conversationsId.isEmpty())
			return null;

		int conversationListSize = conversationsId.size();

		conversationsList = new ArrayList<>(conversationListSize);
		for(String convoId : (List<String>) conversationsId){
			conversationsList.add(getConversationByOtherUserIdFromCache(convoId));
		}

		// Drops the entries for which the cache returned null, so ids [a, b, c] with no object for
		// b give [A, C] and keep the saved order.
		conversationsList.removeAll(Collections.singleton(null));

		return conversationsList;
	}

	/**
	 * Rebuilds mConversationsList from the id list that getOpenChatListAsync saved and the
	 * per-user conversation files, and never returns null.
	 */
	public List initConversationsCache() {
		List<String> conversationsId = null;
		List conversationsList = null;

		String correspondancyListname = getCorrespondancyFilenameForOpenChatList();
		// Only the file's existence is checked here; the id list itself is read through getObject
		// with the same name.
		File correspondancyFile = mChatCache.getFile(correspondancyListname, false, false);

		if(correspondancyFile.exists()){
			conversationsId = (List<String>) mChatCache.getObject(correspondancyListname, false);
			conversationsList = getConversationsByOtherUsersIdFromCache(conversationsId);
		}
		mConversationsList = conversationsList == null ? new ArrayList<>() : conversationsList;

		GBLog.e("update_conversations", "conversations:   " + mConversationsList.toString());

		return mConversationsList;
	}

	/**
	 * Empties the whole chat directory, including conversations, users, message lists and
	 * error-message lists.
	 */
	public void flushChatCache() {
		mChatCache.emptyCache();
	}

	/**
	 * Ids that Utils.isStringValid rejects are ignored, so no file is deleted.
	 */
	private void removeConversationFromCache(String otherUserId) {
		if(Utils.isStringValid(otherUserId))
			mChatCache.deleteFile( otherUserId + ".conversation", true);
	}

	/**
	 * Deleting is done by posting the other user's id to the open chat list endpoint; the
	 * in-memory mConversationsList is not changed here.
	 */
	public void deleteConversation(String otherUserId, GBChatApiSimpleListener listener) {
		postOpenChatListAsync(otherUserId, listener);
	}

	/**
	 * Common task shape: doInBackground returns null on success or an error string, and
	 * onPostExecute on the main thread maps that to onRequestSuccess or onRequestFailed.
	 */
	private void postOpenChatListAsync(String otherUserId, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					// The path holds the webzine id and the current user id; 15000 is passed as
					// the timeout argument.
					HttpResult result = GBNetworkManager.instance().post(CommonConstants.SERVICES_URL + "/openChatList/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/",
							GBChatApiRequestUtils.getPostOpenChatListApiParams(params[0]),
							GBChatApiRequestUtils.getChatApiHeader(), 15000);

					JSONObject jResult_full;
					// On a non-2xx reply, classic users get the manager's failure handling; a 401
					// also clears the token so that generateAuthTokenAsync fetches a new one.
					if(result.is2XX() == false)
					{
						handleHttpRequestFail(result);
						GBLog.w(TAG, "Impossible to connect to chat   http code: " + result.getHTTPCode());

						if(result.getHTTPCode() == 401){
							GBLog.d(TAG, "ERROR/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}
					try {
						try {
							// A body that cannot be parsed becomes {"stat":"ko"}; it has no
							// "error" key, so the error path falls back to the generic error
							// title.
							jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
						} catch (Exception e) {
							jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
						}

						GBLog.d(TAG, jResult_full.toString());

						if ("ok".contentEquals(jResult_full.getString("stat"))) {
							// The cached conversation file is removed only after the server
							// answers "ok".
							removeConversationFromCache(params[0]);
						} else {
							return createLocalizedErrorMessage(getErrorJson(jResult_full));
						}
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						return getErrorString();
					}

				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
					return getErrorString();
				}

				// null marks success in onPostExecute.
				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				// apiChatListener is called without a null check, so it must not be null.
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess();
				else
					apiChatListener.onRequestFailed();
			}
		}.execute(otherUserId);
	}

	// -------------------------------------------------------------------------
	// Blocked user
	// -------------------------------------------------------------------------
	public String getCurrentUserId() {

		// null when the user is not logged in; callers then treat the user as unknown.
		String userId = null;

		if (GBApiUserManager.instance().isLoggedIn()) {
			userId = GBAppUser.instance().getUserId();
		}
		return userId;
	}

	/**
	 * Toggles the blacklisted flag of the conversation at position and saves it; a position
	 * outside 0..size-1 toggles nothing, and the merge still runs.
	 */
	public List processBlockedUser(int position, List conversationsList) {
		if(conversationsList.size() > position && position >= 0){
			GBChatConversation conversation = (GBChatConversation) conversationsList.get(position);
			conversation.setBlacklisted(!conversation.isBlacklisted());
			saveConversationToCache(conversation);
		}
		// Merging the list back copies the new flag into the matching entries of
		// mConversationsList and re-sorts it, so the caller should use the returned list rather
		// than its argument.
		sortConversationsOnOpenChatList(conversationsList);
		return mConversationsList;
	}

	/**
	 * Only tells the server; no local flag or cache is changed, and processBlockedUser does that
	 * part.
	 */
	public void blockUserAsync(String other_user_id, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params)
			{
				try
				{
					HttpResult result = GBNetworkManager.instance().post(CommonConstants.SERVICES_URL + "/blacklist/" + Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/",
							GBChatApiRequestUtils.postBlacklistParam(params[0]),
							GBChatApiRequestUtils.getChatApiHeader(), 15000);

					JSONObject jResult_full;
					if(result.is2XX() == false)
					{
						handleHttpRequestFail(result);
						GBLog.w(TAG, "Impossible to connect to chat   http code: " + result.getHTTPCode());

						if(result.getHTTPCode() == 401){
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}
					try {
						try {
							jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
						} catch (Exception e) {
							jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
						}

						GBLog.d(TAG, jResult_full.toString());

						if (!"ok".contentEquals(jResult_full.getString("stat"))) {
							return createLocalizedErrorMessage(getErrorJson(jResult_full));
						}
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						return getErrorString();
					}

				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
					return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess();
				else
					apiChatListener.onRequestFailed();
			}
		}.execute(other_user_id);
	}

	/**
	 * Blocks its thread with get() until the request ends; the task runs on THREAD_POOL_EXECUTOR
	 * rather than the serial executor. On failure or interruption it returns the previous list
	 * unchanged.
	 */
	public List getBlockedUsers() {

		try {
			new AsyncTask<String, Void, String>() {
				
				@Override
				protected void onPreExecute() {
				}
				
				@Override
				protected String doInBackground(String... params) {
					try {
						HttpResult result = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/blacklist/" +
										Settings.getWebzineid() + "/" + GBAppUser.instance().getUserId() + "/", 
										null, GBChatApiRequestUtils.getChatApiHeader(), 15000);
						JSONObject jResult_full;
						if(result.is2XX() == false)
						{
							handleHttpRequestFail(result);
							GBLog.w(TAG, "Impossible to connect to chat   http code: " + result.getHTTPCode());

							if(result.getHTTPCode() == 401){
								GBLog.d(TAG, "ERRO/ 401");
								deleteChatToken();
							}
							return getErrorString();
						}
						
						try {
							try {
								jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
							} catch (Exception e) {
								jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
							}

							GBLog.d(TAG, jResult_full.toString());

							if (("ok".contentEquals(jResult_full.getString("stat")))) {
								JSONArray itemsArray = jResult_full.getJSONArray("blacklist");
								userBlockedList = getBlockedList(itemsArray);

							} else {
								return createLocalizedErrorMessage(getErrorJson(jResult_full));
							}
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
							return getErrorString();
						}
						
					} catch (Exception e) {
						GBLog.e(TAG, "Error while doInternCreate ", e);
						return getErrorString();
					}

					return null;
				}


				// No callback: the caller reads the result from the return value.
				@Override
				protected void onPostExecute(String errorMessage) {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}

		return userBlockedList;
	}

	/**
	 * On success userChatList is rebuilt from "users", keeping only users who allow messages and
	 * are not the current user, and that map goes to the listener.
	 */
	public void searchChatUsersListAsync(String keyword,
			final GBChatSearchApiListener apiChatSearchListener) {

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					// The keyword is URL-encoded as UTF-8 before it is appended as the keywords
					// query parameter.
					String param = URLEncoder.encode(params[0], "utf-8");
					// Uses the classic user headers and -1 as the timeout argument instead of the
					// chat header and 15000.
					HttpResult result = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/userapi/app/searchUsers/" + Settings.getWebzineid() + "/,/1/100/?keywords=" + param, null,
																		GBApiUserClassicRequestUtils.getHeaders(),	-1);
					JSONObject jResult_full;
					// Unlike the chat endpoints, a 401 here does not clear the chat token.
					if (result.is2XX()) {
						try {
							try {
								jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
							} catch (Exception e) {
								jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
							}

							GBLog.d(TAG, jResult_full.toString());

							if ("ok".contentEquals(jResult_full.getString("stat"))) {
								JSONArray itemsArray = jResult_full.getJSONArray("users");
								getChatListUsers(itemsArray);

							} else {
								return createLocalizedErrorMessage(getErrorJson(jResult_full));
							}
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
							return getErrorString();
						}
					} else {
						handleHttpRequestFail(result);
						return getErrorString();
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
					return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				if(!Utils.isStringValid(errorMessage)) {
					// Passes the map the parse just built.
					apiChatSearchListener.onSearchRequestSuccess(userChatList);
				} else {
					apiChatSearchListener.onSearchRequestFailed();
				}
			}

		}.execute(keyword);

	}
	
	/**
	 * The reported user's id is in the path and the current user's id is in the body; execute
	 * passes no parameters because the id is captured.
	 */
	public void reportUser(final String other_user_id, final GBChatApiSimpleListener apiChatListener) {
		new AsyncTask<String, Void, String>()
		{
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) 
			{
				try
				{
                    HttpResult result = GBNetworkManager.instance().post(CommonConstants.SERVICES_URL + "/spamList/" + Settings.getWebzineid() + "/" + other_user_id + "/",
                    		GBChatApiRequestUtils.getPostSpamListApiParams(GBAppUser.instance().getUserId()),
                    		GBChatApiRequestUtils.getChatApiHeader(), 15000);
                    
                    JSONObject jResult_full;
                    if(result.is2XX() == false)
                    {
                        handleHttpRequestFail(result);
                        GBLog.w(TAG, "Impossible to connect to chat   http code: " + result.getHTTPCode());

                        // Here a 401 is only logged and the token is kept.
                        if(result.getHTTPCode() == 401){
                            GBLog.d(TAG, "ERRO/ 401");
                        }
                        return getErrorString();
                    }
                    try {
                        try {
                            jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
                        } catch (Exception e) {
                            jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        GBLog.d(TAG, jResult_full.toString());

                        // "ok" needs no further work; only the error branch returns a message.
                        if (("ok".contentEquals(jResult_full.getString("stat")))) {

                        } else {
                            return createLocalizedErrorMessage(getErrorJson(jResult_full));
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "error while parsing json while doInternCreate", e);
                        return getErrorString();
                    }
                    
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
                    return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess();
				else
					apiChatListener.onRequestFailed();
			}
		}.execute();
	}



	// -------------------------------------------------------------------------
	// User List
	// -------------------------------------------------------------------------
	private void addUsersChatToConversationsCache(Map userChatList) {
		List conversationsList = initConversationsCache();

		if(conversationsList != null && userChatList != null){
			for(GBChatConversation conversation: (List<GBChatConversation>) conversationsList){
				String otherUserId = conversation.getOtherUserId();
				GBUserChat user = null;
				// Conversations whose other user is not in the map keep their current user.
				if(userChatList.containsKey(otherUserId))
					user = (GBUserChat) userChatList.get(otherUserId);
				if(user != null)
					conversation.setUser(user);
			}
		}
		saveConversationsOpenChatToCache(conversationsList);
	}

	/**
	 * The list and a millisecond timestamp are saved together; the timestamp drives the 10 minute
	 * refresh check.
	 */
	private void saveUsersChatToCache(List openChatUsersList) {

		GBLog.d(TAG , "saveUsersChatToCache");
		if(openChatUsersList == null)
			return;

		mChatCache.saveObject(openChatUsersList, "userschat");
		mChatCache.saveText(Long.toString(System.currentTimeMillis()),
				"userschat" + ".timestamp");
	}

	/**
	 * Returns null if reading the list throws; a bad timestamp file only leaves the timestamp
	 * field as it was.
	 */
	@SuppressWarnings("unchecked")
	private List getUsersChatListFromCache() {
		
		List usersList = null;
		try{
			usersList = (List) mChatCache.getObject("userschat");
		} catch(Exception exception){
			GBLog.e(TAG, "Impossible to get users");
			return null;
		}
		
		try {
			timestamp = Long.valueOf(mChatCache.getText("userschat" + ".timestamp", true));
		} catch(Exception exception){
			GBLog.e(TAG, "Impossible to get timestamp");
		}

		return usersList;
	}

	public Map getChatListUsersCache() {
		return getChatListUsersCache(false);
	}

	/**
	 * With withRefresh and a stale cache, the refresh waits for its request through get(), so the
	 * list read next already holds the new users.
	 */
	public Map getChatListUsersCache(boolean withRefresh){
		if (withRefresh && instance().infoChatUsersListCacheNeedsRefresh()) {
			instance().refreshInfoChatUsersListCache();
		}

		List userList = getUsersChatListFromCache();
		// With no cached list the previous userChatList is returned as is.
		if (userList != null) {
			userChatList = new HashMap<String, GBUserChat>();

			String currentUserid = getCurrentUserId();
			// With no logged-in user the new map stays empty.
			if (Utils.isStringValid(currentUserid)) {
				for (GBUserChat user : (List<GBUserChat>) userList) {
					// Skip users whose id is not numeric, and the current user
					if(StringUtils.isNumeric(user.getUserId()) && !currentUserid.equalsIgnoreCase(user.getUserId())) {
						userChatList.put(user.getUserId(), user);
					}
				}
			}
		}

		return userChatList;
	}

	/**
	 * Re-requests data for every cached user id; with no cached list nothing is sent.
	 */
	public void refreshInfoChatUsersListCache() {

		StringBuilder usersIds = new StringBuilder();

		List usersList = getUsersChatListFromCache();
		if(usersList == null)
			return;

		Iterator<GBUserChat> iterator = usersList.iterator();

		while (iterator.hasNext()) {
			GBUserChat user = iterator.next();
			// Ids are joined with "/", e.g. users 12 and 34 give "12/34/".
			usersIds.append(user.getUserId()).append("/");
		}
		
		if (usersIds.length() > 0) {
			// Removes the trailing slash, so "12/34/" becomes "12/34".
			usersIds.deleteCharAt(usersIds.length()-1);
		}

		// A null listener is allowed because onPostExecute checks for it.
		instance().getInfoChatUsersListAsync(usersIds.toString(), null);

	}

	public boolean infoChatUsersListCacheNeedsRefresh() {

		try {
			// 600000 ms is 10 minutes; if the check throws, the cache counts as stale.
			if (Utils.isTimestampOlderThan(timestamp, 600000L)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Waits for the request with get() although the name says async, and returns -1 on every path.
	 * The reply's "items" object is keyed by user id.
	 */
	public int getInfoChatUsersListAsync(final String userIdList,
			final GBChatListApiListener apiChatListener) {

		try {
			new AsyncTask<String, Void, String>() {

				@Override
				protected void onPreExecute() {
				}

				@Override
				protected String doInBackground(String... params) {

					try {
						// Sent without the chat header or a timeout argument; a non-2xx reply
						// skips the 401 and classic user handling.
						HttpResult requestResult = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/userListProxy/" + params[0] + "/", null);

						if(requestResult.is2XX() == false) {
							GBLog.w(TAG, "Impossible to connect to chat");
							return getErrorString();
						}

						JSONObject requestJson;
						try {
							try {
								requestJson = new JSONObject(Utils.getTextFromStream(requestResult.getDownloadStream())) ;
							} catch (Exception exception) {
								requestJson = new JSONObject("{\"stat\" : \"ko\"}");
							}

							GBLog.d(TAG, requestJson.toString());

							if ("ok".contentEquals(requestJson.getString("stat"))) {
								JSONObject itemsJSONObject = requestJson.getJSONObject("items");
								// Rebuilds userChatList, saves it to cache and attaches users to
								// cached conversations.
								getChatListUsers(itemsJSONObject);

							} else {
								return createLocalizedErrorMessage(getErrorJson(requestJson));
							}
						} catch (Exception exception) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", exception);
							return getErrorString();
						}
					} catch (Exception exception) {
						GBLog.e(TAG, "Error while doInternCreate ", exception);
						return getErrorString();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String errorMessage) {
					// Listener may be null, as refreshInfoChatUsersListCache passes.
					if(apiChatListener != null) {
						if(!Utils.isStringValid(errorMessage))
							apiChatListener.onUserListDownload(userChatList);
						else
							apiChatListener.onRequestFailed();
					}

				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userIdList).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}

		return -1;
	}

	// -------------------------------------------------------------------------
	// Create chat
	// -------------------------------------------------------------------------
	public String generateAuthTokenAsync(final GBChatApiSimpleListener apiChatListener) {

		if(getChatToken() == null)
			new AsyncTask<String, Void, String>()
			{
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(String... params)
				{
					try
					{
						// Posted with auth params only, as no token exists yet to send in a chat
						// header.
						HttpResult result = GBNetworkManager.instance().post(CommonConstants.SERVICES_URL + "/authToken/" + Settings.getWebzineid() + "/",
								GBChatApiRequestUtils.getChatApiAuthParams());
						JSONObject jResult_full;
						if(result.is2XX() == false)
						{
							GBLog.w("CHAT" , "Impossible to connect to chat");

							if(result.getHTTPCode() == 401){
								GBLog.d(TAG, "ERRO/ 401");
								deleteChatToken();
							}
							return getErrorString();
						}
						try {
							try {
								jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
							} catch (Exception e) {
								jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
							}

							// The response carries the token, so only its status is logged
							GBLog.d(TAG, "stat: " + jResult_full.optString("stat"));

							if ("ok".contentEquals(jResult_full.getString("stat"))) {
								JSONObject itemsJSONObject = jResult_full.getJSONObject("item");
								// Stores the token in preferences and in the token field on the
								// background thread.
								refreshChatTokenWithJson(itemsJSONObject);

							} else {
								return createLocalizedErrorMessage(getErrorJson(jResult_full));
							}
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
							return getErrorString();
						}
					}
					catch (Exception e)
					{
						GBLog.e(TAG, "Error while doInternCreate ", e);
						return getErrorString();
					}

					return null;
				}

				@Override
				protected void onPostExecute(String errorMessage) {
					if(!Utils.isStringValid(errorMessage))
						apiChatListener.onRequestSuccess();
					else
						apiChatListener.onRequestFailed();
				}
			}.execute();

		// Returns the token read by getChatToken; when a request was started this is null, since
		// the request finishes later.
		return token;
	}

	// -------------------------------------------------------------------------
	// Chat list
	// -------------------------------------------------------------------------
	public void getOpenChatListAsync(final int page, final int limit, 
			final GBChatListApiListener apiChatListener, final boolean shouldSaveCorrespondancyList) {

		new AsyncTask<String, Void, String>() {
			
			// Holds this page's conversations for this task only.
			private List mNewConversations;
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {

				try {
					HttpResult result = GBNetworkManager
							.instance()
							.get(CommonConstants.SERVICES_URL + "/openChatList/" +
								Settings.getWebzineid() + "/" + 
								GBAppUser.instance().getUserId() + "/" + 
									page + "/" + limit + "/", null, 
										GBChatApiRequestUtils.getChatApiHeader(), 15000);

					JSONObject jResult_full;
					
					if (result.is2XX()) {
						
						try {
							try {
								jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
							} catch (Exception e) {
								jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
							}

							GBLog.d(TAG, jResult_full.toString());

							if ("ok".contentEquals(jResult_full.getString("stat"))) {

								// A reply without "blacklist" or "items" throws here and ends as
								// the generic error.
								JSONArray blacklistArray = jResult_full.getJSONArray("blacklist");
								List blackList = getBlockedList(blacklistArray);

								JSONArray conversationsArray = jResult_full.getJSONArray("items");
								mNewConversations = getChatListConversations(conversationsArray, blackList);

								//Update the current conversation list with new values
								sortConversationsOnOpenChatList(mNewConversations);


								//Saving correspondancy list
								if(shouldSaveCorrespondancyList){
									// Ids come from the merged and sorted mConversationsList, so
									// the saved file lists every known conversation in display
									// order for initConversationsCache.
									String correspondancyListname = getCorrespondancyFilenameForOpenChatList();
									List<String> conversationsIdList = new ArrayList<>();
									for(GBChatConversation conversation: (List<GBChatConversation>) mConversationsList)
										conversationsIdList.add(conversation.getOtherUserId());
									mChatCache.saveObject(conversationsIdList, correspondancyListname, false);
								}

							} else {
								return createLocalizedErrorMessage(getErrorJson(jResult_full));
							}
						} catch (Exception e) {
							GBLog.e(TAG, "error while parsing json while doInternCreate", e);
							return getErrorString();
						}
						
					} else {
						handleHttpRequestFail(result);
						GBLog.w(TAG, "Impossible to connect to chat   http code: " + result.getHTTPCode());

						if(result.getHTTPCode() == 401){
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}
				} catch (Exception e) {
					GBLog.e(TAG, "Error while doInternCreate ", e);
					return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess(mConversationsList);
				else
					apiChatListener.onRequestFailed();
			}

		}.execute();

	}

	/**
	 * The local list shadows the field of the same name; getBlockedUsers assigns the result to the
	 * field.
	 */
	private List getBlockedList(JSONArray jsonBlackList) {
		
		List userBlockedList = new ArrayList();	
		
		if (jsonBlackList.length() > 0) {
			for (int i = 0; i < jsonBlackList.length(); i++) {
				// optString falls back to "" for a null entry, so the list never holds null.
				userBlockedList.add(jsonBlackList.optString(i, ""));
			}
		}
		
		return userBlockedList;
	}

	/**
	 * Each array item is an object wrapping one conversation under a single key. A JSONException
	 * stops the loop and returns what was built so far, so a broken third item still leaves the
	 * first two.
	 */
	private List getChatListConversations(JSONArray jConversationsArray, List blackList) {

		List openChatList = new ArrayList();
		String userId;
		try {
			for (int nb=0; nb<jConversationsArray.length(); nb++) {
				JSONObject jCurrent_conversation = jConversationsArray.getJSONObject(nb);
				Iterator<String> iter = jCurrent_conversation.keys();

				// The first key is taken; an item with no keys throws NoSuchElementException,
				// which the caller's catch turns into an error.
				String keyValue = iter.next();
				JSONObject jContainer = jCurrent_conversation.getJSONObject(keyValue);
				GBChatConversation currentConversation = new GBChatConversation(jContainer);

				//Only keep conversations whose other user id is numeric
				userId = currentConversation.getOtherUserId();
				// StringUtils.isNumeric is false for null and empty ids as well as non-digits, so
				// such conversations are dropped.
				if(StringUtils.isNumeric(userId)) {
					currentConversation.setBlacklisted(blackList.contains(userId));
					openChatList.add(currentConversation);
				}
			}
		} catch (JSONException e) {
			GBLog.e(TAG, "problem on getting items message", e);
		}

		return openChatList;
	}

	/**
	 * Array form used by search: the map is emptied first, so with no logged-in user it stays
	 * empty. It keeps users who allow messages and are not the current user (compared ignoring
	 * case), and nothing is cached.
	 */
	private void getChatListUsers(JSONArray jUsersArray) throws JSONException {

		userChatList = new HashMap();

		String currentUserId = GBAppUser.instance().getUserId();
		if(!Utils.isStringValid(currentUserId)) {
			return;
		}

		for (int i = 0; i < jUsersArray.length(); i++) {
			JSONObject user = jUsersArray.getJSONObject(i);

			GBUserChat currentUser = new GBUserChat(user);

			if (currentUser.isAllows_message() && !(currentUserId.equalsIgnoreCase(currentUser.getUserId()))) {
				userChatList.put(currentUser.getUserId(), currentUser);
			}
		}
	}
	
	/**
	 * Object form used by the user list proxy: the JSON keys, not getUserId, become the map keys,
	 * nothing is filtered out, and the result is saved and attached to conversations.
	 */
	private void getChatListUsers(JSONObject usersObject) throws JSONException {

		userChatList = new HashMap<String, GBUserChat>();

		Iterator<String> iter = usersObject.keys();
		
		while (iter.hasNext()) {
			
			String keyValue = iter.next();
			JSONObject jContainer = usersObject.getJSONObject(keyValue);
			GBUserChat currentUser = new GBUserChat(jContainer);
			
			userChatList.put(keyValue, currentUser);
		}
		
		// Copied into a list because the cache stores the users as a List.
		saveUsersChatToCache(new ArrayList<>(userChatList.values()));
		addUsersChatToConversationsCache(userChatList);
	}

	/**
	 * Merges newly fetched conversations into mConversationsList and sorts it; an empty or null
	 * input changes nothing. With an empty stored list the new list object itself is adopted.
	 */
	private void sortConversationsOnOpenChatList(List newConversationsList) {
		
		if (newConversationsList == null || newConversationsList.isEmpty()){
			return;
		}

		Iterator<GBChatConversation> newConversationsListIterator;
		Iterator<GBChatConversation> conversationOnListIterator;
		GBChatConversation currentNewConversation;
		GBChatConversation currentConversationOnList;
		boolean isNewConversationOnList;

		if (!mConversationsList.isEmpty()) {
			newConversationsListIterator = newConversationsList.listIterator();

			while (newConversationsListIterator.hasNext()) {
				currentNewConversation = newConversationsListIterator.next();
				conversationOnListIterator = mConversationsList.listIterator();
				isNewConversationOnList = false;
				
				while (conversationOnListIterator.hasNext()) {
					currentConversationOnList = conversationOnListIterator.next();
					
					// Same last message id means the stored entry is current: only read state,
					// blacklist flag and a missing user are refreshed. E.g. stored A(id 1, last
					// 10) and new A(id 1, last 10) append nothing.
					if (currentConversationOnList.getLastMessage().getMsgID() == currentNewConversation.getLastMessage().getMsgID()) {
						currentConversationOnList.refreshLastReadByUserId(currentNewConversation.getLastMessage().getMsgID());
						currentConversationOnList.setBlacklisted(currentNewConversation.isBlacklisted());
						if(currentConversationOnList.getOtherUser() == null && currentNewConversation.getOtherUser() != null)
							currentConversationOnList.setUser(currentNewConversation.getOtherUser());

						isNewConversationOnList = true;
					} else {
						// Same conversation id with a different last message means the stored copy
						// is outdated and is removed; e.g. stored A(id 1, last 10) and new A(id 1,
						// last 12) drop the old entry so the new one is appended below.
						if(currentNewConversation.getId() == currentConversationOnList.getId())
						{
							conversationOnListIterator.remove();
						}
					}
				}
				
				if (!isNewConversationOnList) {
					if (currentNewConversation.getOtherUser() == null) {
						// Reads the users cache from disk without refresh to fill in a missing
						// user.
						Map chatList = getChatListUsersCache();
						List conversationsToSave = new ArrayList();
						if(chatList.containsKey(currentNewConversation.getOtherUserId()))
							currentNewConversation.setUser((GBUserChat) chatList.get(currentNewConversation.getOtherUserId()));
					}
					// New or replaced conversations are appended and saved; the sort below puts
					// them in place.
					mConversationsList.add(currentNewConversation);
					saveConversationToCache(currentNewConversation);
				}
			}
		} else {
			// The caller's list object becomes the stored list, so later changes to
			// mConversationsList change that object too.
			mConversationsList = newConversationsList;
			saveConversationsOpenChatToCache(mConversationsList);
		}

		// Order comes from GBChatConversation's natural ordering.
		Collections.sort(mConversationsList);

	}

	// -------------------------------------------------------------------------
	// Messages
	// -------------------------------------------------------------------------
	private String getMessagesListFilename(String otherUserId) {
		// Per-user path, so each conversation's messages live under its own id.
		return "/" + otherUserId + "/messages";
	}
	
	/**
	 * isRTLM selects loading older messages (processOneToOneLoadMore) or refreshing
	 * (processOneToOneListRefresh). currentMessages is changed in place on the main thread, and
	 * the same list goes back to the listener.
	 */
	public void getOneToOneMessageAsync(final String messagesUrl, final String other_user_id,
			final GBChatOne2OneApiListener apiChatListener, 
			final boolean isRTLM, final List currentMessages) {
		GBLog.d(TAG, "getOneToOneMessageAsync");
		new AsyncTask<String, Void, String>()
		{
			
			private boolean mHaveMessageBeenUpdated = false;
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) 
			{
				try
				{
					HttpResult result = GBNetworkManager.instance().get(params[0], null, GBChatApiRequestUtils.getChatApiHeader(), 15000);
					JSONObject jResult_full;
					if(result.is2XX() == false)
					{
						handleHttpRequestFail(result);
						GBLog.w(TAG, "Impossible to connect to chat");

						if(result.getHTTPCode() == 401){
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						return getErrorString();
					}
					try {
						// Any parse failure becomes {"stat":"ko"}, which leads to the generic
						// error.
						jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
					} catch (Exception e) {
						jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
					}
					
					GBLog.d(TAG, jResult_full.toString());
					if ("ok".contentEquals(jResult_full.getString("stat"))) {
						
						Map headers = result.getHeaders();
						final JSONArray jResult_content = jResult_full.getJSONArray("messages");

						// The list change runs on the main thread while this thread waits; an
						// exception there comes back here and reports an error.
						mHaveMessageBeenUpdated = onMainThread(() -> processRequestAndUpdateCurrentMessages(jResult_content, params[1], headers, isRTLM,
								currentMessages));
					}
					else
						return createLocalizedErrorMessage(getErrorJson(jResult_full));
				}
				catch (Exception e)
				{
					GBLog.e(TAG, "Error while doInternCreate ", e);
					return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {

				// next_page and page_count are the shared fields, so they hold the values from the
				// latest reply any task processed.
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess(currentMessages, next_page, page_count, mHaveMessageBeenUpdated);
				else
					apiChatListener.onRequestFailed(currentMessages, mHaveMessageBeenUpdated);
			}

		}.execute(messagesUrl, other_user_id);
	}
	
	/**
	 * Changes the message list an adapter shows on the main thread, where its list view reads it,
	 * and waits for the result; an exception of the change is thrown again, wrapped.
	 */
	private static boolean onMainThread(Callable<Boolean> change) throws Exception {
		FutureTask<Boolean> task = new FutureTask<>(change);
		new Handler(Looper.getMainLooper()).post(task);
		// get() waits for the main looper to run the task, so this must not be called on the main
		// thread, where it would wait on itself.
		return task.get();
	}

	/**
	 * A JSONException stops parsing but keeps the messages parsed so far. Both paging headers must
	 * be present; a missing one throws and the request reports an error.
	 */
	private boolean processRequestAndUpdateCurrentMessages(JSONArray jResult_content, String otherUserId, Map headers, boolean isRMedia,
			List currentMessages) {

		GBChatMessage newInsertedMessage;
		List newMessages = new ArrayList();

		JSONObject currentObject;
		GBLog.d(TAG, jResult_content.toString());
		try {
			for (int i=0; i<jResult_content.length(); i++) {
				currentObject = jResult_content.getJSONObject(i);
				newInsertedMessage = new GBChatMessage(currentObject, otherUserId);
				newMessages.add(newInsertedMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		next_page = ((List<String>)headers.get("X-Next-Page")).get(0);
		page_count = ((List<String>)headers.get("X-Total-Count")).get(0);

		return isRMedia ? processOneToOneLoadMore(currentMessages, newMessages) :
				processOneToOneListRefresh(otherUserId, currentMessages, newMessages);
	}
	
	/**
	 * Refresh: new messages are taken to run from newest back. Returns false with no change when
	 * the newest new message is not later than the current last non-error one.
	 */
	private boolean processOneToOneListRefresh(String otherUserId, List currentMessages, List newMessages) {

		if (currentMessages == null) {
			throw new NullPointerException("currentMessages list can't be null");
		}

		if (newMessages == null || newMessages.isEmpty()) {
			return false;
		}

		// The current message list is empty
		if (currentMessages.isEmpty()) {
			// An empty list takes the whole page, is cached in server order, and is then reversed
			// for display.
			currentMessages.addAll(newMessages);
			// Save the messages in cache
			saveMessages(otherUserId, currentMessages);
			// Reverse it as last messages are at start and we want it at the end
			Collections.reverse(currentMessages);
			return true;
		}

		long newFirstMessageTS = ((GBChatMessage)newMessages.get(0)).getTimestamp();
		long currentLastMessageTS = -1;

		// Messages in error are skipped, since their timestamps are reset when they fail; if all
		// are in error the reference stays -1.
		for (int i = currentMessages.size()-1; i >= 0; i--)
		{
			GBChatMessage message = (GBChatMessage)currentMessages.get(i);
			if (!message.isMessageInError()) {
				currentLastMessageTS = message.getTimestamp();
				break;
			}
		}

		// E.g. current last non-error timestamp 100: a new first timestamp of 100 returns false,
		// while 120 goes on to merge.
		if (newFirstMessageTS <= currentLastMessageTS) {
			return false;
		} else {
			updateOneToOneCache(otherUserId, newMessages);
			Iterator<GBChatMessage> messagesIterator = newMessages.iterator();
			while (messagesIterator.hasNext()) {
				GBChatMessage message = messagesIterator.next();
				// Appending stops at the first message already shown, as messages beyond it are
				// also known.
				if (currentMessages.contains(message)) {
					break;
				} else {
					currentMessages.add(message);
				}
			}
			// Reverse natural order restores display order after the appends.
			Collections.sort(currentMessages, Collections.reverseOrder());
			return true;
		}
	}
	
	/**
	 * Overwrites the user's message cache with at most the first 40 new messages; e.g. 55 new
	 * messages save entries 0 to 39.
	 */
	private void updateOneToOneCache(String otherUserId, List newMessages) {

		List newCacheList = new ArrayList();
		int newMessagesSize = newMessages.size();

		for (int i=0; i<newMessagesSize; i++) {
			if (i < 40) {
				newCacheList.add((GBChatMessage) newMessages.get(i));
			} else {
				break;
			}
		}

		saveMessages(otherUserId, newCacheList);
	}

	/**
	 * Load more: prepends older messages. The reference holds the message id, not a timestamp, of
	 * the first non-error message shown.
	 */
	private boolean processOneToOneLoadMore(List currentMessages, List newMessages) {

		if (currentMessages == null) {
			throw new NullPointerException("currentMessages list can't be null");
		}

		if (newMessages == null || newMessages.isEmpty()) {
			return false;
		}

		if (currentMessages.isEmpty()) {
			currentMessages.addAll(newMessages);
			return true;
		}

		List toAdd = new ArrayList();
		GBChatMessage message;
		int referenceMessageTimestamp = -1;

		for (int i = 0; i < currentMessages.size(); i++)
		{
			message = (GBChatMessage)currentMessages.get(i);
			if (!message.isMessageInError()) {
				referenceMessageTimestamp = message.getMsgID();
				break;
			}
		}

		// Takes new messages in order while their id is below the reference; e.g. reference 50 and
		// ids [49, 48, 52, 47] take [49, 48] and stop at 52.
		for (int i=0; i<newMessages.size(); i++) {
			GBChatMessage currentMessage = (GBChatMessage) newMessages.get(i);
			if (currentMessage.getMsgID() < referenceMessageTimestamp) {
				toAdd.add(currentMessage);
			} else {
				break;
			}
		}

		if (toAdd.isEmpty()) {
			return false;
		} else {
			// Reversed, so [49, 48] is inserted at the front as [48, 49].
			Collections.reverse(toAdd);
			currentMessages.addAll(0, toAdd);
			return true;
		}
	}

	// -------------------------------------------------------------------------
	// Error messages handling
	// -------------------------------------------------------------------------
	private String getErrorMessageFilename(String otherUserId) {
		return "/" + otherUserId + "/" + LIST_MESSAGES_ERROR_FILENAME;
	}
	
	/**
	 * A user with no cache file gets a new empty list; otherwise the list saved by saveMessages is
	 * returned.
	 */
	private List getMessagesFromCache(String otherUserId) {

		File cacheFile = mChatCache.getFile(getMessagesListFilename(otherUserId), false, false);

		if(!cacheFile.exists()) {
			return new ArrayList();
		}

		return (List) mChatCache.getObject(getMessagesListFilename(otherUserId), false);
	}

	/**
	 * Order matters: the message moves to the end in waiting state and the UI is told, and only
	 * then is it sent again.
	 */
	public void processResendMessage(GBChatMessage message, GBChatOne2OneApiListener listener,
			List currentMessages, GBChatOne2OneResendMessageListUpdatedListener listUpdatedListener) {

		//Process the event to replace the message to the end of the list as waiting message like a new one
		processErrorMessageSentAgain(message, currentMessages);
		listUpdatedListener.onMessageListUpdated(currentMessages);

		//The message pushed to the last position is now re-sent
		putOneToOneMessageAsync(message, listener, currentMessages);

	}

	/**
	 * Any failure marks the message in error, restamps it and adds it to the error cache, and sets
	 * the updated flag so the UI redraws. On success the server's messages replace it on the main
	 * thread.
	 */
	public void putOneToOneMessageAsync(final GBChatMessage messageToSend, 
			final GBChatOne2OneApiListener apiChatListener, final List currentMessages) {

		new AsyncTask<Void, Void, String>() {
			
			private boolean mHaveListBeenUpdated = false;
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Void... param) {

				try {
					// The recipient comes from the message itself, so this one call serves new
					// sends and resends.
					HttpResult result = GBNetworkManager.instance().post(CommonConstants.SERVICES_URL + "/oneToOne/" + 
																			Settings.getWebzineid() + "/" + 
																				GBAppUser.instance().getUserId() + "/" + 
																					messageToSend.getOtherUserId() + "/",
																					GBChatApiRequestUtils.postChatMessageParams(messageToSend.getMessage()),
																					GBChatApiRequestUtils.getChatApiHeader(), 15000);
					JSONObject jResult_full;
					if(result.is2XX() == false)
					{
						handleHttpRequestFail(result);
						GBLog.w(TAG, "Impossible to connect to chat");

						if(result.getHTTPCode() == 401){
							GBLog.d(TAG, "ERRO/ 401");
							deleteChatToken();
						}
						processErrorMessage(messageToSend);
						mHaveListBeenUpdated = true;
						return getErrorString();
					}
					try {
						try {
							jResult_full = new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) ;
						} catch (Exception e) {
							jResult_full = new JSONObject("{\"stat\" : \"ko\"}");
						}

						GBLog.d(TAG, jResult_full.toString());

						if ("ok".contentEquals(jResult_full.getString("stat"))) {

							Map headers = result.getHeaders();
							final JSONArray jResult_content = jResult_full.getJSONArray("messages");

							mHaveListBeenUpdated = onMainThread(() -> processMessageSentAndUpdateCurrentMessages(jResult_content, messageToSend.getOtherUserId(),
									headers, currentMessages, messageToSend));
						} else {
							processErrorMessage(messageToSend);
							mHaveListBeenUpdated = true;
							return createLocalizedErrorMessage(getErrorJson(jResult_full));
						}
					} catch (Exception e) {
						GBLog.e(TAG, "error while parsing json while doInternCreate", e);
						processErrorMessage(messageToSend);
						mHaveListBeenUpdated = true;
						return getErrorString();
					}
				}
				catch (Exception e)
				{
					GBLog.e(TAG, "Error while doInternCreate ", e);
					processErrorMessage(messageToSend);
					mHaveListBeenUpdated = true;
					return getErrorString();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String errorMessage) {
				if(!Utils.isStringValid(errorMessage))
					apiChatListener.onRequestSuccess(currentMessages, next_page, page_count, mHaveListBeenUpdated);
				else
					apiChatListener.onRequestFailed(currentMessages, mHaveListBeenUpdated);
			}
		}.execute();
	}

	/**
	 * Drops the local copy of the sent message, then adds each server message not already present,
	 * sorts and stores the paging headers; it returns true on every path that completes.
	 */
	private boolean processMessageSentAndUpdateCurrentMessages(JSONArray jResult_content, String otherUserId, Map headers,
			List currentMessages, GBChatMessage messageToDelete) {

		JSONObject currentObject;
		GBLog.d(TAG, jResult_content.toString());
		GBChatMessage message;

		//Remove message if inserted to replace it with a valid one
		currentMessages.remove(messageToDelete);

		try {
			for (int i=0; i<jResult_content.length(); i++) {
				currentObject = jResult_content.getJSONObject(i);
				message = new GBChatMessage(currentObject, otherUserId);
				if (!currentMessages.contains(message))
					currentMessages.add(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Collections.sort(currentMessages, Collections.reverseOrder());

		next_page = ((List<String>)headers.get("X-Next-Page")).get(0);
		page_count = ((List<String>)headers.get("X-Total-Count")).get(0);

		return true;
	}

	/**
	 * Marks the conversation read and persists it, so a later initConversationsCache keeps the
	 * read state.
	 */
	public void processMessageRead(GBChatConversation selectedConversation) {
		
		selectedConversation.setAsRead();
		saveConversationToCache(selectedConversation);

	}

	/**
	 * Builds the first list shown for a user: cached messages plus cached unsent messages, trimmed
	 * to 40.
	 */
	public List processMessagesInitialization(String otherUserId) {

		List messagesCache = getMessagesFromCache(otherUserId);

		//Merge the cached messages with the cached error messages so that they are all displayed on the chat
		mergeCacheListWithCachedErrorMessage(otherUserId, messagesCache);

		return messagesCache;
	}
	
	/**
	 * Adds the cached error messages, sorts, and keeps the first 40. With no error messages the
	 * cached list is left as loaded.
	 */
	private void mergeCacheListWithCachedErrorMessage(String otherUserId, List currentMessages) {

		List cachedErrorMessages = getErrorMessagesFromCache(otherUserId);

		if (cachedErrorMessages.isEmpty()) {
			return;
		}

		currentMessages.addAll(cachedErrorMessages);
		Collections.sort(currentMessages);

		if (currentMessages.size() > 40) {
			int listSize = currentMessages.size();
			// Walks from the end so removal keeps lower indices valid; e.g. 45 messages remove
			// indices 44 down to 40. Error messages removed here are also dropped from the error
			// cache so they do not come back.
			for (int i = listSize - 1; i >= 40; i--) {
				GBChatMessage currentMessage = (GBChatMessage) currentMessages.get(i);
				if (currentMessage.isMessageInError()) {
					removeErrorMessageFromCache(otherUserId, currentMessage.getTimestamp());
				}
				currentMessages.remove(i);
			}
		}
	}

	/**
	 * Removes the first cached error message with this timestamp. When none matches, index equals
	 * the size, remove throws, and the cache is left unchanged.
	 */
	private void removeErrorMessageFromCache(String otherUserId, long messageTimestamp) {

		List cachedErrorMessages = getErrorMessagesFromCache(otherUserId);
		int index = 0;

		if(cachedErrorMessages == null || cachedErrorMessages.isEmpty())
			return;

		Iterator<GBChatMessage> iterator = cachedErrorMessages.iterator();

		while (iterator.hasNext()) {
			// E.g. cached timestamps [5, 9] and 9 give index 1.
			if (iterator.next().getTimestamp() == messageTimestamp)
				break;
			else
				index++;
		}
		try {
			cachedErrorMessages.remove(index);
			saveErrorMessageListToCache(otherUserId, cachedErrorMessages);
		} catch (Exception e) {
			GBLog.e(TAG, "Can't remove error message from cache", e);
		}
	}

	/**
	 * The current timestamp is set before caching, so the cached copy carries the timestamp that
	 * removeErrorMessageFromCache later looks for.
	 */
	private void processErrorMessage(GBChatMessage message) {

		message.setMessageInError();
		//Move the message to the current time
		message.setCurrentTimestamp();
		addErrorMessageToCache(message.getOtherUserId(), message);

	}

	/**
	 * The cache entry is removed with the old timestamp before the message is restamped; after
	 * restamping it would no longer match.
	 */
	private void processErrorMessageSentAgain(GBChatMessage message, List currentMessages) {
		//Remove the message from the list and replace it by a message sent one
		//First remove it to move it to the end of the list
		currentMessages.remove(message);
		//Delete it from cache
		removeErrorMessageFromCache(message.getOtherUserId(), message.getTimestamp());
		//Now set the message to waiting ts and push it to the last position
		message.setMessageInWaitingState();
		// Restamped via setCurrentTimestampMoreAnOur and appended at the end as a waiting message.
		message.setCurrentTimestampMoreAnOur();

		currentMessages.add(message);
	}

	/**
	 * Reads the user's error list, appends and writes the whole list back.
	 */
	private void addErrorMessageToCache(String otherUserId, GBChatMessage message) {

		List messagesList = getErrorMessagesFromCache(otherUserId);
		if(messagesList == null) {
			messagesList = new ArrayList();
		}

		messagesList.add(message);
		saveErrorMessageListToCache(otherUserId, messagesList);

	}

	/**
	 * Absent file gives a new empty list, so callers can add to it.
	 */
	private List getErrorMessagesFromCache(String otherUserId) {
		File cacheFile = mChatCache.getFile(getErrorMessageFilename(otherUserId), false, false);
		if(!cacheFile.exists()) {
			return new ArrayList();
		}
		return (List) mChatCache.getObject(getErrorMessageFilename(otherUserId), false);
	}

	private void saveErrorMessageListToCache(String otherUserId,
			List messagesList) {
		mChatCache.saveObject(messagesList, getErrorMessageFilename(otherUserId), 
				false);
	}

	/**
	 * A null list is ignored, so the existing cache file is kept.
	 */
	private void saveMessages(String otherUserId, List messagesList) {
		if(messagesList == null)
			return;
		mChatCache.saveObject(messagesList, getMessagesListFilename(otherUserId), false);
	}
	// -------------------------------------------------------------------------
	// Utils functions
	// -------------------------------------------------------------------------
	private void handleHttpRequestFail(HttpResult result) {
		if (GBAppUser.instance().isValidClassicUser()) {
			GBApiClassicUserManager.instance().handleHttpRequestFail(result);
		}
	}

	/**
	 * Returns null when the reply has no "error" key or it is not an object, which makes
	 * createLocalizedErrorMessage use the generic title.
	 */
	private JSONObject getErrorJson(JSONObject in_jResult_full)
	{
		JSONObject jError = null;
		try {
			if(in_jResult_full.has("error")) {
				jError = in_jResult_full.getJSONObject("error");
			}
		} catch (JSONException e) {
			GBLog.e(TAG, e.getMessage(), e);
		}

		return jError;
	}

	private String getErrorString(){
		// The generic error title; every failure path returns it or a localized server message.
		return Languages.getErrorTitle();
	}
	
	/**
	 * Looks up a translation for the server's jsonCode, falling back to the server's
	 * defaultMessage, or to the generic title when that is empty.
	 */
	private String getLocalizedMessage(String jsonCode, String defaultMsg) 
	{
		defaultMsg = Utils.isStringValid(defaultMsg) ? defaultMsg : getErrorString();
		defaultMsg = Languages.getLanguageByKey(jsonCode, defaultMsg);
		return defaultMsg;
	}

	private String createLocalizedErrorMessage(JSONObject jError)
	{
		if(jError != null)
		{
			// The server's hiddenMessage is written only to the log, never shown.
			GBLog.e(TAG, "hidden message: " + jError.optString("hiddenMessage", "no hidden mmessage"));
			
			String jsonCode = jError.optString("jsonCode");
			String defMessage = jError.optString("defaultMessage");
			String message = getLocalizedMessage(jsonCode, defMessage);
			
			return message;
		}
		// No error object means the generic title.
		return getErrorString();
	}
}
