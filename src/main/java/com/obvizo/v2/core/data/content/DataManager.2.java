package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.cache.ImageCacheManager;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.BlurImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import org.json.JSONObject;

/**
 * This class serves cached settings, items, pushes, plugin data and images. Its work is split
 * across several disk caches and an optional memory cache.
 */
public class DataManager implements IDataManager {

    private static final String TAG;
    private static IDataManager instance = null;
    private BitmapCache memCache = null;
    private DiskCache settingsCache;
    private ItemsDiskCache itemsCache;
    private DiskCache pushsCache;
    private ItemsDiskCache favoritesCache;
    private DiskCache pluginCache;
    private DiskCache geopushsCache;
    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();
        void onImageLoadedFailed();
    }
    public interface OnLoadItemImageBitmapListener {
        void onImageLoadFailed(String imageUrl);
        void onImageLoaded(String imageUrl, Bitmap bitmapImage);
    }

    @Override
    public JSONObject getGeopushs() {
        // A missing entry or invalid JSON returns null instead of throwing.
        try {
            return new JSONObject(geopushsCache.getText("geopushs"));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get geopushs");
            return null;
        }
    }

    @Override
    public String getHTML(String pluginFile) {
        return PluginFilesManager.getInstance().getHTML(pluginFile);
    }

    @Override
    public void getItemById(IDataManager.OneItemListener listener, String itemId, String sectionId,
            GBLinkContextBundle bundle) {
        getItem(itemId, sectionId, listener, null, bundle);
    }

    @Override
    public GBItem getItemByIdInCache(String itemId) {
        // Any exception while looking up the subscription or the cache is turned into null, the
        // same result as "not cached".
        try {
            // Items from the user's subscriptions take precedence over the items cache
            GBItem itemFromSubscriptionList;
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                itemFromSubscriptionList = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                        .getSubscriptionsManager().getItemFromSubscriptionList(itemId);
            } else {
                itemFromSubscriptionList = null;
            }
            return itemFromSubscriptionList == null ? itemsCache.getGBItemById(itemId) : itemFromSubscriptionList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getItemByUrl(IDataManager.OneItemListener listener, String url, GBLinkContextBundle bundle) {
        getItem(null, null, listener, url, bundle);
    }

    @Override
    public GBItem getItemFromCacheForDetails(String itemId) {
        boolean stringValid = Utils.isStringValid(itemId);
        GBItem item = null;
        // An invalid id skips every lookup and returns null.
        if (stringValid) {
            // Look in the subscriptions first, then the items cache, then the favorites
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                item = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                        .getSubscriptionsManager().getItemFromSubscriptionList(itemId);
            }
            if (item == null) {
                item = itemsCache.getGBItemById(itemId);
            }
            // Favorites are the last fallback, so an item cached in both places is served from the
            // items cache.
            return item == null ? favoritesCache.getGBItemById(itemId) : item;
        }
        GBLog.d(TAG, "getItemsFromCacheForDetails Problem");
        return null;
    }

    @Override
    public void getItemPhoto(String photoId, String photoUrl, IDataManager.ImageListener imageListener, int width,
            int height) {
        // The listener is held weakly so a pending download does not keep a screen alive. It is
        // checked again on the handler thread because it can be collected in between.
        WeakReference listener = new WeakReference<>(imageListener);
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread. The listener callback is then delivered on that
        // thread.
        Handler handler = new Handler();
        Runnable photoRunnable = new Runnable() {
            @Override
            public void run() {
                boolean savedOnDisk = false;
                // true when the photo is read from the image cache instead of the items cache
                boolean inImageCache = true;
                // Three outcomes are possible. A file in the items cache means the callback uses
                // that file's path. A hit in the image cache means the callback uses the image
                // cache's path. When neither is found the photo is downloaded into the items
                // cache.
                if (itemsCache.getFile(photoUrl, false).exists()) {
                    inImageCache = false;
                    savedOnDisk = true;
                } else if (ImageCacheManager.INSTANCE.getImageDataFromCache(photoUrl, width, height, false) == null) {
                    HttpResult result = GBNetworkManager.instance().get(photoUrl, null);
                    // A non-2xx response ends the task silently, and the listener is never called.
                    if (!result.is2XX()) {
                        GBLog.e(TAG, "Image download went wrong");
                        return;
                    }
                    savedOnDisk = saveImageWaitingDataStream(result.getDownloadStream(), photoUrl);
                    inImageCache = false;
                }
                // The callback fires only when the photo is on disk in one of the two caches. A
                // failed save reports nothing.
                if ((savedOnDisk || inImageCache) && listener.get() != null) {
                    // This is copied into a separate local because the inner Runnable reads it on
                    // the handler thread.
                    boolean finalExistsOnPreloadDisk = inImageCache;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener.get() != null) {
                                String bitmapAbsolutePath;
                                if (finalExistsOnPreloadDisk) {
                                    bitmapAbsolutePath = ImageCacheManager.INSTANCE.getImageDataFromCache(photoUrl,
                                            width, height, false).getMBitmapAbsolutePath();
                                } else {
                                    bitmapAbsolutePath = itemsCache.getFile(photoUrl, false).getAbsolutePath();
                                }
                                if (bitmapAbsolutePath != null) {
                                    ((IDataManager.ImageListener) listener.get())
                                            .imageRetrieved(photoId, bitmapAbsolutePath);
                                }
                            }
                        }
                    });
                }
            }
        };
        GBThreadPoolExecutor.instance().execute(photoRunnable);
    }

    @Override
    public void getItems(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex,
            boolean isNewRequest) {
        GBContentSource contentSource = ContentSourceUtils.INSTANCE.getContentSource(sectionId, subsectionIndex);
        String requestString = contentSource.getRequestString();
        GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectionIndex + " url = " + requestString);
        getItems(listener, requestString, sectionId, subsectionIndex, null, isNewRequest, false, true, false,
                contentSource.useGeoloc());
    }

    @Override
    public void getItems(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex,
            String extraInfoData, boolean isNewRequest, boolean isWithPhotos, boolean shouldCache,
            boolean shouldCheckSubscriptions, boolean useGeoloc) {
        // Geolocated sources take a separate path that does not use shouldCheckSubscriptions.
        if (useGeoloc) {
            getItemsByGeoloc(listener, url, sectionId, subsectionIndex, extraInfoData, isNewRequest, isWithPhotos,
                    shouldCache);
        } else {
            // Subscriptions are read on the calling thread, before the download is queued. They
            // are null unless the classic V3 user API is active.
            ArrayList subscriptions = GBApiUserHelper.INSTANCE.isClassicV3()
                    ? ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                    .getSubscriptionsManager().getUserSubscriptions() : null;
            GBThreadPoolExecutor.instance()
                    .execute(new ItemsDownloadRunnable(url, listener, sectionId, subsectionIndex, extraInfoData, 0,
                    isNewRequest, isWithPhotos, shouldCache, shouldCheckSubscriptions, subscriptions));
        }
    }

    @Override
    public String getItemsAbsoluteUrl(String fileName) {
        if (fileName != null) {
            return settingsCache.getFile(fileName, false).getAbsolutePath();
        }
        return null;
    }

    public void getItemsByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId,
            int subsectionIndex, String extraInfoData, boolean isNewRequest, boolean isWithPhotos,
            boolean shouldCache) {
        ArrayList subscriptions = GBApiUserHelper.INSTANCE.isClassicV3()
                ? ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                .getSubscriptionsManager().getUserSubscriptions() : null;
        GBThreadPoolExecutor.instance()
                .execute(new ItemsByGeolocDownloadRunnable(url, listener, sectionId, subsectionIndex, extraInfoData, 0,
                isNewRequest, isWithPhotos, shouldCache, subscriptions));
    }

    @Override
    public void getItemsByGeolocWithLocation(IDataManager.ItemsListener listener, String sectionId,
            int subsectionIndex, Location location) {
        String requestString = ContentSourceUtils.INSTANCE.getContentSource(sectionId, subsectionIndex)
                .getRequestString();
        GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectionIndex + " url = " + requestString);
        ArrayList subscriptions = GBApiUserHelper.INSTANCE.isClassicV3()
                ? ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                .getSubscriptionsManager().getUserSubscriptions() : null;
        GBThreadPoolExecutor.instance()
                .execute(new ItemsByGeolocDownloadRunnable(requestString, listener, sectionId, subsectionIndex, null,
                0, false, false, false, subscriptions, location));
    }

    @Override
    public List getItemsFromCacheForDetails(ArrayList idsList) {
        return getItemsInCacheWithIdsList(idsList);
    }

    @Override
    public String getKml(String fileName) {
        // Any read failure returns null.
        try {
            return settingsCache.getText(fileName);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public JsonNode getLanguage(String language) {
        // The cache key is the language plus "__json", for example "fr" becomes "fr__json". Any
        // read or parse failure returns null.
        String text = settingsCache.getText(language + "__json", false);
        try {
            return new ObjectMapper().readValue(text, JsonNode.class);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get languages");
            return null;
        }
    }

    @Override
    public String getPluginAbsoluteMediaPath(String mediaName) {
        String absolutePath = pluginCache.getFile(mediaName, false).getAbsolutePath();
        GBLog.d(TAG, "path of Plugin file = " + absolutePath);
        return absolutePath;
    }

    @Override
    public String getPluginDataRequest(String requestKey) {
        return pluginCache.getData(requestKey, true);
    }

    @Override
    public String getPluginsBasePathWithSectionId(String sectionId) {
        // The path has the form "/plugins/<sectionId>/", for example section "12" gives
        // "/plugins/12/".
        return settingsCache.getFile("/plugins/" + sectionId + "/", false, false).getAbsolutePath();
    }

    public GBPush getPushByIdInCache(String pushId) {
        // Pushes are stored under the id plus ".push", for example "42" becomes "42.push". A
        // missing or unreadable entry returns null.
        String pushKey = pushId + ".push";
        try {
            return (GBPush) pushsCache.getObject(pushKey);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void getPushs(IDataManager.PushsListener listener, String sectionId, int page, boolean isNewRequest,
            boolean shouldCache, boolean shouldCheckSubscriptions, boolean isRefresh) {
        String deviceToken = GBApplication.getAppContext()
                .getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, 0)
                .getString("deviceToken", "");
        // With no stored device token, no request is made and the listener is never called.
        if (!deviceToken.isEmpty()) {
            // The query is built with Uri.Builder, which encodes each parameter value. date_limit
            // is the user's creation value, sent as it is stored.
            String url = Uri.parse("https://api.obvizo.net/pushapi/history/").buildUpon()
                    .appendQueryParameter("webzine_id", Settings.getWebzineid())
                    .appendQueryParameter("token", deviceToken)
                    .appendQueryParameter("page", String.valueOf(page))
                    .appendQueryParameter("count",
                    String.valueOf(Settings.getGbsettingsSectionsPushhistoryPushnotificationscount(sectionId)))
                    .appendQueryParameter("user_id", GBAppUser.instance().getUserId())
                    .appendQueryParameter("date_limit", GBAppUser.instance().getCreatedAt()).build().toString();
            GBThreadPoolExecutor.instance().execute(new PushDownloadRunnable(url, page, listener, sectionId, 0,
                    shouldCache, isNewRequest, shouldCheckSubscriptions, isRefresh));
        }
    }

    @Override
    public String getRootScratchBaseUrl() {
        return "file://" + settingsCache.getFile("/scratch/", false, false).getAbsolutePath();
    }

    @Override
    public JsonNode getSettings() {
        // A missing or malformed settings file yields null, not an empty node.
        String text = settingsCache.getText("settings_json");
        try {
            return new ObjectMapper().readValue(text, JsonNode.class);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public Bitmap getSettingsBitmap(String url) {
        // -1, -1 passes no explicit size to the loader.
        return getSettingsBitmap(url, -1, -1);
    }

    @Override
    public Bitmap getSettingsBitmap(String url, int width, int height) {
        return GBImageLoader.Companion.init().loadBitmap(url, GBImageLoader.BitmapOriginType.SETTINGS, width, height);
    }

    @Override
    public Drawable getSettingsDrawable(String url) {
        return getSettingsDrawable(url, -1, -1);
    }

    @Override
    public Drawable getSettingsDrawable(String url, int width, int height) {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmap(url, width, height));
    }

    @Override
    public Drawable getSettingsDrawableWithBlur(Context context, String url, int blurRadius, double value1,
            double value2, double value3, double value4) {
        return getSettingsDrawableWithBlur(context, url, -1, -1, blurRadius, value1, value2, value3, value4);
    }

    @Override
    public Bitmap getSettingsIcon(GBIcon icon) {
        return getSettingsIcon(icon, -1, -1);
    }

    public Bitmap getSettingsIcon(GBIcon icon, int width, int height) {
        GBSettingsIcon gbSettingsIcon = Settings.getGBSettingsIcon(icon.getIconKey());
        Bitmap settingsBitmap = getSettingsBitmap(gbSettingsIcon.getPngUrl(), width, height);
        // A colored icon is returned untouched, and an uncolored one is tinted with the icon's
        // color. A null bitmap stays null.
        return settingsBitmap != null && !gbSettingsIcon.isColored()
                ? UiUtils.createColoredBitmap(settingsBitmap, icon.getColor()) : settingsBitmap;
    }

    @Override
    public long getSettingsTimestamp() {
        // The result is -1 when the timestamp is missing or is not a valid long.
        // setSettingsTimestamp writes it as plain decimal text, for example 1500 becomes "1500".
        long timestamp = -1L;
        try {
            String text = settingsCache.getText("settings_timestamp");
            if (text != null) {
                timestamp = Long.parseLong(text);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "Fail to get settings timestamp from file", e);
        }
        return timestamp;
    }

    @Override
    public String getStringFromResources(int resId) {
        try {
            return Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(resId));
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get static file", e);
            return null;
        }
    }

    @Override
    public Typeface getTypeface(String fontName) {
        try {
            // A missing or unreadable font file falls back to Typeface.DEFAULT, so this never
            // returns null.
            return Typeface.createFromFile(settingsCache.getFile(fontName, false).getAbsolutePath());
        } catch (Exception e) {
            GBLog.w(TAG, "Typeface impossible to get " + fontName);
            return Typeface.DEFAULT;
        }
    }

    @Override
    public void getUser(String userId, IDataManager.OneItemListener listener, GBLinkContextBundle bundle) {
        GBThreadPoolExecutor.instance()
                .execute(new OneUserDownloadRunnable(GBApiUserClassicRequestUtils.getUserByIdUrl(userId), listener,
                bundle));
    }

    @Override
    public void init(IDataManager.InitListener listener) {
        // The task is started with no parameters. All of its input comes from the listener and the
        // application assets.
        new LaunchAsyncTask(listener).execute(new Void[0]);
    }

    @Override
    public boolean isFavorite(GBItem item) {
        GBLog.d(TAG, "Is favorite ? " + getFavoritesIds().containsKey(item.getId()));
        return getFavoritesIds().containsKey(item.getId());
    }

    @Override
    public void loadItemImage(String url, ImageView view, Bitmap defaultBitmap) {
        // Defaults are fade on, cache on, blur off, resize on and no listener.
        loadItemImage(url, view, defaultBitmap, true, true, false);
    }

    @Override
    public void loadItemImage(String url, ImageView view, Bitmap defaultBitmap, boolean withFade, boolean useCache,
            boolean withBlur) {
        loadItemImage(url, view, defaultBitmap, withFade, useCache, withBlur, null);
    }

    @Override
    public void loadItemImage(String url, ImageView view, Bitmap defaultBitmap, boolean withFade, boolean useCache,
            boolean withBlur, OnLoadItemImageListener listener) {
        loadItemImage(url, view, defaultBitmap, withFade, useCache, withBlur, true, listener);
    }

    @Override
    public void loadItemImage(String url, ImageView view, Bitmap defaultBitmap, boolean withFade, boolean useCache,
            boolean withBlur, boolean resize, OnLoadItemImageListener onLoadItemImageListener) {
        // Plugins are added in the order fade then blur.
        GBImageLoader loader = GBImageLoader.Companion.init().url(url).displayInto(view);
        if (useCache) {
            loader.useCache();
        }
        if (!resize) {
            loader.noResize();
        }
        loader.defaultBitmap(defaultBitmap);
        if (withFade) {
            loader.addImagePlugin(new FadeDisplayImagePlugin());
        }
        if (withBlur) {
            loader.addImagePlugin(new BlurImagePlugin());
        }
        // Only success and failure are forwarded to the caller. The start event is ignored.
        loader.listener(new ImageFileListener() {
            @Override
            public void onImageFileLoadFailed(GBImageResponse response) {
                if (onLoadItemImageListener != null) {
                    onLoadItemImageListener.onImageLoadedFailed();
                }
            }

            @Override
            public void onImageFileLoadStarted() {}

            @Override
            public void onImageFileLoadSuccess(GBImageResponse response) {
                if (onLoadItemImageListener != null) {
                    onLoadItemImageListener.onImageLoadedSuccess();
                }
            }
        });
        loader.loadImage();
    }

    @Override
    public void loadItemImageBitmap(String url, OnLoadItemImageBitmapListener listener) {
        // With a null listener this method does nothing and starts no download.
        if (listener != null) {
            // A null url, the text "null" in any letter case, or an empty string all fail at once,
            // synchronously, on the calling thread.
            if (url != null && !"null".equalsIgnoreCase(url) && !"".equals(url)) {
                Bitmap bitmapFromMemCache;
                // memCache can be null, and then every request goes to the download path.
                if (memCache != null) {
                    bitmapFromMemCache = memCache.getBitmapFromMemCache(url, -1, -1);
                } else {
                    bitmapFromMemCache = null;
                }
                // A memory-cache hit is delivered synchronously on the calling thread. A miss is
                // delivered later from the executor thread, so callers must handle both threading
                // cases.
                if (bitmapFromMemCache != null) {
                    listener.onImageLoaded(url, bitmapFromMemCache);
                } else {
                    ImageDownloadRunnable runnable = new ImageDownloadRunnable(url, true, listener);
                    // The runnable is wrapped in a FutureTask with a null result, so it completes
                    // with no return value.
                    FutureTask task = new FutureTask<>(runnable, null);
                    GBThreadPoolExecutor.instance().execute(task);
                }
            } else {
                listener.onImageLoadFailed(url);
            }
        }
    }

    @Override
    public void loadProfilePushSettings(IDataManager.PushSettingsCallback callback) {
        GBThreadPoolExecutor.instance().execute(new PushSettingsDownloadRunnable(callback));
    }

    @Override
    public void saveItemsIntoCache(List items) {
        if (items != null) {
            // This strips every null entry from the caller's own list, so the list passed in is
            // modified.
            items.removeAll(Collections.singleton(null));
            for (GBItem item : (List<GBItem>) items) {
                itemsCache.saveGBItem(item);
            }
        }
    }

    @Override
    public void savePluginDataMedia(InputStream stream, String mediaName) {
        pluginCache.saveDataStream(stream, mediaName);
    }

    @Override
    public void savePluginDataRequest(String data, String requestKey) {
        pluginCache.saveText(data, requestKey);
    }

    public void saveSettings(JsonNode node) {
        settingsCache.saveText(node.toString(), "settings_json");
    }

    @Override
    public void searchUsers(IDataManager.ItemsListener listener, String sectionId, int subsectionIndex,
            boolean isNewRequest, Map pageVariables) {
        String searchUrl = Settings.getGbsettingsSectionsSearchurl(sectionId);
        GBLog.d(TAG, "Section " + sectionId + " subsection " + subsectionIndex + " url = " + searchUrl);
        searchUsers(listener, searchUrl, sectionId, subsectionIndex, null, isNewRequest, false, true, false,
                pageVariables);
    }

    @Override
    public void searchUsers(IDataManager.ItemsListener listener, String url, String sectionId, int subsectionIndex,
            String tag, boolean isNewRequest, boolean isWithPhotos, boolean shouldCache,
            boolean shouldCheckSubscriptions, Map pageVariables) {
        GBThreadPoolExecutor.instance()
                .execute(new UsersDownloadRunnable(url, listener, sectionId, subsectionIndex, tag, 0, isNewRequest,
                isWithPhotos, shouldCache, shouldCheckSubscriptions, pageVariables));
    }

    @Override
    public void searchUsersByGeoloc(IDataManager.ItemsListener listener, String url, String sectionId,
            int subsectionIndex, String tag, boolean isNewRequest, boolean isWithPhotos, boolean shouldCache,
            Map pageVariables) {
        GBThreadPoolExecutor.instance()
                .execute(new UsersByGeolocDownloadRunnable(url, listener, sectionId, subsectionIndex, tag, 0,
                isNewRequest, isWithPhotos, shouldCache, pageVariables));
    }

    @Override
    public boolean setSettingsTimestamp(long timestamp) {
        GBLog.d(TAG, "New timestamp " + timestamp);
        return settingsCache.saveText(String.valueOf(timestamp), "settings_timestamp");
    }

    /**
     * This task runs the launch initialisation off the main thread for init(). The init listener
     * is held weakly so the task does not keep it alive.
     */
    private class LaunchAsyncTask extends AsyncTask {

        private boolean initSettingsOk = false;
        private boolean initLanguagesOk = false;
        private WeakReference listener = null;

        public LaunchAsyncTask(IDataManager.InitListener init_listener) {
            listener = new WeakReference<>(init_listener);
        }

        /**
         * Entries are copied one at a time. The first failure stops the loop and returns false,
         * and entries already saved stay in the cache. An empty folder copies nothing and returns
         * true.
         */
        private boolean copyContentAssetFolderInCache(String currentPreloadedDir) {
            AssetManager assetManager = GBApplication.getAppAssetManager();
            String[] listOfPreloadedContent = null;
            try {
                listOfPreloadedContent = assetManager.list(currentPreloadedDir);
                for (String contentName : listOfPreloadedContent) {

                    JSONObject item = retrieveContentJsonObject(assetManager, currentPreloadedDir + "/" + contentName);
                    createAndSavePreloadedObjects(item, contentName);
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Failed to copy asset folder "+currentPreloadedDir, e);
                return false;
            }
            return true;
        }

        /**
         * Any failure is logged and swallowed, so the caller cannot tell whether the sound was
         * copied.
         */
        private void copyPreloadedSoundToCache(AssetManager assetManager, String preloadedAssetPath, String preloadedSoundCachePath) {

            try {
                InputStream in = assetManager.open(preloadedAssetPath);
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(in, preloadedSoundCachePath, false);
            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

    }

}
