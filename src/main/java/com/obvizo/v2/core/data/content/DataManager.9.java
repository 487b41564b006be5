package com.obvizo.v2.core.data.content;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.users.data.GBApiClassicUserManager;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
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

/**
 * This class allows you to manage all data necessary for the good performance of the application.
 */

public class DataManager implements IDataManager
{
    private static final String TAG;

    //Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    //Instance of the class
    private static IDataManager instance;

    //Cache disk for items and article content
    private ItemsDiskCache itemsCache;

    /**
     * DownloadRunnable allowing to manage the downloading of a single user item and notify the listener.
     */
    private class OneUserDownloadRunnable extends DownloadRunnable
    {
        /**
         * Logs from this runnable carry OneItemDownloadRunnable's simple name as their tag.
         */
        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();
        /**
         * The listener is held weakly. If it has been collected when the download ends, nothing is
         * notified.
         */
        private WeakReference<IDataManager.OneItemListener> mListener;
        private GBLinkContextBundle mContextBundle;

        /**
         * Constructor of the class
         * @param url the url needed to get the item
         * @param listener the listener to notify
         * @param bundle bundle to pass to notify
         */
        public OneUserDownloadRunnable(String url, IDataManager.OneItemListener listener, GBLinkContextBundle bundle)
        {
            super(0, url);
            mListener = new WeakReference<>(listener);
            mContextBundle = bundle;
        }

