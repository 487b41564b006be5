package com.obvizo.v2.core.data.content;

import android.os.Handler;
import android.os.Looper;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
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

    private static final String TAG;
    private static IDataManager instance;

    private ItemsDiskCache itemsCache;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Downloads a page of items or users for a section, caches each item, keeps the ordered id
     * list per section, subsection and sorting, and reports to the listener on the main thread.
     */
    private class UsersDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference mListener;

        private String mSectionId;
        private int mSubsectionIndex;
        private boolean useExtendedTimeout;
        private Map<String, String> mParams;

        private String mSortingName;

        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useCache;

        public UsersDownloadRunnable(String pUrl, ItemsListener pListener, String pSectionId, int pSubsectionIndex, String pSortingName, int pPriority, boolean useCache,
                                     boolean pIsRTLM, boolean pSaveCorrespondancyList, boolean pUseExtendedTimeout, Map<String, String> pParams) {
            super(pPriority, pUrl);
            // Held weakly so that a pending download does not keep the listener alive. If it has
            // been collected, no callback is made.
            mListener = new WeakReference<>(pListener);
            mSectionId = pSectionId;
            mSubsectionIndex = pSubsectionIndex;
            mSortingName = pSortingName;
            this.useCache = useCache;
            isRTLM = pIsRTLM;
            saveCorrespondancyList = pSaveCorrespondancyList;
            useExtendedTimeout = pUseExtendedTimeout;
            mParams = pParams;
        }

        @Override
        public void run() {

            // With no valid URL the listener is never notified.
            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

            // When cache is on and holds items for this section, subsection and sorting, the
            // listener gets them first and may then receive itemsRetrieved a second time with the
            // network result.
            if (useCache) {
                ItemsContainer cacheContainer = new ItemsContainer();
                cacheContainer.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName);
                cacheContainer.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);
                if (cacheContainer.items != null && !cacheContainer.items.isEmpty()) {
                    GBLog.d(TAG, cacheContainer.items.size() + " items retrieved from cache");
                    cacheContainer.isLoadMore = isRTLM;
                    notifyItemsRetrieved(cacheContainer);
                }
            }

            GBLog.d(TAG, "Refreshing items");
            // Only the extended case passes an explicit 10000, otherwise -1 is handed to the
            // network manager.
            int timeout = 10000;

            if (!useExtendedTimeout) {
                timeout = -1;
            }

            HttpResult result = GBNetworkManager.instance().post(getUrl(), mParams, timeout);
            // A failed request leaves the cache and the saved id list untouched.
            if (!result.is2XX()) {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
                return;
            }

            JSONObject json;
            String correspondancyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
            List<String> correspondancyList;
            List<String> oldCorrespondancyList;
            // A missing id file counts as an empty list, so the first refresh flushes nothing.
            if (!itemsCache.getFile(correspondancyFilename, false).exists()) {
                correspondancyList = new ArrayList<>();
            } else {
                correspondancyList = (List<String>) itemsCache.getObject(correspondancyFilename);
            }

            // Copy the previous ids before a refresh replaces correspondancyList, so the flush
            // below can tell which items dropped out.
            oldCorrespondancyList = new ArrayList<>(correspondancyList.size());
            oldCorrespondancyList.addAll(correspondancyList);

            try {
                String strJSON = Utils.getTextFromStream(result.getDownloadStream());
                json = new JSONObject(strJSON);
            } catch (Exception e) {
                // An unreadable body becomes a "ko" status, so it takes the same
                // notifyItemsNotRetrieved path as a server-side "ko".
                try {
                    // error getting the itemlists, we create an error json to continue
                    String ko = "{\"stat\" : \"ko\"}";
                    json = new JSONObject(ko);
                } catch (Exception ex) {
                    GBLog.e(TAG, "Problem downloading items", ex);
                    notifyItemsNotRetrieved();
                    return;
                }
            }

            try {
                String status = json.getString("stat");
                if ("ok".equals(status)) {
                    ItemsContainer container = new ItemsContainer();

                    // A load more is flagged to the listener so that it appends rather than
                    // replaces.
                    container.isLoadMore = isRTLM;
                    boolean isUsers = false;
                    JSONArray array;
                    String currentUserId = null;
                    // A "users" array takes precedence over "items" and switches to user item
                    // parsing.
                    if (json.has("users")) {
                        isUsers = true;
                        array = json.getJSONArray("users");
                        currentUserId = GBAppUser.instance().getUserId();
                    } else {
                        array = json.getJSONArray("items");
                    }

                    List<GBItem> itemlst = new LinkedList<>();

                    // a refresh starts a new list, a load more appends to the cached one
                    if (!isRTLM) {
                        correspondancyList = new ArrayList<>();
                    }

                    for (int i = 0; i < array.length(); i++) {
                        GBItem item;

                        if (isUsers) {
                            item = GBItemFactory.createUserItem(array.getJSONObject(i));
                        } else {
                            item = GBItemFactory.createItem(array.getJSONObject(i));
                        }
                        // Every non-null item is kept, except in a users list, where the entry
                        // whose id matches the logged-in user, ignoring case, is dropped unless
                        // the section setting shows the current user.
                        if (item != null && (!isUsers || !Utils.isStringValid(currentUserId) || !currentUserId.equalsIgnoreCase(item.getUnformattedId())
                                || (Settings.getGbsettingsSectionsShowCurrentUser(mSectionId)))
                                ) {
                            correspondancyList.add(item.getId());
                            itemlst.add(item);

                            //save the item in the cache
                            itemsCache.saveGBItem(item);
                        }
                    }

                    // When the list is not saved, the stale-item flush below is skipped as well.
                    if (saveCorrespondancyList) {
                        //item ids saved in place.
                        itemsCache.saveObject(correspondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                    }

                    container.items = itemlst;

                    if (json.has("next_page")) {
                        String nextPage = json.getString("next_page").toLowerCase();
                        // The next page is kept only when it is non-empty, is not "false" or "no"
                        // in any case, and this page kept at least one item. The value stored is
                        // the original string, not the lowercased one.
                        if (Utils.isStringNonNull(nextPage) && !nextPage.equals("false") && !nextPage.equals("no") && itemlst.size() != 0) {
                            if (GBApplication.isSandboxApp()) {
                                container.nextPage = Utils.addLocalParameterToQueryString(json.getString("next_page"));
                            } else {
                                container.nextPage = json.getString("next_page");
                            }
                        }
                    }

                    try {
                        GBPageinfos infos = null;
                        // page_info wins over account_info. A JSONException here is only logged,
                        // and the items are still delivered with null infos.
                        if (json.has("page_info")) {
                            infos = (GBPageinfos) GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                            if (infos != null) {
                                itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }
                            container.infos = infos;
                        } else if (json.has("account_info")) {
                            infos = (GBPageinfos) GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
                            if (infos != null) {
                                itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }
                            container.infos = infos;
                        } else {
                            GBLog.i(TAG, "No page infos for these items");
                        }
                    } catch (JSONException e) {
                        GBLog.e(TAG, "Error retrieving page infos for these items", e);
                    }


                    GBLog.i(TAG, "Flush cache START");
                    // on a refresh, remove from the cache the items that are no longer listed
                    if (!isRTLM && saveCorrespondancyList && correspondancyList.size() != 0 && oldCorrespondancyList.size() != 0) {
                        for (String itemId : correspondancyList) {
                            // Removes the first matching entry only, so a duplicated id in the old
                            // list leaves a copy to be deleted.
                            if (oldCorrespondancyList.contains(itemId)) {
                                oldCorrespondancyList.remove(itemId);
                            }
                        }

                        if (oldCorrespondancyList.size() != 0) {
                            removeOldItemsFromCacheWithList(oldCorrespondancyList);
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
        }

        /**
         * Callbacks are posted to the main looper, so listeners always run on the UI thread.
         */
        private void notifyItemsRetrieved(final ItemsContainer container) {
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

        /**
         * Collects image and thumbnail files by item type, plus the item's serialized file. An id
         * whose item is no longer in the cache is skipped entirely.
         */
        private void removeOldItemsFromCacheWithList(List<String> oldCorrespondancyList) {
            ArrayList<String> filenames = new ArrayList<>();

            for (String itemId : oldCorrespondancyList) {
                GBItem item = getItemByIdInCache(itemId);
                if (item != null) {
                    String thumbnail;
                    if (item.getType().equals("article")) {
                        GBArticle itemArticle = (GBArticle) item;
                        for (GBItemPhoto photo : itemArticle.getImages()) {
                            if (photo != null) {
                                filenames.add(photo.getUrl());
                                filenames.add(photo.getLargeUrl());
                            }
                        }

                        thumbnail = itemArticle.getThumbnail();
                        filenames.add(thumbnail);

                        thumbnail = itemArticle.getLargeThumbnail();
                        filenames.add(thumbnail);
                    } else if (item.getType().equals("photo")) {
                        GBPhoto itemPhoto = (GBPhoto) item;
                        for (GBPhoto.GBPhotoImage image : itemPhoto.getImages()) {
                            if (image != null) {
                                filenames.add(image.getUrl());
                            }
                        }
                    } else if (item.getType().equals("sound")) {
                        GBSound itemSound = (GBSound) item;

                        for (GBItemPhoto photo : itemSound.getImages()) {
                            if (photo != null) {
                                filenames.add(photo.getUrl());
                                filenames.add(photo.getLargeUrl());
                            }
                        }

                        thumbnail = itemSound.getThumbnail();
                        filenames.add(thumbnail);
                    } else if (item.getType().equals("video")) {
                        GBVideo itemVideo = (GBVideo) item;

                        thumbnail = itemVideo.getThumbnail();
                        filenames.add(thumbnail);

                        thumbnail = itemVideo.getLargeThumbnail();
                        filenames.add(thumbnail);

                        thumbnail = itemVideo.getImage();
                        filenames.add(thumbnail);

                    }
                    //Delete item detail serialized
                    String itemFileNameInCache = itemsCache.getItemFileNameWithId(itemId);
                    filenames.add(itemFileNameInCache);
                }
            }

            //Delete old items from cache
            GBLog.i(TAG, "number items to delete " + filenames.size());
            deleteItemsInCache(filenames);
        }

        /**
         * Null filenames are skipped.
         */
        private void deleteItemsInCache(ArrayList<String> filenames) {
            for (String filename : filenames) {
                if (filename != null) {
                    itemsCache.deleteFile(filename, true);
                }
            }
        }
    }

}
