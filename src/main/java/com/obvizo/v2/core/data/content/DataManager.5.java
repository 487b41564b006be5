package com.obvizo.v2.core.data.content;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    private static final String TAG;
    /**
     * This handler is bound to the main looper, so every listener callback runs on the UI thread
     * while the download runs elsewhere.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ItemsDiskCache itemsCache;

    private static IDataManager instance;

    /**
     * Loads one section, subsection and sorting. It optionally serves cached items first, then
     * fetches from the network, caches the results, records the ordered IDs and deletes files of
     * items that are no longer listed.
     */
    private class ItemsDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        /**
         * The listener is held weakly so a pending download does not keep it alive. If it has been
         * collected, no callback is posted.
         */
        private WeakReference<ItemsListener> mListener;

        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;

        private boolean useCache;
        private boolean isRTLM;
        private boolean useExtendedTimeout;
        private boolean saveCorrespondancyList;

        private List mSubscriptions;

        public ItemsDownloadRunnable(String url, ItemsListener listener,
                                     String sectionId, int subsection, String sortingName,
                                     int connectionTimeout, boolean useCache, boolean isRTLM,
                                     boolean saveCorrespondancyList,
                                     boolean useExtendedTimeout, List subscriptions) {
            super(connectionTimeout, url);
            mListener = new WeakReference<ItemsListener>(listener);
            mSectionId = sectionId;
            mSubsectionIndex = subsection;
            mSortingName = sortingName;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondancyList;
            this.useExtendedTimeout = useExtendedTimeout;
            this.mSubscriptions = subscriptions;
        }

        /**
         * Null keys are skipped, since the getters above can add null values to the list.
         */
        private void deleteItemsInCache(final ArrayList itemsIds) {
            for(String id : (ArrayList<String>) itemsIds) {
                if(id != null) {
                    itemsCache.deleteFile(id, true);
                }
            }
        }

        /**
         * Gathers the cache keys of every old item still in the cache: its image URLs and
         * thumbnails for each known type, then the item's own file name. Items no longer in the
         * cache add nothing.
         */
        private void removeOldItemsFromCacheWithList(final List<String> oldItemsList) {
            ArrayList<String> itemIds = new ArrayList<String>();

            for(String oldId : oldItemsList) {
                GBItem item = getItemByIdInCache(oldId);

                if(item != null) {
                    if(item.getType().equals("article")) {
                        GBArticle article = (GBArticle) item;
                        List<GBItemPhoto> imgs = article.getImages();
                        for (GBItemPhoto photo : imgs) {
                            if (photo != null) {
                                itemIds.add(photo.getUrl());
                                itemIds.add(photo.getLargeUrl());
                            }
                        }
                        itemIds.add(article.getThumbnail());
                        itemIds.add(article.getLargeThumbnail());
                    } else if(item.getType().equals("photo")) {
                        GBPhoto photo = (GBPhoto)item;
                        List<GBPhoto.GBPhotoImage> imgs = photo.getImages();
                        for (GBPhoto.GBPhotoImage img : imgs) {
                            if (img != null) {
                                itemIds.add(img.getUrl());
                            }
                        }
                    } else if(item.getType().equals("sound")) {
                        GBSound sound = (GBSound) item;
                        List<GBItemPhoto> imgs = sound.getImages();
                        for (GBItemPhoto photo : imgs) {
                            if (photo != null) {
                                itemIds.add(photo.getUrl());
                                itemIds.add(photo.getLargeUrl());
                            }
                        }
                        itemIds.add(sound.getThumbnail());
                    } else if(item.getType().equals("video")) {
                        GBVideo video = (GBVideo) item;
                        itemIds.add(video.getThumbnail());
                        itemIds.add(video.getLargeThumbnail());
                        itemIds.add(video.getImage());
                    }

                    String itemFileName = itemsCache.getItemFileNameWithId(oldId);
                    itemIds.add(itemFileName);
                }
            }

            GBLog.i(TAG, "number items to delete " + itemIds.size());

            deleteItemsInCache(itemIds);
        }

        @Override
        public void run() {

            // With no valid URL, only a warning is logged and the listener gets no callback at
            // all.
            if(!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section "+
                        mSectionId + " and subsection " + mSubsectionIndex);
            } else {
                // Cached items are delivered before the network call, so a listener can get
                // itemsRetrieved twice, first from the cache and then from the server. Nothing is
                // sent when the cache is empty.
                if (useCache) {
                    ItemsContainer cachedItems = new ItemsContainer();
                    cachedItems.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
                    cachedItems.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

                    if (cachedItems.items != null && !cachedItems.items.isEmpty()) {
                        GBLog.d(TAG, cachedItems.items.size() + " items retrieved from cache");
                        cachedItems.isLoadMore = isRTLM;
                        notifyItemsRetrieved(cachedItems);
                    }
                }

                GBLog.d(TAG, "Refreshing items");

                IHttpResultAdapter result;

                int connectionTimeout;

                // The extended timeout is 10000. Otherwise -1 is passed to the request.
                if (useExtendedTimeout) {
                    connectionTimeout = 10000;
                } else {
                    connectionTimeout = -1;
                }

                AbsBaseModuleManager classicV3ModuleManager = GBClassicV3ModuleManager.INSTANCE;

                // The JWT-authenticated request is used only when the classic V3 module is active
                // and its token is valid; otherwise the plain network manager is used.
                if (classicV3ModuleManager.isModuleActivated() && ((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                    result = ((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3AuthJWTRequest()
                            .get(getUrl(), null, null, connectionTimeout, 0);
                } else {
                    result = GBNetworkManager.instance().get(getUrl(), null, null, connectionTimeout);
                }

                // On a non-2xx status, any items already delivered from the cache stay on screen,
                // and only the failure is reported.
                if (result.iIs2XX()) {
                    String correspondancyFileName = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);

                    List<String> corrList;

                    // With no saved correspondence file, there are no old IDs, so nothing is
                    // pruned on this run.
                    if (!itemsCache.getFile(correspondancyFileName, false).exists()) {
                        corrList = new ArrayList<String>();
                    } else {
                        corrList = (List) itemsCache.getObject(correspondancyFileName);
                    }

                    // This copy must be taken before parsing, because in load-more mode the new
                    // IDs are appended to corrList itself, and the pruning step below must compare
                    // against the IDs as they were before this response.
                    final List<String> oldItemsList = new ArrayList<String>(corrList.size());
                    oldItemsList.addAll(corrList);

                    try {
                        JSONObject json;
                        try {
                            json = result.iGetBody();
                        } catch (JSONException e) {
                            // A body that cannot be parsed as JSON is handled like a "stat" of
                            // "ko", so the listener gets itemsNotRetrieved.
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        if ("ok".equals(json.getString("stat"))) {
                            ItemsContainer container = new ItemsContainer();
                            container.isLoadMore = isRTLM;

                            JSONArray items;
                            int size = 0;
                            boolean isUsersList = false;

                            String currentUsername = null;

                            // A "users" array wins over "items". If neither key is present,
                            // getJSONArray throws, and the outer catch reports itemsNotRetrieved.
                            if (json.has("users")) {
                                items = json.getJSONArray("users");
                                size = items.length();
                                isUsersList = true;
                                currentUsername = GBAppUser.instance().getUserId();
                            } else {
                                items = json.getJSONArray("items");
                                size = items.length();
                            }

                            List<GBItem> _items = new LinkedList<GBItem>();
                            List<String> premiumItemsList = new LinkedList<String>();

                            // A load-more appends this page's IDs to the stored list, so the saved
                            // list covers every page loaded so far; a plain refresh starts a new
                            // list that replaces it.
                            List<String> _correspondancyList = !isRTLM ? new ArrayList<String>() : corrList;

                            // An entry that fails to parse is logged and skipped, so one bad entry
                            // does not fail the whole page.
                            for (int i = 0; i < size; i++) {
                                GBItem item = null;
                                try {
                                    if (isUsersList) {
                                        item = (GBItem) GBItemFactory.createUserItem(items.getJSONObject(i));
                                    } else {
                                        item = (GBItem) GBItemFactory.createItem(items.getJSONObject(i));
                                    }
                                } catch (Exception e) {
                                    GBLog.e(TAG, e.getMessage(), e);
                                }

                                if (item != null) {
                                    // The current user is left out of user lists unless the section shows it
                                    if(isUsersList
                                            && !Settings.getGbsettingsSectionsShowCurrentUser(mSectionId)
                                                && Utils.isStringValid(currentUsername)
                                                    && currentUsername.equalsIgnoreCase(item.getUnformattedId())) {
                                        continue;
                                    }

                                    // IDs are recorded in display order, and skipped entries are
                                    // left out.
                                    _correspondancyList.add(item.getId());
                                    _items.add(item);

                                    GBApiUserHelper apiUserHelper = GBApiUserHelper.INSTANCE;

                                    // Under classic V3, premium items are stored through the
                                    // subscriptions manager instead of the disk cache.
                                    if (apiUserHelper.isClassicV3() && item.isPremium()) {
                                        ((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation())
                                                .getSubscriptionsManager().saveItemForSubscriptions(item);
                                    } else {
                                        itemsCache.saveGBItem(item);
                                    }

                                    // Partial items the user has premium access to are collected
                                    // by unformatted ID, so their full versions can be requested
                                    // in one batch below.
                                    if (!item.isFullVersion() && apiUserHelper.isClassicV3()) {
                                        if (((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation())
                                                .getSubscriptionsManager().hasPremiumAccess(item)) {
                                            premiumItemsList.add(item.getUnformattedId());
                                        }
                                    }
                                }
                            }

                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(_correspondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }

                            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                                if (((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                                    if (!premiumItemsList.isEmpty()) {
                                        Map<String, List<String>> idsMap = new HashMap<String, List<String>>();
                                        idsMap.put(mSectionId, premiumItemsList);

                                        ((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3ContentManager()
                                                .getRestrictedItemsAggregateSync(idsMap, new OnRetrieveFVItemsListener() {
                                            @Override
                                            public void notifyItemsRetrieved(final Map itemsMap) {
                                                List resFilteredItems = ((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation())
                                                        .getSubscriptionsManager()
                                                        .getRestrictedFilteredList(_items, (List) itemsMap.get(mSectionId));
                                                // The response is applied only when the filtered
                                                // list has as many items as the page. It is copied
                                                // into _items in place, and container.items refers
                                                // to that same list.
                                                if (resFilteredItems != null && resFilteredItems.size() == _items.size()) {
                                                    _items.clear();
                                                    _items.addAll(resFilteredItems);
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            container.items = _items;

                            // No next page is set when the value is "false" or "no" in any case,
                            // or when this page produced no items. Sandbox apps get a local
                            // parameter added to the URL.
                            if(json.has("next_page")) {
                                String next = json.getString("next_page");
                                String nextLowerCase = next.toLowerCase();
                                if (Utils.isStringNonNull(nextLowerCase) &&
                                        !nextLowerCase.equals("false") &&
                                        !nextLowerCase.equals("no") &&
                                        _items.size() != 0) {
                                    container.nextPage = GBApplication.isSandboxApp() ? Utils
                                            .addLocalParameterToQueryString(json
                                                    .getString("next_page")) : json
                                            .getString("next_page");
                                }
                            }

                            // Page info is optional: a parse failure is only logged, and the items
                            // are still delivered. "page_info" wins over "account_info", and both
                            // are cached under the same filename.
                            try {
                                if (json.has("page_info")) {
                                    GBPageinfos pageInfos = (GBPageinfos) GBPageInfosFactory
                                            .createItem(json
                                                    .getJSONObject("page_info"));
                                    
                                    if (pageInfos != null) {
                                        itemsCache.saveObject(
                                                pageInfos,
                                                getPageInfosFilename(mSectionId, mSubsectionIndex,
                                                        mSortingName));
                                    }
                                    
                                    container.infos = pageInfos;
                                } else if (json.has("account_info")) {
                                    GBPageinfos pageInfos = (GBPageinfos) GBPageInfosFactory
                                            .createItem(json
                                                    .getJSONObject("account_info"));

                                    if (pageInfos != null) {
                                        itemsCache.saveObject(
                                                pageInfos,
                                                getPageInfosFilename(mSectionId, mSubsectionIndex,
                                                        mSortingName));
                                    }

                                    container.infos = pageInfos;
                                } else {
                                    GBLog.i(TAG, "No page infos for these items");
                                }
                            } catch (JSONException e) {
                                GBLog.e(TAG, "Error retrieving page infos for these items", e);
                            }

                            GBLog.i(TAG, "Flush cache START");

                            // Old cache entries are pruned only on a full refresh that saves its
                            // list, and only when both lists are non-empty, so an empty response
                            // never wipes the cache. For example, old [a, b, c] and new [b, c, d]
                            // delete only a's files.
                            if (!isRTLM &&
                                    saveCorrespondancyList &&
                                    _correspondancyList.size() != 0 &&
                                    oldItemsList.size() != 0) {
                                for (String newId : _correspondancyList) {
                                    // Each new ID is removed from the old IDs, leaving only the
                                    // ones that dropped out of the list.
                                    if (oldItemsList.contains(newId)) {
                                        oldItemsList.remove(newId);
                                    }
                                }

                                if (oldItemsList.size() != 0) {
                                    removeOldItemsFromCacheWithList(oldItemsList);
                                }
                            }

                            GBLog.i(TAG, "Flush cache END");

                            notifyItemsRetrieved(container);
                        } else {
                            notifyItemsNotRetrieved();
                        }
                    } catch (Exception e) {
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                    }
                } else {
                    GBLog.e(TAG, "Items download went wrong, HTTP code " + result.iGetHttpCode());
                    notifyItemsNotRetrieved();
                }
            }
        }

        private void notifyItemsNotRetrieved() {
            // The listener is dereferenced once and captured strongly in the posted runnable, so
            // it stays reachable until the callback runs.
            final ItemsListener listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        listener.itemsNotRetrieved();
                    }
                });
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer container) {
            final ItemsListener listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Section filtering runs on the main thread just before delivery and
                        // replaces the list's contents in place.
                        List itemsFiltered = Settings.getSanitizedContentItemsFiltered(mSectionId, container.items);
                        container.items.clear();
                        container.items.addAll(itemsFiltered);

                        GBLog.d(TAG, "Notify items retrieved");
                        listener.itemsRetrieved(container);
                    }
                });
            }
        }

    }

}
