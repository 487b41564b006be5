package com.obvizo.v2.core.data.content;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager implements IDataManager {

	private final static String TAG = DataManager.class.getSimpleName();

	private ItemsDiskCache itemsCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private static IDataManager instance = null;

	//Sections content retrieval
	private class ItemsByGeolocDownloadRunnable extends DownloadRunnable {
		private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
		private String mSectionId;
		private Location mLocation;
		private int mSubsectionIndex;
		private String mSortingName;
		private boolean useCache;
		private boolean isRTLM;
		private List mSubscriptions;

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			// Cached items are delivered before the network request, so the listener can receive
			// items twice: first from cache, then fresh ones.
			if(useCache){
				//Let's check what's in the cache to return it first
				ItemsContainer container = new ItemsContainer();
				container.items = DataManager.this.getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
				container.infos = DataManager.this.getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

				if(container.items != null && !container.items.isEmpty()){
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			//Let's fetch items from webservices
			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");

			//Let's try to get geoloc if we don't have it yet
			if(mLocation != null)
				requestAPI();
            else {
				// Whichever callback fires first triggers requestAPI(); isWaiting makes any later
				// callback a no-op, so the request is sent at most once even if both fire. A
				// failed position still triggers the request, just without a location.
				GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
					boolean isWaiting = true;
					@Override
					public void onGeolocSuccess(Location l) {
						if (isWaiting) {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}
						isWaiting = false;
					}

					@Override
					public void onGeolocFailed() {
						if (isWaiting) {
							GBLog.d(TAG, "onGeolocSuccess");
							requestAPI();
						}
						isWaiting = false;
					}
				});
			}
		}
	}

	//Aggregated content retrieval
	private class ItemsAggregateDownloadRunnable extends DownloadRunnable {
		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

		private WeakReference mListener;
		private int mSubsectionIndex=-1;
		private String mSortingName="";
		private boolean useCache;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		private List mSubscriptions;
		Map aggregatedParams;

		public ItemsAggregateDownloadRunnable(String url, ItemsAggregatListener listener, Map params,
				int subsectionIndex, boolean useCache, boolean saveCorrespondancyList, boolean useExtendedTimeout, List list) {
			super(subsectionIndex,url);
			// Held weakly so a pending download does not keep the listener alive; if it has been
			// collected, results are silently dropped.
			mListener = new WeakReference(listener);
			this.useCache = useCache;
			this.saveCorrespondancyList = saveCorrespondancyList;
			this.useExtendedTimeout = useExtendedTimeout;
			// Copied so later changes to the caller's map cannot alter the keys or the posted JSON
			// while this runs.
			this.aggregatedParams = new HashMap(params);
            this.mSubscriptions = list;
		}

        private void notifyItemsNotRetrieved() {
            final ItemsAggregatListener listener = (ItemsAggregatListener) mListener.get();
            if (listener != null) {
                // Posted to the main looper, so listener callbacks always run on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        listener.itemsNotRetrieved();
                    }
                });
            }
        }

		private void notifyItemsRetrieved(final ItemsAggregatedContainer container) {
            final ItemsAggregatListener listener = (ItemsAggregatListener) mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        listener.itemsRetrieved(container);
                    }
                });
            }
		}

		/**
		 * Entries may be null because thumbnails or image URLs can be absent; those are skipped.
		 */
		private void deleteItemsInCache(ArrayList listItemsFiles){

			for (String str : (ArrayList<String>) listItemsFiles){

				if(str != null)
					itemsCache.deleteFile(str,true);

			}

		}

		private void removeOldItemsFromCacheWithList(List listRemoveOldItems){

			ArrayList listForDelete = new ArrayList<>();

			for (String str : (List<String>) listRemoveOldItems){

				GBItem item = getItemByIdInCache(str);

				if(item != null)
				{
                    // The type string decides the cast below, so each branch must match the class
                    // the factory creates for that type.
                    if(item.getType().equals("article")){

						GBArticle article = (GBArticle) item;

						for (GBItemPhoto gbi : article.getImages()){
							if(gbi != null){
								listForDelete.add(gbi.getUrl());
								listForDelete.add(gbi.getLargeUrl());
							}
						}
						listForDelete.add(article.getThumbnail());
						listForDelete.add(article.getLargeThumbnail());
					}else
					if(item.getType().equals("photo")){

						GBPhoto photo = (GBPhoto) item;

						for (GBPhoto.GBPhotoImage gbpi : photo.getImages()){
							if(gbpi != null){
								listForDelete.add(gbpi.getUrl());
							}
						}
					}else
					if(item.getType().equals("sound")){
						GBSound sound = (GBSound) item;

						for (GBItemPhoto gbi : sound.getImages()){
							if(gbi != null){
								listForDelete.add(gbi.getUrl());
								listForDelete.add(gbi.getLargeUrl());
							}
						}
						listForDelete.add(sound.getThumbnail());
					}else
					if(item.getType().equals("video")){
						GBVideo video = (GBVideo) item;

						listForDelete.add(video.getThumbnail());
						listForDelete.add(video.getLargeThumbnail());
						listForDelete.add(video.getImage());
					}
					// The item's own cache file is deleted along with its images, so it can no
					// longer be found by id.
					listForDelete.add(itemsCache.getItemFileNameWithId(str));
				}
			}

			GBLog.i(TAG, "number items to delete " + listForDelete.size());
			deleteItemsInCache(listForDelete);

		}

		@Override
		public void run() {
			// With no usable URL the runnable returns without notifying the listener at all.
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No url valid for Aggregation system");
				return;
			}

			// Every parameter key is treated as a section id, both for the cache lookups and for
			// reading the response.
			Set keys = aggregatedParams.keySet();

			if (useCache) {
				// Check if something can be returned quickly from the cache
				List items;
				ItemsAggregatedContainer container = new ItemsAggregatedContainer();
				Map<String, List<? extends GBItem>> map = new HashMap<>();

				// Search in the cache for all items
				for(String key : (Set<String>) keys){
					items = getItemsInCache(key, mSubsectionIndex, mSortingName,mSubscriptions);
					// Store all the items in a map
					if (items != null && !items.isEmpty())
						map.put(key, items);
				}
				// The early cache notification is sent only if at least one key had cached items.
				if(!map.isEmpty()){
					container.itemsByIdMap = map;
					notifyItemsRetrieved(container);
				}
			}

			GBLog.d(TAG, "Refreshing items AGGREGATED");

			HttpResult res;
			JSONObject ob;

			int requestTimeout;

			if (useExtendedTimeout) {
				// Extended timeout is 10000 ms; otherwise -1 is passed through to the network
				// manager.
				requestTimeout = 10000;
			} else {
				requestTimeout = -1;
			}

			res = GBNetworkManager.instance().postWithJson(getUrl(), Utils.convertMapToJson(aggregatedParams) , null, requestTimeout);

			if (!res.is2XX()) {
				//End
				GBLog.e(TAG, "Items download went wrong, HTTP code " + res.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}

			try {
					try {
						ob = new JSONObject(Utils.getTextFromStream(res.getDownloadStream()));
					} catch (Exception e) {
						// An unreadable or non-JSON body is treated like a "ko" status and
						// reported as not retrieved.
						ob = new JSONObject("{\"stat\" : \"ko\"}");
					}

				if ("ok".equals(ob.getString("stat"))) {
					ItemsAggregatedContainer container = new ItemsAggregatedContainer();
					Map<String, List<? extends GBItem>> map = new HashMap<>();
					Map<String, List<String>> mapRestrictedContents = new HashMap<>();
					for(String key : (Set<String>) keys){
						// Convert it to a list of correspondancy
						List<String> correspondancyList;
						String correspondancyFilename = DataManager.this
								.getCorrespondancyFilename(key,
										mSubsectionIndex, mSortingName);
						// Get the list of files from cache and create a list from that
						if (!itemsCache.getFile(correspondancyFilename, false).exists()) {
							correspondancyList = new ArrayList();
						} else {
							correspondancyList = (List) itemsCache
									.getObject(correspondancyFilename);
						}

						// Working copy: ids still present in the new response are removed from it,
						// leaving only stale ids to purge.
						List<String> correspondancyListTemp = new ArrayList(
								correspondancyList);


						List<String> listRestricted = new LinkedList<>();
						String sectionRestricted = "";

						// getJSONArray throws if a requested key is missing, which aborts the
						// whole result through the outer catch.
						JSONArray jarray = ob.getJSONArray(key);
						List items = new LinkedList();

						// Construct correspondency list for this.
						// Cache each item we can extract from this.
						List<String> currentCorrespondancyList = new ArrayList<>();
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject jobject = jarray.getJSONObject(i);
							GBItem gbi = GBItemFactory.createItem(jobject);
							if (gbi != null) {
								currentCorrespondancyList.add(gbi.getId());
								items.add(gbi);
								itemsCache.saveGBItem(gbi);
								//If ClassicV3 & not FV item: add to the list of items to check/retrieve to the FullVersion server
								if (GBApiUserHelper.INSTANCE.isClassicV3() && !gbi.isFullVersion() &&
										((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(gbi)) {
									listRestricted.add(gbi.getUnformattedId());
									// Only the last restricted item's section is kept, so all
									// restricted ids of this key are filed under that one section.
									sectionRestricted = gbi.getParentSectionId();
								}
							}
						}

						// Save the correspondancy list
						if (saveCorrespondancyList) {
							itemsCache.saveObject(
									currentCorrespondancyList,
                                    getCorrespondancyFilename(key, mSubsectionIndex, mSortingName));
						}

						if(!listRestricted.isEmpty()){
							mapRestrictedContents.put(sectionRestricted, listRestricted);
						}
						if(!items.isEmpty()){
							map.put(key, items);
						}

						//Delete old items
						GBLog.i(TAG, "Flush cache START");

						// Purging runs only when the new list is saved and both lists are
						// non-empty, so an empty response never wipes the cache. Example: old [a,
						// b, c], new [b, d] leaves [a, c] to delete.
						if(saveCorrespondancyList && currentCorrespondancyList.size() != 0 && correspondancyListTemp.size() != 0){

							for (String s : (List<String>) currentCorrespondancyList){

								if(correspondancyListTemp.contains(s)){

									// remove(Object) drops only the first occurrence of the id.
									correspondancyListTemp.remove(s);

								}

							}

							if(correspondancyListTemp.size() != 0){

								removeOldItemsFromCacheWithList(correspondancyListTemp);

							}

						}
					}

					//Ask the FullVersion server if the restricted contents are accessible
					AbsBaseModuleManager cv3ModuleManager = GBClassicV3ModuleManager.INSTANCE;
					if (cv3ModuleManager.isModuleActivated() && ((IClassicV3ModuleInterface) cv3ModuleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid() &&
							!mapRestrictedContents.isEmpty()) {
						((IClassicV3ModuleInterface) cv3ModuleManager.getBridgeImplementation()).getClassicV3ContentManager()
								.getRestrictedItemsAggregateSync(mapRestrictedContents, new OnRetrieveFVItemsListener() {
                            @Override
                            public void notifyItemsRetrieved(Map accessibleIds) {
                                // Filter the non-accessible items in each Section pannel
                                List restrictedFilteredList;
                                for (String pannelId : (Set<String>) accessibleIds.keySet()) {
                                    for (String key : map.keySet())
                                        if (!map.get(key).isEmpty() && map.get(key).get(0).getParentSectionId().equalsIgnoreCase(pannelId)) {
                                            restrictedFilteredList = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList((List) map.get(key), (List) accessibleIds.get(pannelId));
                                            // An empty filtered list leaves the unfiltered items
                                            // in place.
                                            if (restrictedFilteredList != null && !restrictedFilteredList.isEmpty()) {
                                                map.put(key, restrictedFilteredList);
                                            }
                                        }
                                }
                            }
                        });
					}
						// Copied after the restricted-content filtering has updated map, so the
						// container reflects any filtered lists.
						container.itemsByIdMap = new HashMap<>(map);
						GBLog.i(TAG, "Flush cache END");
						notifyItemsRetrieved(container);

				} else {
					// Notify the delegate that items were not retrieved.
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
				// Notify the delegate that items were not retrieved.
                notifyItemsNotRetrieved();
			}
		}
	}
}
