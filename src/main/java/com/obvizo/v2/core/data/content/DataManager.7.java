package com.obvizo.v2.core.data.content;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {
	private static final String TAG = DataManager.class.getSimpleName();

	// ====================================================================================================
	// Singleton
	// ====================================================================================================	

	private static IDataManager instance;

	// ====================================================================================================
	// Private members
	// ====================================================================================================	

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ItemsDiskCache itemsCache;

	private DiskCache pushsCache;

	/**
	 * Loads a geolocated list for a section and subsection. Cached items may be served first, then
	 * the API is queried with the current position, and entries dropped from the list are purged
	 * from the disk cache.
	 */
	private class UsersByGeolocDownloadRunnable extends DownloadRunnable {
		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();

		private WeakReference mListener;
		private String mSectionId;
		private int mSubsectionIndex;
		private String mSortingName;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private Map mParams;

		public UsersByGeolocDownloadRunnable(String url, ItemsListener listener, String sectionId, 
				int subsectionIndex, String sortingName, int timeout, boolean useCache, 
				boolean isRTLM, boolean saveCorrespondancyList, Map params) {
			super(timeout, url);
			this.mListener = new WeakReference(listener);
			this.mSectionId = sectionId;
			this.mSubsectionIndex = subsectionIndex;
			this.mSortingName = sortingName;
			this.useCache = useCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			this.mParams = params;
		}

		@Override
		public void run() {

			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			if (useCache) {
				//Return cache
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(this.mSectionId, this.mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(this.mSectionId, this.mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					// Cached items are sent first and the network result follows, so the listener
					// can receive itemsRetrieved twice for one run.
					notifyItemsRetrieved(container);
				}
			}

			//Request api
			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");
			// Both geolocation outcomes go on to the request, so a failed or slow fix never blocks
			// loading. The position is read back in requestAPI through getLastLocation, not taken
			// from the callback, so after a failure a previously known position can still be used.
			GBGeolocManager.getInstance().updateSinglePosition(3000L, new GBGeolocManager.GBGeolocationUpdateListener() {

				@Override
				public void onGeolocFailed() {
					new Thread(new Runnable(){
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocFailed");
							requestAPI();
						}
					}).start();
				}

				@Override
				public void onGeolocSuccess(final Location location) {
					new Thread(new Runnable(){
						@Override
						public void run() {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}
					}).start();
				}
			});
		}


		private void requestAPI() {
			GBLog.d(TAG, "after");

			String urlToUse;
			Location location = GBGeolocManager.getInstance().getLastLocation();
			if (location == null) {
				// With no known position the placeholder becomes a lone comma, so the request is
				// still sent, with an empty latitude and longitude.
				urlToUse = getUrl().replace("[GEOLOC]", ",");
			} else {
				urlToUse = getUrl().replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
			}

			HttpResult result = GBNetworkManager.instance().post(urlToUse, mParams, 15000);

			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}
			String corresp = getCorrespondancyFilename(this.mSectionId, this.mSubsectionIndex, mSortingName);
			List<String> correspondanceList;
			//Test if there is a correspondance List for section, subsection
			if(!itemsCache.getFile(corresp, false).exists() ) {
				//No corresp so create a new empty arraylist
				correspondanceList = new ArrayList<String>();
			}else {
				//Get this corresp
				correspondanceList = (List<String>) itemsCache.getObject(corresp);
			}
			//Copy correspList for later compare (removal of old objects)
			List<String> correspListCopy = new ArrayList<String>(correspondanceList.size()); 
			// This snapshot of the previously stored ids is compared with the new list after
			// parsing to find items to purge.
			correspListCopy.addAll(correspondanceList);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			}
			catch (Exception e) {
				try {
					// An unreadable body is turned into a "ko" status so it takes the not-ok
					// branch and gives a single failure notification.
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items",e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			try {
				// A missing "stat" key throws and ends in the catch below, which also notifies
				// failure.
				boolean isOk = "ok".equals(json.getString("stat"));
				if (isOk) {
					ItemsContainer container = new ItemsContainer();
					container.isLoadMore = isRTLM;
					JSONArray array;
					boolean isMyUsers = false;
					String myUID = null;
					if (json.has("users")) {
						array = json.getJSONArray("users");
						isMyUsers = true;
						myUID = GBAppUser.instance().getUserId();
					}
					else {
						array = json.getJSONArray("items");
					}
					List items = new LinkedList();
					int length = array.length();

					// A fresh load restarts the list so it holds only this response's ids. A
					// load-more keeps the stored ids, so items already shown on earlier pages are
					// skipped below.
					if(!isRTLM)
						correspondanceList = new ArrayList<String>();

					// An item is kept unless it is null, its id is already in the list, or it is
					// the current user in a "users" array while the section does not show the
					// current user.
					for (int i = 0; i < length; i++) {
						GBItem item;
						if (isMyUsers)
							item = GBItemFactory.createUserItem(array.getJSONObject(i));
						else
							item = GBItemFactory.createItem(array.getJSONObject(i));

						//If this is a My user array, discard my own uid
						if (item != null && (!isMyUsers || !Utils.isStringValid(myUID) || !myUID.equalsIgnoreCase(item.getUnformattedId()) || Settings.getGbsettingsSectionsShowCurrentUser(this.mSectionId))
								&& !correspondanceList.contains(item.getId())) {
							correspondanceList.add(item.getId());
							items.add(item);
							itemsCache.saveGBItem(item);
						}
					}				

					//Save correspondance if needed
					if(this.saveCorrespondancyList) {
						itemsCache.saveObject(correspondanceList, getCorrespondancyFilename(this.mSectionId, this.mSubsectionIndex, mSortingName));
					}

					container.items = items;

					if (json.has("next_page")) {
						String next = json.getString("next_page").toLowerCase();
						// Paging stops when next_page is empty, "false" or "no", or when no item
						// was kept. Example: a page made only of duplicates gives no nextPage. The
						// lowercased copy is only used for these checks; the stored URL keeps its
						// original case.
						if (Utils.isStringNonNull(next) && ! next.equals("false") && !next.equals("no") && items.size() != 0) { 
							container.nextPage = GBApplication.isSandboxApp() ? Utils.addLocalParameterToQueryString(json.getString("next_page")) : json.getString("next_page");
						}
					}

					// A malformed page info only loses the infos; the items are still delivered.
					try {
						GBPageinfos info = null;
						if (json.has("page_info")) {
							JSONObject o = json.getJSONObject("page_info");
							info = GBPageInfosFactory.createItem(o);
							if (info != null) 
								itemsCache.saveObject(info, getPageInfosFilename(this.mSectionId, this.mSubsectionIndex, mSortingName));

							container.infos = info;

						} else if (json.has("account_info")) {
							JSONObject o = json.getJSONObject("account_info");
							info = GBPageInfosFactory.createItem(o);
							if (info != null) 
								itemsCache.saveObject(info, getPageInfosFilename(this.mSectionId, this.mSubsectionIndex,  mSortingName));
							container.infos = info;
						} else {
							GBLog.i(TAG, "No page infos for these items");
						}

					} catch (JSONException e) {

						GBLog.e(TAG, "Error retrieving page infos for these items", e);
					}

					//Clean up old items no longer in correspondance
					GBLog.i(TAG, "Flush cache START");
					if(!isRTLM) {
						// Stale entries are only purged on a fresh load whose list is saved, and
						// only when both the old and the new lists are non-empty, so an empty
						// response never wipes the cache. Example: old ids [a, b, c] and new ids
						// [b, d] leave [a, c] to delete.
						if (this.saveCorrespondancyList && correspondanceList.size() != 0 && correspListCopy.size() != 0) { //Don't perform the test if there's no correspondance to store
							//Filter id that are still in correspondance list (from new jsonObject)
							for (String id : correspondanceList) {
								if(correspListCopy.contains(id))
									correspListCopy.remove(id);
							} 
							//Delete old items and their associated files (images...) 
							if (correspListCopy.size() != 0) {
								removeOldItemsFromCacheWithList(correspListCopy);
							}
						}
					}
					GBLog.i(TAG, "Flush cache END");
					notifyItemsRetrieved(container);

				} else {
					notifyItemsNotRetrieved();
				}
				// This return means the failure notification below is reached only when an
				// exception was thrown.
				return;
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
			}
			notifyItemsNotRetrieved();
		}


		private void notifyItemsRetrieved(final ItemsContainer container) {
			// The listener is held weakly. If it has been collected, the result is dropped without
			// any callback. Otherwise the callback runs on the main looper.
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						il.itemsRetrieved(container);
					}
				});
			}
		}

		private void notifyItemsNotRetrieved() {
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						il.itemsNotRetrieved();
					}
				});
			}
		}

		private void removeOldItemsFromCacheWithList(List correspondanceListCopy) {
			ArrayList<String> filesToDeleteNames = new ArrayList<String>();

			for (String id : (List<String>)correspondanceListCopy) {
				// Ids whose item is no longer in the cache are skipped, so their image files are
				// not collected.
				GBItem itemToDelete = getItemByIdInCache(id);
				if (itemToDelete != null) {
					//Mark images, thumbnail, largethumbnail files as TO DELETE
					if (itemToDelete.getType().equals("article")) {
						GBArticle articleToDelete = (GBArticle)itemToDelete;
						for (GBItemPhoto photoImage : (List<GBItemPhoto>)articleToDelete.getImages()) {
							if(photoImage != null){
								filesToDeleteNames.add(photoImage.getUrl());
								filesToDeleteNames.add(photoImage.getLargeUrl());
							}
						}
						filesToDeleteNames.add(articleToDelete.getThumbnail());
						filesToDeleteNames.add(articleToDelete.getLargeThumbnail());


					} else if (itemToDelete.getType().equals("photo")) {
						GBPhoto photoToDelete = (GBPhoto)itemToDelete;
						for (GBPhoto.GBPhotoImage imagephoto : (List<GBPhoto.GBPhotoImage>)photoToDelete.getImages()) {
							if(imagephoto != null) {
								filesToDeleteNames.add(imagephoto.getUrl());
							}
						}

					} else if (itemToDelete.getType().equals("sound")) {
						GBSound soundToDelete = (GBSound)itemToDelete;
						for (GBItemPhoto photoImage : (List<GBItemPhoto>)soundToDelete.getImages()) {
							if(photoImage != null) {
								filesToDeleteNames.add(photoImage.getUrl());
								filesToDeleteNames.add(photoImage.getLargeUrl());
							}
						}
						filesToDeleteNames.add(soundToDelete.getThumbnail());

					} else if (itemToDelete.getType().equals("video")) {
						GBVideo videoToDelete = (GBVideo)itemToDelete;
						filesToDeleteNames.add(videoToDelete.getThumbnail());
						filesToDeleteNames.add(videoToDelete.getLargeThumbnail());
						filesToDeleteNames.add(videoToDelete.getImage());

					} else if (itemToDelete.getType().equals("user")) {
						GBUser userToDelete = (GBUser)itemToDelete;

						filesToDeleteNames.add(userToDelete.getUrlPhoto());
					} 
					//Mark objectfile as TO DELETE
					filesToDeleteNames.add(itemsCache.getItemFileNameWithId(id));

				}
			} 
			
			GBLog.i(TAG, "number items to delete " + filesToDeleteNames.size());
			
			deleteItemsInCache(filesToDeleteNames);
		}

		private void deleteItemsInCache(ArrayList<String> filesToDelete) {
			//Delete corresponding files from the cache
			for (String filePath : filesToDelete) {
				//Don't delete a null filepath
				if (filePath != null)
					itemsCache.deleteFile(filePath, true);
			}
		}
	}

	/**
	 * Loads one page of pushes for a section and the current user, serving the cache first when
	 * asked, then refreshing from the API and purging pushes no longer listed.
	 */
	private class PushDownloadRunnable extends DownloadRunnable {

		private final String TAG = PushDownloadRunnable.class.getSimpleName();

		private WeakReference mListener;
		private String mSectionId;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		private int mPage;

		public PushDownloadRunnable(String url, int page, PushsListener listener, String sectionId,  
				int timeout, boolean useCache, boolean isRTLM, boolean saveCorrespondancyList, boolean useExtendedTimeout) {
			super(timeout, url);
			this.mPage = page;
			this.mListener = new WeakReference(listener);
			this.mSectionId = sectionId;
			this.useCache = useCache;
			this.isRTLM = isRTLM;
			this.saveCorrespondancyList = saveCorrespondancyList;
			this.useExtendedTimeout = useExtendedTimeout;

		}

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				return;
			}

			// Page numbers start at 1; zero or a negative page is reported as a failure without
			// any request.
			if (this.mPage <= 0) {
				notifyPushsNotRetrieved();
				return;
			}

			if (useCache) {
				//Return cache
				PushsContainer container = new PushsContainer();
				container.pushs = getPushsInCache(this.mSectionId, this.mPage, GBAppUser.instance().getUserId());
				if (container.pushs != null && !container.pushs.isEmpty()) {
					GBLog.d(TAG, container.pushs.size() + " pushs retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyPushsRetrieved(container);
				}
			}

			//Request api
			GBLog.d(TAG, "Refreshing pushs");

			// With the extended timeout the request waits 10000 ms; otherwise -1 is passed to the
			// network manager.
			int timeout = this.useExtendedTimeout ? 10000 : -1;
			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);

			if (!result.is2XX()) {
				GBLog.e(TAG, "pushs download went wrong, HTTP code " + result.getHTTPCode());
				notifyPushsNotRetrieved();
				return;
			}
			// The id list is keyed by section, page and current user id, so users do not share
			// each other's lists.
			String corresp = getCorrespondancyFilenameForPushs(this.mSectionId, this.mPage, GBAppUser.instance().getUserId());
			List<String> correspondanceList;
			//Test if there is a correspondance List for section, subsection
			if(!pushsCache.getFile(corresp, false).exists()) {
				//No corresp so create a new empty arraylist
				correspondanceList = new ArrayList<String>();
			}else {
				//Get this corresp
				correspondanceList = (List<String>) pushsCache.getObject(corresp);
			}

			//Copy correspList for later compare (removal of old objects)
			List<String> correspListCopy = new ArrayList<String>(correspondanceList.size()); 
			correspListCopy.addAll(correspondanceList);

			JSONObject json = null;
			try {
				// A parse failure leaves json null, which is reported as a failure below.
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			}
			catch (Exception e) {

			}

			try {
				if (json != null) {
					PushsContainer container = new PushsContainer();
					container.isLoadMore = isRTLM;
					JSONArray array;

					// A missing "result" array throws and is reported as a failure.
					array = json.getJSONArray("result");

					List<GBPush> pushs = new LinkedList<GBPush>();
					int length = array.length();

					if(!isRTLM)
						correspondanceList = new ArrayList<String>();

					// Unlike items, pushes are not checked for duplicate ids. Each one is saved
					// under its id plus ".push".
					for (int i = 0; i < length; i++) {
						GBPush push = new GBPush(array.getJSONObject(i));
						correspondanceList.add(push.getId());
						pushs.add(push);
						pushsCache.saveObject(push, push.getId() + ".push");
					}				

					//Save correspondance if needed
					if(this.saveCorrespondancyList) {
						pushsCache.saveObject(correspondanceList, getCorrespondancyFilenameForPushs(this.mSectionId, this.mPage, GBAppUser.instance().getUserId()));
					}

					container.pushs = pushs;

					// A page equal to last_page_index marks the end with -1; otherwise the next
					// page follows. Example: page 2 of 3 gives 3. A missing key throws after the
					// pushes have already been cached.
					if (this.mPage == json.getInt("last_page_index")) {
						container.nextPage = -1;
					} else {
						container.nextPage = this.mPage + 1;
					}

					//Clean up old items no longer in correspondance
					GBLog.i(TAG, "Flush cache START");
					if(!isRTLM) {
						if (this.saveCorrespondancyList && correspondanceList.size() != 0 && correspListCopy.size() != 0) { //Don't perform the test if there's no correspondance to store
							//Filter id that are still in correspondance list (from new jsonObject)
							for (String id : correspondanceList) {
								if(correspListCopy.contains(id))
									correspListCopy.remove(id);
							} 
							//Delete old pushs from the cache
							if (correspListCopy.size() != 0) {
								removeOldPushsFromCacheWithList(correspListCopy);
							}
						}
					}
					GBLog.i(TAG, "Flush cache END");

					notifyPushsRetrieved(container);
				} else {
					notifyPushsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading pushs", e);
				notifyPushsNotRetrieved();
			}
		}

		private void notifyPushsRetrieved(final PushsContainer container) {
			final PushsListener il = (PushsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify pushs retrieved");
						il.pushsRetrieved(container);
					}
				});
			}
		}

		private void notifyPushsNotRetrieved() {
			final PushsListener il = (PushsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						GBLog.d(TAG, "Notify pushs not retrieved");
						il.pushsNotRetrieved();
					}
				});
			}
		}

		private void removeOldPushsFromCacheWithList(List correspondanceListCopy) {
			ArrayList<String> filesToDeleteNames = new ArrayList<String>();

			for (String id : (List<String>)correspondanceListCopy) {
				GBPush pushToDelete = getPushByIdInCache(id);
				if (pushToDelete != null) {
					// Both the bare id and the id with ".push" are queued, and each name is passed
					// to deleteFile.
					filesToDeleteNames.add(pushToDelete.getId());
					filesToDeleteNames.add(id + ".push");
				} 
			}

			GBLog.i(TAG, "number pushs to delete " + filesToDeleteNames.size());
			
			deletePushsInCache(filesToDeleteNames);
		}

		private void deletePushsInCache(ArrayList<String> filesToDelete) {
			//Delete corresponding files from the cache
			for (String filePath : filesToDelete) {
				//Don't delete a null filepath
				if (filePath != null)
					pushsCache.deleteFile(filePath, true);
			}
		}
	}


}