        /**
         * Notify listener that no one item be retrieved
         */
        private void notifyItemNotRetrieved()
        {
            final IDataManager.OneItemListener itemListener = mListener.get();
            if (itemListener != null)
            {
                // Callbacks are posted to the main looper, so listeners always run on the main
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item not retrieved");
                        itemListener.itemNotRetrieved(mContextBundle);
                    }
                });
            }
        }

        /**
         * Notify listener that an item be retrieved
         * @param item the item to pass to the listener
         */
        private void notifyItemRetrieved(final GBItem item)
        {
            final IDataManager.OneItemListener itemListener = mListener.get();
            if (itemListener != null)
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify item retrieved");
                        itemListener.itemRetrieved(mContextBundle, item);
                    }
                });
            }
        }

        @Override
        public void run()
        {
            // With an invalid URL the task returns without notifying the listener either way.
            if (!Utils.isStringValid(mUrl))
            {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");
            // The request is sent with the classic user headers and a 10 s timeout (10 * 1000 ms).
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, GBApiUserClassicRequestUtils.getHeaders(), 10 * 1000);
            try
            {
                JSONObject content = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
                // A missing "stat" key throws and ends in the catch below, as not retrieved.
                String stats = content.getString("stat");

                GBLog.i(TAG, content.toString());

                // If the request was processed
                if ("ok".equals(stats))
                {
                    GBLog.i(TAG, "stats are ok");
                    // Let build item from json, save it in cache and notify listener
                    GBItem gbUser = GBItemFactory.createUserItem(content.getJSONObject("user"));
                    if (gbUser != null)
                    {
                        GBLog.d(TAG, "item well created");
                        // The user is cached before the listener is told, so the listener can read
                        // it from the cache.
                        itemsCache.saveGBItem(gbUser);
                        notifyItemRetrieved(gbUser);
                    }
                    else
                    {
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved();
                    }
                }
                else
                {
                    notifyItemNotRetrieved();
                }
            }
            catch (Exception e)
            {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }

            // Let the user manager handle a failed request
            if (GBAppUser.instance().isValidClassicUser() && !result.is2XX())
            {
                GBApiClassicUserManager.instance().handleHttpRequestFail(result);
            }
        }
    }

    /**
     * This class manages the downloading of items from server according to the position of the user
     */
    private class ItemsByGeolocDownloadRunnable extends DownloadRunnable
    {
        private final String TAG = ItemsByGeolocDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.ItemsListener> mListener;
        private String mSectionId;
        private int mSubsectionIndex;
        private String mSortingName;
        private boolean useCache;
        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private List mSubscriptions;
        private Location mLocation;

        /**
         * Constructor of the class
         * @param url URL allowing to call
         * @param listener listener to notify
         * @param sectionId id of the section
         * @param subsectionIndex index of the menu
         * @param sortingName the name of the sorting to use
         * @param priority the priority to assign to the query
         */
        public ItemsByGeolocDownloadRunnable(String url, IDataManager.ItemsListener listener, String sectionId,
                                             int subsectionIndex, String sortingName, int priority, boolean useCache, boolean isRTLM, boolean saveCorrespondanceList, List subscriptions)
        {
            super(priority, url);

            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());

            // The listener is held weakly, so a pending download does not keep it alive. If it has
            // been collected, no notification is sent.
            this.mListener = new WeakReference<IDataManager.ItemsListener>(listener);
            this.mSectionId = sectionId;
            this.mSubsectionIndex = subsectionIndex;
            this.mSortingName = sortingName;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondanceList;
            this.mSubscriptions = subscriptions;
            // With no location given, requestAPI falls back to the last known location.
            this.mLocation = null;
        }

        public ItemsByGeolocDownloadRunnable(String url, IDataManager.ItemsListener listener, String sectionId,
                                             int subsectionIndex, String sortingName, int priority, boolean useCache, boolean isRTLM, boolean saveCorrespondanceList, List subscriptions, Location location)
        {
            super(priority, url);

            GBLog.d(TAG, "On ItemsByGeolocDownloadRunnable created. Thread: " + Thread.currentThread().getName() + Thread.currentThread().getId());

            this.mListener = new WeakReference<IDataManager.ItemsListener>(listener);
            this.mSectionId = sectionId;
            this.mSubsectionIndex = subsectionIndex;
            this.mSortingName = sortingName;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondanceList;
            this.mSubscriptions = subscriptions;
            this.mLocation = location;
        }

        /**
         * Delete files from cache
         * @param fileToDelete list of the file names to delete
         */
        private void deleteItemsInCache(ArrayList<String> fileToDelete)
        {
            // Null file names are ignored.
            for (String filename : fileToDelete)
            {
                if (filename != null)
                {
                    itemsCache.deleteFile(filename, true);
                }
            }
        }

        private void notifyItemsNotRetrieved()
        {
            final IDataManager.ItemsListener itemsListener = mListener.get();
            if (itemsListener != null)
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items not retrieved");
                        itemsListener.itemsNotRetrieved();
                    }
                });
            }
        }

        private void notifyItemsRetrieved(final ItemsContainer itemsContainer)
        {
            final IDataManager.ItemsListener itemsListener = mListener.get();
            if (itemsListener != null)
            {
                // Filter content depending disable items gbsettings.
                List<GBItem> itemsFiltered = Settings.getSanitizedContentItemsFiltered(mSectionId, itemsContainer.items);
                itemsContainer.items.clear();
                itemsContainer.items.addAll(itemsFiltered);

                // Secondary sort for only map points
                if (!itemsContainer.items.isEmpty() && itemsContainer.items.get(0) instanceof GBMaps)
                {
                    List<GBItem> items = new ArrayList<>(itemsContainer.items);
                    if (!Settings.getGbsettingsSectionsLocalSortDisabled(mSectionId))
                    {
                        items = MapUtils.sortMapPointsByLocalDistance(items);
                    }

                    itemsContainer.items.clear();
                    itemsContainer.items.addAll(items);
                }

                // The subsection index is set so the listener can tell which subsection the items
                // belong to.
                itemsContainer.subsectionIndex = mSubsectionIndex;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GBLog.d(TAG, "Notify items retrieved");
                        itemsListener.itemsRetrieved(itemsContainer);
                    }
                });
            }
        }

        /**
         * Delete items from the cache disk using an array of item identifiers
         * @param listOfItemsId array that contains item identifiers
         */
        private void removeOldItemsFromCacheWithList(List<String> listOfItemsId)
        {
            ArrayList<String> fileToDelete = new ArrayList<>();
            for (String itemId : listOfItemsId)
            {
                // Get the GBItem from the itemId
                GBItem item = getItemByIdInCache(itemId);
                if (item==null)
                {
                    continue;
                }

                // Delete the big images and item from cache
                if (item.getType().equals("article"))
                {
                    GBArticle itemArticle = (GBArticle)item;
                    for (GBItemPhoto image : itemArticle.getImages())
                    {
                        if (image !=null)
                        {
                            fileToDelete.add(image.getUrl());
                            fileToDelete.add(image.getLargeUrl());
                        }
                    }
                    // Thumbnail and image getters may add null names. deleteItemsInCache skips
                    // them.
                    fileToDelete.add(itemArticle.getThumbnail());
                    fileToDelete.add(itemArticle.getLargeThumbnail());
                }
                else if (item.getType().equals("photo"))
                {
                    GBPhoto gbPhoto = (GBPhoto)item;
                    for (GBPhoto.GBPhotoImage image : gbPhoto.getImages())
                    {
                        if (image !=null)
                        {
                            fileToDelete.add(image.getUrl());
                        }
                    }
                }
                else if (item.getType().equals("sound"))
                {
                    GBSound gbSound = (GBSound)item;
                    for (GBItemPhoto image : gbSound.getImages())
                    {
                        if (image !=null)
                        {
                            fileToDelete.add(image.getUrl());
                            fileToDelete.add(image.getLargeUrl());
                        }
                    }
                    fileToDelete.add(gbSound.getThumbnail());
                }
                else if (item.getType().equals("video"))
                {
                    GBVideo gbVideo = (GBVideo)item;
                    fileToDelete.add(gbVideo.getThumbnail());
                    fileToDelete.add(gbVideo.getLargeThumbnail());
                    fileToDelete.add(gbVideo.getImage());
                }
                else if (item.getType().equals("user"))
                {
                    GBUser gbUser = (GBUser)item;
                    fileToDelete.add(gbUser.getUrlPhoto());
                }


                // The item's own cache file is deleted for every type, after its images.
                fileToDelete.add(itemsCache.getItemFileNameWithId(itemId));
            }

            GBLog.i(TAG, "number items to delete " + fileToDelete.size());
            // Delete these files from cache.
            deleteItemsInCache(fileToDelete);
        }

        /**
         * Request to get current items from user location
         */
        private void requestAPI() {
            GBLog.d(TAG, "after");

            // A location passed to the constructor takes precedence over the last location known
            // to the geoloc manager.
            final Location location = (mLocation != null) ? mLocation : GBGeolocManager.getInstance().getLastLocation();
            final String urlWithGeoloc;

            // The location is put into the URL only when there is no sorting name or the sorting
            // is "nearby". Any other sorting uses the URL as given.
            if (!Utils.isStringValid(mSortingName) || mSortingName.equals("nearby"))
            {
                urlWithGeoloc = GBContentSource.putGeolocInUrl(getUrl(), location);
            }
            else
            {
                urlWithGeoloc = getUrl();
            }

            // CLASSIC V3 logics
            GBThreadPoolExecutor.instance().execute(new DownloadRunnable(0, urlWithGeoloc) {
                @Override
                public void run()
                {
                    IHttpResultAdapter result;
                    // The JWT request is used only while the ClassicV3 module is active and its
                    // token is valid. Otherwise a plain GET is sent. Both use a 30 s timeout (30 *
                    // 1000 ms).
                    if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                    {
                        result = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(urlWithGeoloc, null, null, 30 * 1000, 0);
                    }
                    else
                    {
                        result = GBNetworkManager.instance().get(urlWithGeoloc, null, null, 30 * 1000);
                    }


                    // A non-2xx response ends here. The correspondence list and the cache are left
                    // unchanged.
                    if (!result.iIs2XX())
                    {
                        GBLog.e(TAG, "Items download went wrong, HTTP code " + result.iGetHttpCode());
                        notifyItemsNotRetrieved();
                        return;
                    }

                    // The correspondence file holds the item ids served by the previous response
                    // for this section, subsection index and sorting.
                    String correspondencyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                    List<String> savedIds = new ArrayList<>();

                    if (itemsCache.getFile(correspondencyFilename, false).exists()) {
                        savedIds = (List)itemsCache.getObject(correspondencyFilename);
                    }

                    // This copy of the previous response's ids is taken before savedIds may be
                    // replaced. It is compared with the new ids later to find items that are no
                    // longer served.
                    List<String> oldIds = new ArrayList<>();
                    // The saved object may be null; it is then treated as having no previous ids.
                    if (savedIds != null)
                    {
                        oldIds.addAll(savedIds);
                    }

                    try
                    {
                        JSONObject content;
                        try {
                            // A body that cannot be read is turned into a "ko" status. It then
                            // takes the not-retrieved path instead of throwing.
                            content = result.iGetBody();
                        } catch (Exception e) {
                            content = new JSONObject("{\"stat\" : \"ko\"}");
                        }

                        String stats = content.getString("stat");

                        // If the request is processed
                        if ("ok".equals(stats))
                        {
                            // Instantiate object
                            ItemsContainer itemsContainer = new ItemsContainer();
                            itemsContainer.isLoadMore = isRTLM;

                            // Parsing content
                            String resultsJsonKey;
                            boolean isUsersSection = false;
                            String currentUserId = null;
                            if (content.has("users"))
                            {
                                resultsJsonKey = "users";
                                isUsersSection = true;
                                currentUserId = GBAppUser.instance().getUserId();
                            }
                            else
                            {
                                resultsJsonKey = "items";
                            }

                            // Get items from JSON result
                            JSONArray itemsResult = null;
                            if (isUsersSection) {
                                itemsResult = content.getJSONArray(resultsJsonKey);
                            } else {
                                itemsResult = content.getJSONArray(resultsJsonKey);
                            }

                            // Save new ids list only if we are not in the load more
                            if (!isRTLM) {
                                savedIds = new ArrayList<>();
                            }

                            // loop over all elements of the current result
                            final List<GBItem> items = new LinkedList<>();
                            List<String> premiumItemsNotCached = new LinkedList<>();
                            for (int iIndex = 0; iIndex < itemsResult.length(); iIndex++)
                            {
                                // create item
                                GBItem item;
                                if (isUsersSection) {
                                    item = GBItemFactory.createUserItem(itemsResult.getJSONObject(iIndex));
                                } else {
                                    item = GBItemFactory.createItem(itemsResult.getJSONObject(iIndex));
                                }

                                // if the item is create
                                if ((item != null) && (!isUsersSection || !Utils.isStringValid(currentUserId) || !currentUserId.equalsIgnoreCase(item.getUnformattedId()) || Settings.getGbsettingsSectionsShowCurrentUser(mSectionId))) {
                                    // Ids repeated within this response, or already served on an
                                    // earlier page during a load-more, are neither returned nor
                                    // cached again.
                                    if (savedIds.contains(item.getId())) {
                                        continue;
                                    }

                                    // Add id in list of id for detect next item that are served
                                    savedIds.add(item.getId());

                                    // Add item to be returned
                                    items.add(item);


                                    // Save item in the DiskCache
                                    if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium())
                                    {
                                        ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().saveItemForSubscriptions(item);
                                    }
                                    else
                                    {
                                        itemsCache.saveGBItem(item);
                                    }

                                    // Item without full version the user has premium access to
                                    if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item))
                                    {
                                        premiumItemsNotCached.add(item.getUnformattedId());
                                    }
                                }
                            }

                            // Save correspondance list without modifying the json result order
                            if (saveCorrespondancyList)
                            {
                                itemsCache.saveObject(savedIds, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }

                            // Check if there are premium restricted items no more restricted and save them in cache. Display the next level content which is now visible
                            if (GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid() && !premiumItemsNotCached.isEmpty())
                            {
                                Map<String, List<String>> userSubscriptions = new HashMap<>();
                                userSubscriptions.put(mSectionId, premiumItemsNotCached);
                                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3ContentManager().getRestrictedItemsAggregateSync(userSubscriptions, new OnRetrieveFVItemsListener() {
                                    @Override
                                    public void notifyItemsRetrieved(Map<String, List<GBItem>> fvItems) {
                                        List<GBItem> finalFVItems = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getRestrictedFilteredList(items,fvItems.get(mSectionId));

                                        // The full-version items replace the list only when the
                                        // filtered list has exactly as many items. Otherwise the
                                        // items parsed above are kept. The replacement happens in
                                        // place on the same list the container holds.
                                        if (finalFVItems != null && finalFVItems.size() == items.size()) {
                                            items.clear();
                                            items.addAll(finalFVItems);
                                        }
                                    }
                                });
                            }

                            // Set items
                            itemsContainer.items = items;

                            // Parse next page if exist
                            if (content.has("next_page"))
                            {
                                // The lowercased value is used only for the "false"/"no" test. The
                                // URL itself is taken again from the JSON so its case is kept.
                                // When this page produced no items, nextPage is set to null so no
                                // further page is requested. When next_page is absent, the
                                // container's nextPage is left untouched.
                                String nextPage = content.getString("next_page").toLowerCase();
                                if (Utils.isStringNonNull(nextPage) && !nextPage.equals("false") && !nextPage.equals("no"))
                                {
                                    if (items.size() == 0)
                                    {
                                        nextPage = null;
                                    }
                                    else
                                    {
                                        if (GBApplication.isSandboxApp())
                                        {
                                            nextPage = Utils.addLocalParameterToQueryString(content.getString("next_page"));
                                        }
                                        else
                                        {
                                            nextPage = content.getString("next_page");
                                        }
                                    }
                                }
                                else
                                {
                                    nextPage = null;
                                }
                                itemsContainer.nextPage = nextPage;
                            }

                            // Let build pageInfos
                            try {
                                GBPageinfos infos = null;
                                // page_info is preferred over account_info. Either is cached under
                                // the same page-infos filename. A JSON error here is only logged,
                                // and the items are still returned.
                                if (content.has("page_info"))
                                {
                                    // Pages infos creation
                                    infos = GBPageInfosFactory.createItem(content.getJSONObject("page_info"));

                                    // Save infos in cache
                                    if (infos!=null)
                                    {   itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }

                                    // Set page infos in the container
                                    itemsContainer.infos = infos;
                                }
                                else if (content.has("account_info"))
                                {
                                    // Pages infos creation
                                    infos = GBPageInfosFactory.createItem(content.getJSONObject("account_info"));

                                    // Save infos in cache
                                    if (infos!=null)
                                    {   itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                                    }

                                    // Set page infos in the container
                                    itemsContainer.infos = infos;
                                }
                                else
                                {
                                    GBLog.i(TAG, "No page infos for these items");
                                }
                            }
                            catch (JSONException e)
                            {
                                GBLog.e(TAG, "Error retrieving page infos for these items", e);
                            }

                            // --
                            // Delete all old item which is in the cache
                            // --

                            // Setup log
                            GBLog.i(TAG, "Flush cache START");

                            // The cache is flushed only on a fresh load whose id list was saved,
                            // and only when both the new and the previous id lists are non-empty.
                            // For example, previous ids [a, b, c] and new ids [b, d] leave oldIds
                            // as [a, c], so the cached files of a and c are deleted.
                            if (!isRTLM && saveCorrespondancyList && savedIds.size() != 0 && oldIds.size() != 0)
                            {
                                for (String postId : savedIds)
                                {
                                    if (oldIds.contains(postId))
                                    {
                                        oldIds.remove(postId);
                                    }
                                }

                                // remove the items of the previous response that are no longer served
                                if (oldIds.size() != 0)
                                {
                                    removeOldItemsFromCacheWithList(oldIds);

                                }
                            }
                            GBLog.i(TAG, "Flush cache END");

                            // Return items
                            notifyItemsRetrieved(itemsContainer);
                        }
                        else
                        {
                            notifyItemsNotRetrieved();
                        }
                    }
                    catch (Exception e)
                    {
                        // Any parsing or cache error during the request ends as not retrieved.
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                    }
                }
            });
        }
    }
}
