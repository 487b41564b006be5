package com.obvizo.v2.core.data.content;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.BitmapCache;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.DownloadRunnable;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.GBThreadPoolExecutor;
import com.obvizo.v2.core.common.utils.ImageResizer;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.Blur;
import com.obvizo.v2.core.data.links.GBLinkContextBundle;
import com.obvizo.v2.core.data.models.GBPush;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBPageinfos;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.TransitionDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.View;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.utils.ContentSourceUtils;
import com.obvizo.v2.core.common.utils.GBContentSource;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.common.utils.network.IHttpResultAdapter;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.downloads.GBDownloadManager;
import com.obvizo.v2.core.data.geoloc.GBGeolocManager;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.ImageFileListener;
import com.obvizo.v2.core.data.images.cache.ImageCacheManager;
import com.obvizo.v2.core.data.images.models.GBImageResponse;
import com.obvizo.v2.core.data.images.plugins.BlurImagePlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsIconsPlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.images.plugins.FadeDisplayImagePlugin;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.GBIcon;
import com.obvizo.v2.core.data.models.GBPushSetting;
import com.obvizo.v2.core.data.models.content.GBArticle;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.models.content.GBItemPhoto;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.data.models.content.GBPageInfosFactory;
import com.obvizo.v2.core.data.models.content.GBPhoto;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBUser;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.data.models.settings.GBSettingsIcon;
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.maps.utils.MapUtils;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiClassicUserManager;
import com.obvizo.v2.core.users.data.GBApiUserClassicRequestUtils;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.AbsBaseModuleManager;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.IBridgeForCommerceWidgetsAndModules;
import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    /**
     * Handler bound to the main looper; every notify method of the runnables posts through it, so
     * listeners receive their results on the UI thread even though downloads and parsing run on
     * pool threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Monitor for mPauseWork: ImageDownloadRunnable.setImageBitmap waits on it in a loop while the
     * flag is true, so code that clears the flag must notify this object under the same lock for
     * waiting threads to resume.
     */
    private final Object mPauseWorkLock = new Object();
    /**
     * Held by an image runnable while it posts its view update to mHandler, so posting steps of
     * different image runnables do not overlap.
     */
    private final Object mUpdateUiLock = new Object();
	/**
	 * While true, image runnables block before touching their view; it is read under
	 * mPauseWorkLock.
	 */
	protected boolean mPauseWork = false;

    /**
     * In-memory bitmap cache sized in the constructor. Keys are image URLs, resource strings or
     * derived names such as a URL followed by blur or a settings key with its blur region, each
     * stored together with the requested width and height.
     */
    private BitmapCache memCache = null;

    /**
     * Progress counter for a settings update: processSettings resets it to zero, and the font,
     * controller, GeoJSON and KML loops and the plugin callbacks add to it before reporting
     * current out of the precomputed total.
     */
    private int currentDownloadIndex = 0;

    //Cache disk for items and article content
    private ItemsDiskCache itemsCache;
    /**
     * Favorites sit in their own ItemsDiskCache, so emptying the items cache during refresh
     * pruning or migration leaves saved favorites and their items intact.
     */
    private ItemsDiskCache favoritesCache;
    /**
     * Holds the settings JSON, the settings and language timestamps, the app version marker,
     * fonts, controller, GeoJSON and KML files, language JSON files and the plugins and scratch
     * folders.
     */
    private DiskCache settingsCache;
    /**
     * Plugin media and cached plugin request responses; clearPluginCache wipes it together with a
     * shared-preferences file.
     */
    private DiskCache pluginCache;
    /**
     * Stores the raw geopush list under the key geopushs and an active-geofence list under
     * activeGeofences.
     */
    private DiskCache geopushsCache;
    /**
     * Stores each push as its id followed by .push and, per section, page and user, a
     * correspondancy list of push ids.
     */
    private DiskCache pushsCache;

    /**
     * Callback for getFavoritesFromNetwork, run once the last pending favorite request has
     * answered, or at once when there are no favorites.
     */
    public interface FavoritesDownloadListener {
        void onDownloadFinished();
    }

    private static final String TAG = "DataManager";

    /**
     * Private so the only way in is instance(). The memory cache gets 20% of its budget, and each
     * disk cache directory name carries GBApplication's sandbox prefix followed by the cache's own
     * name.
     */
    private DataManager() {
        final BitmapCache.ImageCacheParams cacheParams;
        cacheParams = new BitmapCache.ImageCacheParams();
        cacheParams.setMemCacheSizePercent(0.2f);
        memCache = new BitmapCache(cacheParams);

        // Init des caches de pages, settings et items
        itemsCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "items");
        favoritesCache = new ItemsDiskCache(GBApplication.getSandboxDirPrefix() + "favorites");
        settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");
        pluginCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "plugins");
        geopushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopushs");
        pushsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "pushs");
    }

    private static IDataManager instance;

    /**
     * Lazily creates the single instance; synchronized so that two threads calling at once cannot
     * build two managers with separate in-memory caches over the same directories.
     */
    public static synchronized IDataManager instance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    /**
     * Builds the name of the id-list file for one section view. With index -1 and a section that
     * has exactly one subsection, index 0 is used, so both requests share one file. Example:
     * section 12, index -1, one subsection titled News, userId u5 gives
     * section_12_News_u5.correspondancy; when the title lookup yields null the name drops to
     * section_12 plus the user part.
     */
    private String getCorrespondancyFilename(String sectionId, int subSectionIndex, String userId) {
        if (subSectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1)
            subSectionIndex = 0;
        String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionIndex);
        String suffix = "section_" + sectionId + "_" + subsectionTitle;

        if (subsectionTitle == null)
            suffix = "section_" + sectionId;

        if (Utils.isStringValid(userId))
            suffix += "_" + userId;
        String filename = suffix + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    /**
     * Push lists are keyed by section, page number and user id with no title lookup or index
     * rewrite; the user id is concatenated as is, so section 3, page 2 and a null user give
     * section_3_2_null.correspondancy.
     */
    private String getCorrespondancyFilenameForPushs(String sectionId, int subSectionIndex, String userId) {
        String filename = "section_" + sectionId + "_" + subSectionIndex + "_" + userId + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    /**
     * Same naming rule as getCorrespondancyFilename but ending in .pageinfo, so for the same
     * section, index and user both files share one prefix in the items cache.
     */
    private String getPageInfosFilename(String sectionId, int subSectionIndex, String userId) {
        if (subSectionIndex == -1 && Settings.getGbsettingsSectionsSubsectionsCount(sectionId) == 1)
            subSectionIndex = 0;
        String subsectionTitle = Settings.getGbsettingsSectionsSubsectionsTitle(sectionId, subSectionIndex);
        String suffix = "section_" + sectionId + "_" + subsectionTitle;

        if (subsectionTitle == null)
            suffix = "section_" + sectionId;

        if (Utils.isStringValid(userId))
            suffix += "_" + userId;
        String filename = suffix + ".pageinfo";
        GBLog.d(TAG, "Pageinfos name is " + filename);
        return filename;
    }

    /**
     * Returns null when no page-info file exists for this view; otherwise the object saved by a
     * previous list download.
     */
    private GBPageinfos getPageinfosInCache(final String sectionId, int subsectionIndex, final String userId) {
        String pageInfosFilename = getPageInfosFilename(sectionId, subsectionIndex, userId);
        boolean pageInfosFileExists = itemsCache.getFile(pageInfosFilename, false).exists();
        if (!pageInfosFileExists) {
            GBLog.d(TAG, "No page infos for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }
        return (GBPageinfos) itemsCache.getObject(pageInfosFilename);
    }

    /**
     * Reads the saved update time for one language; processLanguages passes the language code in
     * the parameter named md5. Missing or unparsable text yields -1, which is below any
     * non-negative server timestamp and so makes processLanguages download the pack.
     */
    private long getLanguagesTimestamp(String md5) {
        long timestamp = -1;
        try {
            String text = settingsCache.getText(md5 + "_timestamp", false);
            if (text != null)
                timestamp = Long.parseLong(text);
        } catch (Exception e) {
            GBLog.w(TAG, "Fail to get settings timestamp from file");
        }
        return timestamp;
    }

    /**
     * Maps the section type from settings to the item type string used by the content models; any
     * type not listed in the switch gives null.
     */
    public static String getTypeStringOfItemFromCache(String sectionId) {
        String typeModule = null;
        switch (Settings.getGbsettingsSectionsType(sectionId)) {
            case ARTICLE:
                typeModule = "article";
                break;
            case VIDEO:
                typeModule = "video";
                break;
            case SOUND:
                typeModule = "sound";
                break;
            case MAPS_DISTANT:
                typeModule = "maps";
                break;
            case TWITTER:
                typeModule = "twitter";
                break;
            case PHOTO:
                typeModule = "photo";
                break;
            case EVENT:
                typeModule = "event";
                break;
            default:
                break;
        }
        return typeModule;
    }

    /**
     * On API 24 and above the drawable is built directly with VectorDrawableCompat from the app
     * resources; below that AppCompatResources resolves it through the app context.
     */
    public static Drawable getVectorDrawableFromResource(int resId) {
        if (Utils.hasNougat_API24()) {
            return VectorDrawableCompat.create(GBApplication.getAppResources(), resId, null);
        }
        return AppCompatResources.getDrawable(GBApplication.getAppContext(), resId);
    }

    private static DownloadRunnable getRunnable(ImageView imageView) {
        if (imageView != null) {
            imageView.getDrawable();
        }
        return null;
    }

    /**
     * Copies the whole stream into memory first and then writes that buffer to the items cache
     * under key, so the cache write starts only after the network read has finished. Returns the
     * cache's write result, or false when copying throws.
     */
    private boolean saveImageWaitingDataStream(InputStream is, String key) {
        boolean writeSuccess = false;

        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

        try {
            IOUtils.copy(is, outBuffer);

            InputStream inBuffer = new ByteArrayInputStream(outBuffer.toByteArray());
            writeSuccess = itemsCache.saveDataStream(inBuffer, key);

            outBuffer.flush();
            outBuffer.close();
        } catch (Exception e) {
            GBLog.e(TAG, "could not copy image");
        }

        return writeSuccess;
    }

    /**
     * Uses the settings image named by default_image when the name is valid, otherwise a flat
     * drawable of defaultColor.
     */
    public static Drawable getDefaultDrawable(String default_image, int defaultColor) {
        Drawable drawable;

        if (Utils.isStringValid(default_image)) {
            Bitmap bitmap = instance().getSettingsBitmap(default_image);
            drawable = new BitmapDrawable(GBApplication
                    .getAppResources(), bitmap);
        } else {
            drawable = new ColorDrawable(defaultColor);
        }

        return drawable;
    }

    /**
     * Crops the settings image to left, top, width, height only when the bitmap covers that
     * rectangle. Example: a 100x80 bitmap with left 10, top 0, width 90, height 80 passes (10 + 90
     * <= 100, 0 + 80 <= 80) and is cropped, while width 95 falls back to the whole image. A null
     * name gives a flat colour.
     */
    public static Drawable getDefaultDrawableRecized(String default_image, int defaultColor, int left, int top, int width, int height) {
        Drawable drawable;

        if (default_image != null) {
            Bitmap bitmap = instance().getSettingsBitmap(default_image);
            if (bitmap != null && bitmap.getHeight() >= top + height && bitmap.getWidth() >= left + width) {
                Bitmap background = Bitmap.createBitmap(bitmap, left, top, width, height);
                drawable = new BitmapDrawable(GBApplication.getAppResources(), background);
            } else {
                drawable = new BitmapDrawable(GBApplication
                        .getAppResources(), instance().getSettingsBitmap(default_image));
            }
        } else {
            drawable = new ColorDrawable(defaultColor);
        }

        return drawable;
    }

    /**
     * Stores one language's JSON under its key followed by __json; getLanguage reads the same name
     * back.
     */
    private void saveLanguage(JsonNode data, String md5) {

        String fullpath = md5 + "__json";
        settingsCache.saveText(data.toString(), fullpath, false);
    }

    /**
     * Wraps the blurred, memoised settings bitmap in a BitmapDrawable built with the app
     * resources.
     */
    private Drawable getSettingsDrawableWithBlur(final Context context, final String key, final int reqWidth, final int reqHeight, final int blurRadius,
                                                 final double startXPart, final double startYPart,
                                                 final double widthPart, final double heightPart) {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context,
                key, reqWidth, reqHeight, blurRadius,
                startXPart, startYPart, widthPart, heightPart));
    }

    /**
     * Blurs a fractional region of a settings image and memoises the result. Fractions are parts
     * of the source size: for a 400x300 image with start 0.1, 0 and size 0.5, 1 the region is x
     * 40, y 0, width 200, height 300, and the memory key is key_blur_10_0_50_100. Any failure,
     * including a missing source bitmap, is logged and yields null.
     */
    private Bitmap getSettingsBitmapWithBlur(final Context context, final String key, final int reqWidth, final int reqHeight, final int blurRadius,
                                             final double startXPart, final double startYPart,
                                             final double widthPart, final double heightPart) {
        if (key == null || "".equals(key)) {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }

        try {
            // The four region fractions, times 100 and truncated, are part of the memory key, so
            // different crops of one image are cached separately.
            final String keyname = key + "_blur_" + (int) (100 * startXPart) + "_" + (int) (100 * startYPart) + "_" + (int) (100 * widthPart) + "_" + (int) (100 * heightPart);
            Bitmap b = memCache.getBitmapFromMemCache(keyname, reqWidth, reqHeight);
            if (b == null) {
                Bitmap bks = getSettingsBitmap(key);

                b = Blur.fastblur(context, bks, blurRadius, (int) Math.floor(bks.getWidth() * startXPart),
                        (int) Math.floor(bks.getHeight() * startYPart), (int) Math.round(bks.getWidth()
                                * widthPart), (int) Math.round(bks.getHeight() * heightPart));
                memCache.addBitmapToCache(keyname, b, reqWidth, reqHeight);
            }
            return b;
        } catch (Exception e) {
            GBLog.w(TAG, "Cannot load bitmap " + key);
            return null;
        }
    }

    /**
     * Loads the favorites map of item id to section id. A new empty map is returned while the file
     * does not exist; because addFavorite puts new ids first, iteration order is newest first.
     */
    private Map getFavoritesIds() {
        String favorites_keyname = "favorites";
        boolean favoritesFileExists = favoritesCache.getFile(favorites_keyname, false).exists();
        if (!favoritesFileExists) {
            GBLog.d(TAG, "No favorites yet");
            return new LinkedHashMap();
        } else {
            return (LinkedHashMap) favoritesCache.getObject(favorites_keyname);
        }
    }

    @Override
    public GBItem getFavoriteItemByIdInCache(String itemId) {
        return favoritesCache.getGBItemById(itemId);
    }

    @Override
    public Map getFavorites() {
        Map map = getFavoritesIds();
        Map favorites = new LinkedHashMap<GBItem, String>();
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();

            // Get item from the subscription list for API v3
            GBItem item = null;

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                item = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getItemFromSubscriptionList(entry.getKey());
            }

            // Otherwise, get item from cache
            if (item == null)
                item = favoritesCache.getGBItemById(entry.getKey());

            // Add item to list
            if (item != null)
                favorites.put(item, entry.getValue());
        }
        return favorites;
    }

    @Override
    public void getFavoritesFromNetwork(final FavoritesDownloadListener listener) {
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            final Map favoritesIds = getFavoritesIds();
            if (favoritesIds.isEmpty()) {
                if (listener != null) {
                    listener.onDownloadFinished();
                }
                return;
            }
            // Ids still waiting for an answer; the listener is notified once all are done
            final List itemIds = new ArrayList(favoritesIds.keySet());
            // Removals happen inside the item callbacks, which OneItemDownloadRunnable posts to
            // the main thread, so the shared pending list is only touched from that one thread.
            for (final String itemId : (Set<String>) favoritesIds.keySet()) {
                // The section id (map value) goes in the itemId slot and the item id in the
                // sectionId slot; getItemById forwards those two values to getItem in swapped
                // order, so the runnable ends up with the section id and item id in their proper
                // places.
                getItemById(new IDataManager.OneItemListener() {
                    @Override
                    public void itemNotRetrieved(GBLinkContextBundle bundle) {
                        itemIds.remove(itemId);
                        if (itemIds.isEmpty()) {
                            if (listener != null) {
                                listener.onDownloadFinished();
                            }
                        }
                    }

                    @Override
                    public void itemRetrieved(GBLinkContextBundle bundle, GBItem item) {
                        itemIds.remove(itemId);
                        if (item != null) {
                            updateFavorite(item);
                        }
                        if (itemIds.isEmpty()) {
                            if (listener != null) {
                                listener.onDownloadFinished();
                            }
                        }
                    }
                }, (String) favoritesIds.get(itemId), itemId, null);
            }
        }
    }

    /**
     * Rewrites the stored copy of an item only while it is still a favorite; in ClassicV3 mode
     * premium items go to the subscriptions manager's favorite store instead of the favorites
     * cache.
     */
    private void updateFavorite(GBItem item) {
        if (isFavorite(item)) {
            if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().saveItemForFavoriteSubscriptions(item);
            } else {
                favoritesCache.saveGBItem(item);
            }
            GBLog.i(TAG, "GBItem (ID=" + item.getId() + ") has been updated");
        }
    }

    @Override
    public boolean addFavorite(GBItem item, String sectionId) {
        Map map = getFavoritesIds();
        StatsManager.getInstance().trackEvent("item", "Bookmarked", item.getTitle());
        if (!map.containsKey(item.getId())) {
            Map maptemp = new LinkedHashMap();
            maptemp.put(item.getId(), sectionId);
            maptemp.putAll(map);
            GBLog.d(TAG, "Ajout du favoris " + item.getId() + " dans section " + sectionId);
            favoritesCache.saveObject(maptemp, "favorites");
            if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().saveItemForFavoriteSubscriptions(item);
            } else {
                favoritesCache.saveGBItem(item);
            }

            return true;
        } else {
            GBLog.w(TAG, "Can't add an item already in favorites!");
            return false;
        }
    }

    @Override
    public boolean deleteFavorite(GBItem item) {
        Map map = getFavoritesIds();
        StatsManager.getInstance().trackEvent("item", "Unbookmarked", item.getTitle());
        if (map.containsKey(item.getId())) {
            map.remove(item.getId());
            favoritesCache.saveObject(map, "favorites");
            favoritesCache.deleteGBItemWithId(item.getId());
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().removeItemFromFavoriteSubscriptions(item.getId());
            }
            return true;
        } else {
            GBLog.w(TAG, "Can't remove an item missing from favorites!");
            return false;
        }
    }

    @Override
    public void clearItemsCache() {
        if (itemsCache != null) {
            itemsCache.emptyCache();
        }
    }

    @Override
    public void clearPluginCache() {
        if (pluginCache != null) {
            pluginCache.emptyCache();
        }
        if (GBApplication.getAppContext() != null) {
            SharedPreferences.Editor editor = GBApplication.getAppContext()
                    .getSharedPreferences(GBApplication.getSandboxDirPrefix() + "preferences_name", 0).edit();
            editor.clear();
            editor.commit();
        }
    }

    /**
     * Convenience form without a subscriptions list.
     */
    private List getItemsInCache(final String sectionId, int subsectionIndex, final String userId) {
        return getItemsInCache(sectionId, subsectionIndex, userId, null);
    }

    /**
     * Reads the view's id list and turns it back into items. Returns null when the list file is
     * missing or empty, which the runnables treat as nothing to report from cache; in ClassicV3
     * mode the subscriptions manager decides which of the ids are returned.
     */
    private List getItemsInCache(final String sectionId, int subsectionIndex, final String userId, List itemList) {
        // get itemsList to show: correspondancy between section number and correspondancy file
        String correspondancyFilename = getCorrespondancyFilename(sectionId, subsectionIndex, userId);
        boolean correspondancyFileExists = itemsCache.getFile(correspondancyFilename, false).exists();
        if (!correspondancyFileExists) {
            GBLog.d(TAG, "No correspondancy file for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }
        List idlist = (List) itemsCache.getObject(correspondancyFilename);
        if (idlist == null || idlist.isEmpty()) {
            GBLog.d(TAG, "Correspondancy file " + correspondancyFilename + " is empty");
            return null;
        }

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getAccessibleItemsFromCache(idlist);
        } else {
            // recover each item from idlist
            return itemsCache.getItemsById(idlist);
        }
    }

    /**
     * Resolves an explicit id list from the items cache, logging when some ids could not be
     * loaded; a null or empty list gives an empty list rather than null.
     */
    private List getItemsInCacheWithIdsList(ArrayList idlist) {
        List items = null;
        // get itemsList to show: correspondancy between section number and correspondancy file
        if (idlist != null && !idlist.isEmpty()) {

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getAccessibleItemsFromCache(idlist);
            } else {
                // recover each item from idlist
                items = itemsCache.getItemsById(idlist);
                if (items.size() != idlist.size()) {
                    GBLog.i(TAG, "some items were not retrieved");
                }
            }
            return items;
        } else {
            GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
            return new ArrayList();
        }
    }

    /**
     * Favorites counterpart of getItemsInCacheWithIdsList, reading the favorites cache or the
     * subscription favorites; unlike it, a null or empty id list gives null.
     */
    public List getFavoritesInCacheWithIdsList(ArrayList idlist) {
        List items = null;
        // get itemsList to show: correspondancy between section number and correspondancy file
        if (idlist != null && !idlist.isEmpty()) {

            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getAccessibleItemsFromFavoriteCache(idlist);
            } else {
                // recover each item from idlist
                items = favoritesCache.getItemsById(idlist);
                if (items.size() != idlist.size()) {
                    GBLog.i(TAG, "some items were not retrieved");
                }
            }
            return items;
        } else {
            GBLog.d(TAG, "getItemsInCacheWithIdsList Problem");
            return null;
        }
    }

    @Override
    public List getFavoritesFromCacheForDetails(ArrayList idlist) {
        return getFavoritesInCacheWithIdsList(idlist);
    }

    @Override
    public void getComments(ItemsListener listener, String sectionId, boolean forceDownload) {
        GBThreadPoolExecutor.instance().execute(new CommentsDownloadRunnable(sectionId, listener, 0, forceDownload));
    }

    /**
     * The value named userid is passed to the runnable as its URL; when sectionId and itemId are
     * both set, the runnable builds its own URL instead.
     */
    private void getItem(final String sectionId, final String itemId, final IDataManager.OneItemListener listener, final String userid, final GBLinkContextBundle bundle) {
        GBThreadPoolExecutor.instance().execute(new OneItemDownloadRunnable(sectionId, itemId, userid, listener, bundle));
    }

    @Override
    public void getAggregatedItems(IDataManager.ItemsAggregatListener listener, String sectionId, Map additionnalFilters, boolean forceDownload, boolean displayHighlighted, boolean isInRefreshTask) {
        ArrayList<String> userSubscriptionsList = null;

        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            userSubscriptionsList = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
        }
        GBThreadPoolExecutor.instance().execute(new ItemsAggregateDownloadRunnable(sectionId, listener, additionnalFilters, 0, forceDownload, displayHighlighted, isInRefreshTask, userSubscriptionsList));
    }

    @Override
    public GeoJSONObject getGeojson(String key) {
        try {
            return GeoJSON.parse(settingsCache.getText(key));

        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
        }
        return null;
    }

    @Override
    public List getActiveGeopushs() {
        try {
            return (List) geopushsCache.getObject("activeGeofences");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get active geopushs");
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromResources(int idd) {
        return getBitmapFromResources(idd, -1, -1);
    }

    /**
     * Uses res.getString(idd) as the memory key, so a resource is decoded once per key and size
     * and later calls reuse the bitmap. Any exception, from lookup or decoding, is logged and
     * gives null.
     */
    public Bitmap getBitmapFromResources(int idd, int width, int height) {
        try {
            final Resources res = GBApplication.getAppResources();
            final String key = res.getString(idd);
            Bitmap b = memCache.getBitmapFromMemCache(key, width, height);
            if (b == null) {
                b = ImageResizer.decodeSampledBitmapFromResource(res, idd, width, height);
                memCache.addBitmapToCache(key, b, width, height);
            }
            return b;
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get bitmap from resources", e);
        }
        return null;
    }

    @Override
    public BitmapCache getBitmapCache() {
        return memCache;
    }

    /**
     * Reads the push id list for a section, page and user and loads each stored push. Ids whose
     * file is gone come back null and are removed before returning, so the list can be shorter
     * than the id list. Null when the list is missing or empty.
     */
    private List getPushsInCache(final String sectionId, int subsectionIndex, final String userId) {
        // get pushs to show: correspondancy between section number and correspondancy file
        String correspondancyFilename = getCorrespondancyFilenameForPushs(sectionId, subsectionIndex, userId);
        boolean correspondancyFileExists = pushsCache.getFile(correspondancyFilename, false).exists();
        if (!correspondancyFileExists) {
            GBLog.d(TAG, "No correspondancy file for section " + sectionId + " page " + subsectionIndex + " userid " + userId);
            return null;
        }
        List idlist = (List) pushsCache.getObject(correspondancyFilename);
        if (idlist == null || idlist.isEmpty()) {
            GBLog.d(TAG, "Correspondancy file " + correspondancyFilename + " is empty");
            return null;
        }


        List pushs = new ArrayList<GBPush>(idlist.size());
        GBLog.d(TAG, "Correspondancy file " + correspondancyFilename + " contains " + idlist.size() + " pushs");

        Iterator<String> ids = idlist.iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            pushs.add((GBPush) pushsCache.getObject(id + ".push"));
        }
        pushs.removeAll(Collections.singleton(null));
        return pushs;
    }
    /**
     * Success or failure signal for an item image shown in an ImageView.
     */
    public interface OnLoadItemImageListener {
        void onImageLoadedSuccess();
        void onImageLoadedFailed();
    }
    /**
     * Bitmap-level callback for loadItemImageBitmap; both methods receive the URL that was
     * requested.
     */
    public interface OnLoadItemImageBitmapListener {
        void onImageLoadFailed(String imageUrl);
        void onImageLoaded(String imageUrl, Bitmap bitmapImage);
    }

    @Override
    public JSONObject getGeopushs() {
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
        if (stringValid) {
            // Look in the subscriptions first, then the items cache, then the favorites
            if (GBApiUserHelper.INSTANCE.isClassicV3()) {
                item = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
                        .getSubscriptionsManager().getItemFromSubscriptionList(itemId);
            }
            if (item == null) {
                item = itemsCache.getGBItemById(itemId);
            }
            return item == null ? favoritesCache.getGBItemById(itemId) : item;
        }
        GBLog.d(TAG, "getItemsFromCacheForDetails Problem");
        return null;
    }

    @Override
    public void getItemPhoto(String photoId, String photoUrl, IDataManager.ImageListener imageListener, int width,
            int height) {
        WeakReference listener = new WeakReference<>(imageListener);
        Handler handler = new Handler();
        Runnable photoRunnable = new Runnable() {
            @Override
            public void run() {
                boolean savedOnDisk = false;
                // true when the photo is read from the image cache instead of the items cache
                boolean inImageCache = true;
                if (itemsCache.getFile(photoUrl, false).exists()) {
                    inImageCache = false;
                    savedOnDisk = true;
                } else if (ImageCacheManager.INSTANCE.getImageDataFromCache(photoUrl, width, height, false) == null) {
                    // Neither cache has the photo: download it and store it in the items cache
                    // under its URL, the same key used to read its path below.
                    HttpResult result = GBNetworkManager.instance().get(photoUrl, null);
                    if (!result.is2XX()) {
                        GBLog.e(TAG, "Image download went wrong");
                        return;
                    }
                    savedOnDisk = saveImageWaitingDataStream(result.getDownloadStream(), photoUrl);
                    inImageCache = false;
                }
                if ((savedOnDisk || inImageCache) && listener.get() != null) {
                    // Copied into an effectively final local for the inner runnable; true means
                    // read the path from the image cache, false from the items cache file.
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
        if (useGeoloc) {
            getItemsByGeoloc(listener, url, sectionId, subsectionIndex, extraInfoData, isNewRequest, isWithPhotos,
                    shouldCache);
        } else {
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

    /**
     * Same positional mapping as getItems; this runnable has no location of its own and waits for
     * a position fix before requesting.
     */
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
        try {
            return settingsCache.getText(fileName);
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
            return null;
        }
    }

    @Override
    public JsonNode getLanguage(String language) {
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
        return settingsCache.getFile("/plugins/" + sectionId + "/", false, false).getAbsolutePath();
    }

    /**
     * Pushes are stored under their id plus .push; any read failure gives null.
     */
    public GBPush getPushByIdInCache(String pushId) {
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
        if (!deviceToken.isEmpty()) {
            String url = Uri.parse(CommonConstants.SERVICES_URL + "/pushapi/history/").buildUpon()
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
    public Drawable getSettingsDrawableWithBlur(Context context, String url, int blurRadius, double startXPart,
            double startYPart, double widthPart, double heightPart) {
        return getSettingsDrawableWithBlur(context, url, -1, -1, blurRadius, startXPart, startYPart, widthPart, heightPart);
    }

    @Override
    public Bitmap getSettingsIcon(GBIcon icon) {
        return getSettingsIcon(icon, -1, -1);
    }

    /**
     * Loads the PNG configured for the icon key and tints it with the icon's colour unless
     * settings mark the icon as already coloured; a missing bitmap is returned as null without
     * tinting.
     */
    public Bitmap getSettingsIcon(GBIcon icon, int width, int height) {
        GBSettingsIcon gbSettingsIcon = Settings.getGBSettingsIcon(icon.getIconKey());
        Bitmap settingsBitmap = getSettingsBitmap(gbSettingsIcon.getPngUrl(), width, height);
        return settingsBitmap != null && !gbSettingsIcon.isColored()
                ? UiUtils.createColoredBitmap(settingsBitmap, icon.getColor()) : settingsBitmap;
    }

    @Override
    public long getSettingsTimestamp() {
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
        new LaunchAsyncTask(listener).execute(new Void[0]);
    }

    @Override
    public boolean isFavorite(GBItem item) {
        GBLog.d(TAG, "Is favorite ? " + getFavoritesIds().containsKey(item.getId()));
        return getFavoritesIds().containsKey(item.getId());
    }

    @Override
    public void loadItemImage(String url, ImageView view, Bitmap defaultBitmap) {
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
        if (listener != null) {
            if (url != null && !"null".equalsIgnoreCase(url) && !"".equals(url)) {
                Bitmap bitmapFromMemCache;
                if (memCache != null) {
                    bitmapFromMemCache = memCache.getBitmapFromMemCache(url, -1, -1);
                } else {
                    bitmapFromMemCache = null;
                }
                if (bitmapFromMemCache != null) {
                    listener.onImageLoaded(url, bitmapFromMemCache);
                } else {
                    ImageDownloadRunnable runnable = new ImageDownloadRunnable(url, true, listener);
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

    /**
     * Writes the settings JSON that getSettings parses back.
     */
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

    // region Settings preload / update
    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Results of the two update steps; initSettingsOk also gates the geopush and
         * notification-channel steps in doInBackground.
         */
        private boolean initSettingsOk = false, initLanguagesOk = false;
        /**
         * Held weakly so a screen that went away can be collected while the task runs; progress
         * and completion are then dropped.
         */
        private WeakReference<InitListener> listener = null;

        public LaunchAsyncTask(IDataManager.InitListener init_listener) {
            listener = new WeakReference<>(init_listener);
        }

        /**
         * Turns every JSON file under the preloaded asset folder into cached items; the asset file
         * name becomes the id-list name, so it has to match the correspondancy name a section asks
         * for to be found later. The first exception stops the loop and gives false.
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
         * Streams one asset into the downloads cache under the given name; failures are only
         * logged.
         */
        private void copyPreloadedSoundToCache(AssetManager assetManager, String preloadedAssetPath, String preloadedSoundCachePath) {

            try {
                InputStream in = assetManager.open(preloadedAssetPath);
                GBDownloadManager.instance().getDownloadsCache().saveDataStream(in, preloadedSoundCachePath, false);
            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        // region private methods
        private boolean copySoundAssetFolderInCache(String oldSoundsFolderPath) {
            AssetManager am = GBApplication.getAppAssetManager();
            String[] soundFilePaths;
            try {
                soundFilePaths = am.list(oldSoundsFolderPath);

                for (String path : soundFilePaths) {
                    copyPreloadedSoundToCache(am, oldSoundsFolderPath + "/" + path, path);
                }

            } catch (Exception e) {
                GBLog.e(TAG, "Failed to copy asset folder " + oldSoundsFolderPath, e);
                return false;
            }
            return true;
        }

        /**
         * Parses the items array, saves each item the factory can build, then saves their ids, in
         * array order, under cacheFileName. A null object is ignored, and a parse error is logged,
         * leaving items saved so far but no id list.
         */
        private void createAndSavePreloadedObjects(JSONObject fileObject, String cacheFileName) {
            if( fileObject == null )
                return;
            try {
                JSONArray items = fileObject.getJSONArray("items");
                List<String> itemIds = new ArrayList<String>();
                for (int i=0; i<items.length(); i++) {
                    GBItem newItem = GBItemFactory.createItem(items.getJSONObject(i));
                    if (newItem != null) {
                        itemIds.add(newItem.getId());
                        itemsCache.saveGBItem(newItem);
                    }
                }
                itemsCache.saveObject(itemIds, cacheFileName, false);

            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        // Deletes the given settings files from the settings cache
        private void deleteAllSettingsUnusedFiles(ArrayList<String> settingsFilesWithouJsonTimestamps) {
            // Delete them
            for (String excludeFile : settingsFilesWithouJsonTimestamps) {
                if (excludeFile != null){
                    settingsCache.deleteFile(excludeFile, false);
                }
            }
        }

        private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps() {
            return PluginFilesManager.getInstance().getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
        }

        /**
         * Maps a plugin or scratch URL to its path in the settings cache. The first pattern
         * captures the last path segment up to any question mark. Example:
         * .../section/42/plugin%20a.js?v=3 gives /plugins/42/plugin a.js,
         * .../root/scratch/data.json gives /scratch/data.json, and a URL with neither marker gives
         * null. Checked exceptions are rethrown as RuntimeException.
         */
        private String getPluginFilenameFromUrl(String pluginUrl) {
            try {
                Pattern byApiVersionPattern = Pattern.compile(".*/([^\\?]+)");
                Matcher byApiVersionMatcher = byApiVersionPattern.matcher(pluginUrl);

                Pattern bySectionPattern = Pattern.compile("section/(\\d+)/");
                Matcher bySectionMatcher = bySectionPattern.matcher(pluginUrl);

                if (byApiVersionMatcher.find()) {
                    String resultFilename;
                    if (bySectionMatcher.find()) {
                        resultFilename = "/plugins/" + bySectionMatcher.group(1) + "/" + URLDecoder.decode(byApiVersionMatcher.group(1), "UTF-8");
                    }
                    else if (pluginUrl.contains("root/scratch/")) {
                        resultFilename = "/scratch/" + URLDecoder.decode(byApiVersionMatcher.group(1), "UTF-8");
                    }
                    else
                        return null;

                    return resultFilename;
                }
                else
                    return null;
            } catch (Throwable thrown) {
                throw thrown instanceof RuntimeException ? (RuntimeException) thrown : new RuntimeException(thrown);
            }
        }

        private Set<String> getPluginsUrlFromTextFileInCache() {
            return PluginFilesManager.getInstance().getPluginsUrlFromTextFileInCache();
        }

        /**
         * App version recorded at the last asset copy, or -1 when none is stored, so any
         * non-negative current version counts as newer and triggers the copy.
         */
        private int getPreviousAppVersion() {
            int prevVersion = -1;

            try {
                prevVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
            } catch (Exception e) {
                GBLog.d(TAG, "couldn't retrieve previous app version from settings cache");
            }

            return prevVersion;
        }

        /**
         * Keys are absolute URLs resolved against the resource base, values are the original
         * strings, which are also used as cache file names. Two strings resolving to the same
         * absolute URL keep only the one put last.
         */
        private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> pluginsUrlSet, String appApiendpoint) {
            Map<String, String> pluginsAbsoluteUrlMap = new HashMap<>();
            for (String pluginUrl : pluginsUrlSet) {
                pluginsAbsoluteUrlMap.put(GBLinksManager.buildAbsoluteUrl(pluginUrl, appApiendpoint), pluginUrl);
            }

            return pluginsAbsoluteUrlMap;
        }

        /**
         * Re-copies preloaded assets when the relevant cache is missing or the installed version
         * is greater than the recorded one; the same forcePreloadCopy decision covers both the
         * settings and the items cache.
         */
        private void launchPreloadCopyProcess() {
            int appVersion = Utils.getAppVersion();
            int myPreviousAppVersion = getPreviousAppVersion();
            boolean forcePreloadCopy = (appVersion > myPreviousAppVersion);

            // Copy settings from assets to cache or update it if force copy or app update
            // if cache doesn't already exist or if we have changed the version of the app
            if (!settingsCache.cacheExists() || forcePreloadCopy) {
                GBLog.important(TAG, "Copying settings from assets to cache");
                // Emptied before the version marker is written, so the marker is the first file of
                // the new cache.
                settingsCache.emptyCache();  // delete if force copy !

                // Recording the current version means the next launch with the same version skips
                // this copy.
                settingsCache.saveText(String.valueOf(appVersion), "gbapp_version");
                settingsCache.initCache();

                // Preloads the focal images listed in focal_images.json from the settings cache.
                GBImageLoader.Companion.init()
                        .addImagePlugin(new PreloadImagesPlugin(null, settingsCache.getData("focal_images.json", true)))
                        .runPlugins();

                // In-memory settings and focal points are reset so they reread the new files.
                Settings.reset();
                SettingsFocalPointImagesManager.reset();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            // Migrate v3 faves to v4 in any case and only once
            migrateV3FavesToV4();

            // Copy items from assets to content cache :
            if (!itemsCache.cacheExists() || forcePreloadCopy) {
                GBLog.important(TAG, "Copying content from assets to cache");
                // Preloaded lists come from cache/content; their images are then preloaded and the
                // sounds copied into the downloads cache.
                copyContentAssetFolderInCache("cache/content");
                GBImageLoader.Companion.init().addImagePlugin(new PreloadImagesPlugin("cache/contentImages", null))
                        .runPlugins();
                GBLog.important(TAG, "Copying content from assets to cache FINISH");
                GBLog.important(TAG, "Copying podcasts from assets to cache");
                copySoundAssetFolderInCache("cache/contentSounds");
                GBLog.important(TAG, "Copying podcasts from assets to cache FINISH");
            }
        }

        /**
         * One-time move of favorites from the old format in the items cache to the favorites
         * cache. It runs before preloaded content is copied because it ends by emptying the items
         * cache. The old items are read into memory before that clear and re-added through
         * addFavorite afterwards.
         */
        private void migrateV3FavesToV4() {
            //Migration of previous v3 favorites -> then write definitive shared preference
            //that we did the migration:
            SharedPreferences myApplicationStartPrefs =
                    GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.APP_START_SHARED_PREFERENCES, 0);
            boolean favoritesAlreadyMigrated = myApplicationStartPrefs.getBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, false);

            if (!favoritesAlreadyMigrated && itemsCache.cacheExists()) {
                try {
                    GBLog.important(TAG, "Migration of favorites from v3 to v4");

                    // Uses the old v3 item factory before the old favorites are read
                    com.obvizo.v2.models.GBItemFactory.createItem(new JSONObject());

                    Map<String, String> fakeFavesMap;
                    try {
                        if (!itemsCache.getFile("favorites", false).exists()) {
                            GBLog.d(TAG, "No favorites yet");
                            fakeFavesMap = new LinkedHashMap<String, String>();
                        }
                        else {
                            // The old favorites file holds the same id to section id map as the
                            // current format.
                            fakeFavesMap = (LinkedHashMap<String, String>) itemsCache.getObject("favorites");
                        }

                    } catch (Exception e) {
                        GBLog.e(TAG, "MIGRATIONOF FAVORITES CAN'T BE DONE: no faves hashmap found");
                        fakeFavesMap = new LinkedHashMap<String, String>();
                    }

                    // Old item files are loaded into memory first because clearItemsCache deletes
                    // them.
                    if (!fakeFavesMap.isEmpty()) {
                        Map<com.obvizo.v2.models.GBItem, String> favesMap = new LinkedHashMap<com.obvizo.v2.models.GBItem, String>();
                        for (Map.Entry<String, String> entry : fakeFavesMap.entrySet()) {

                            // Old items were serialised as id plus .item and need the old-model
                            // reader.
                            Object item = itemsCache.getOldFaveObject(entry.getKey() + ".item");

                            if (item != null) {
                                favesMap.put((com.obvizo.v2.models.GBItem) item, entry.getValue());
                            }

                        }

                        clearItemsCache();

                        if (!favesMap.isEmpty()) {
                            for (Map.Entry<com.obvizo.v2.models.GBItem, String> entry : favesMap.entrySet()) {
                                try {
                                    // Converts through the old item's JSON into the current model;
                                    // a failing item is skipped without stopping the rest.
                                    com.obvizo.v2.core.data.models.content.GBItem newItem = GBItemFactory.createItem(entry.getKey().createJsonObject());
                                    addFavorite(newItem, entry.getValue());
                                } catch (Exception e) {
                                    GBLog.e(TAG, "Migration of favorites: Impossible to create new GBItem from old one");
                                }
                            }
                        }
                    }
                    else {
                        clearItemsCache();
                    }

                } catch (Exception e) {
                    GBLog.important(TAG, "Migration of favorites from v3 to v4 WENT WRONG");
                }
            }
            // Written even on failure or when the items cache was absent, so later launches skip
            // the migration.
            myApplicationStartPrefs.edit().putBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, true).commit();
        }

        /**
         * Downloads the language pack when the server copy is newer. A 401 is retried up to
         * NB_AUTHENT_RETRY attempts; any other non-2xx gives false at once, and an up-to-date
         * answer returns true without writing anything.
         */
        private boolean processLanguages() {
            try {
                String lang = Settings.getLang();
                int retry = 1;
                boolean refreshLanguages = false;
                long myPrevLangTimestamp = getLanguagesTimestamp(lang);
                long srvLangTimestamp;
                JsonNode langNode = null;

                HttpResult httpres = null;

                while (retry <= CommonConstants.NB_AUTHENT_RETRY) {
                    GBLog.d(TAG, "Attempt #" + retry + " to get languages");

                    String baseUrl = GBApplication.getAppBaseUrl() + "/apiv3/getLanguage";

                    HashMap<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);

                    httpres = GBNetworkManager.instance().get(baseUrl, params);
                    if (httpres.is2XX()) {

                        // Compared against the locally stored value from getLanguagesTimestamp; a
                        // stored -1 always loses to a non-negative server value.
                        srvLangTimestamp = httpres.getLastModifiedTimestamp();

                        GBLog.d(TAG, "Old language timestamp : " + myPrevLangTimestamp + ", new : " + srvLangTimestamp);

                        // If timestamp received is more recent
                        if (myPrevLangTimestamp < srvLangTimestamp) {
                            GBLog.i(TAG, "According to timestamp, language needs update");

                            final String langJson = Utils.getTextFromStream(httpres.getDownloadStream());

                            langNode = new ObjectMapper().readValue(langJson, JsonNode.class);
                            refreshLanguages = true;
                            break;
                        } else {
                            GBLog.i(TAG, "According to timestamp, language up to date");
                            return true;
                        }

                    } else if (httpres.getHTTPCode() != 401) {
                        GBLog.e(TAG, "Languages impossible to download");
                        return false;
                    }

                    // 401: try again
                    retry++;
                }

                // Reached when every attempt answered 401.
                if (!refreshLanguages) {
                    GBLog.e(TAG, "Impossible to download languages");
                    return false;
                }

                // Reading languages JSON (lang code and lang value).
                Iterator<Map.Entry<String, JsonNode>> fields = langNode.fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> e = fields.next();
                    saveLanguage(e.getValue(), e.getKey());
                }

                Languages.invalidateLanguage();

                // The stored timestamp is the local clock in seconds at save time, not the server
                // value.
                long timestamp = System.currentTimeMillis() / 1000L;
                settingsCache.saveText(String.valueOf(timestamp), lang + "_timestamp", false);

                return true;
            } catch (Exception e) {
                GBLog.e(TAG, "Languages failed to update", e);
                return false;
            }
        }

        /**
         * Downloads settings and every file they reference, then saves them. Every path through
         * the request loop returns or breaks, so one request is made per call. A server marking
         * the app inactive, or a local timestamp at least as new as Last-Modified, returns true
         * without changes; a non-2xx answer returns false.
         */
        private boolean processSettings() {
            try {
                GBLog.important(TAG, "processing settings");
                long timestampLocal = getSettingsTimestamp();

                HttpResult httpResult = null;
                JsonNode nodeSettings = null;
                boolean shouldCheckSettingTimestamp = true;
                boolean isSettingsOk = true;
                boolean firstDownload = false;
                ArrayList<String> fileList = new ArrayList<>();
                for (int downCount = 1; shouldCheckSettingTimestamp && downCount <= CommonConstants.NB_AUTHENT_RETRY; downCount++) {
                    GBLog.important(TAG, "Attempt #" + downCount + " to get settings");
                    String settingsURL;
                    Map<String, String> params = new HashMap<String, String>(2);
                    params.put("platform", "android");
                    // Default used when the package version lookup fails.
                    String binaryVersion = "10";
                    try {
                        binaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        GBLog.e(TAG, "problem with binary version", e);
                    }
                    // The sandbox app asks getLocalSettings without a version parameter.
                    if (GBApplication.isSandboxApp()) {
                        settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getLocalSettings";
                        httpResult = GBNetworkManager.instance().get(settingsURL, params);
                    } else {
                        GBLog.important(TAG, "binaryVersion = " + binaryVersion);
                        params.put("version", binaryVersion);
                        settingsURL = GBApplication.getAppCustomSettingsUrl();
                        // A custom settings URL that does not start with http falls back to the
                        // standard getSettings endpoint.
                        if (!settingsURL.startsWith("http")) {
                            settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getSettings";
                        }
                        GBLog.important(TAG, "settingsURL = " + settingsURL);
                        httpResult = GBNetworkManager.instance().get(settingsURL, params);
                    }

                    if (httpResult.is2XX()) {
                        // The X-GB-Active flag is stored on every successful answer, before the
                        // timestamp check.
                        GBApplication.setAppActive(isAppActive(httpResult));
                        if (GBApplication.isAppActive()) {
                            GBLog.important(TAG, "Old settings timestamp : " + timestampLocal + ", new : " + httpResult.getLastModifiedTimestamp());
                            // Equal timestamps count as up to date.
                            if (timestampLocal >= httpResult.getLastModifiedTimestamp()) {
                                isSettingsOk = true;
                                GBLog.important(TAG, "According to timestamp, settings up to date");
                                return isSettingsOk;
                            } else {
                                // Marks that a new body was read; without it the rest of the
                                // update is skipped.
                                firstDownload = true;
                                String Sresultdata = Utils.getTextFromStream(httpResult.getDownloadStream());
                                shouldCheckSettingTimestamp = false;
                                nodeSettings = null;
                                GBLog.important(TAG, "According to timestamp, settings need update");
                                nodeSettings = new ObjectMapper().readValue(Sresultdata, JsonNode.class);
                                break;
                            }
                        } else {
                            isSettingsOk = true;
                            return isSettingsOk;
                        }

                    } else {
                        GBLog.e(TAG, "Settings impossible to download");
                        return false;
                    }
                }

                // False here means no new settings body was read.
                if (!firstDownload) {
                    isSettingsOk = false;
                    GBLog.e(TAG, "Impossible to download settings");
                    return isSettingsOk;
                }
                // Base URL used to resolve relative resource URLs into absolute download URLs
                // below.
                String resourceBaseURL = GBLinksManager.getResourceBaseURLFromSettings(nodeSettings);

                Set<String> imageUrlSet = null, iconsUrlSet = null, fontUrlSet = null, sectionUrlSet = null, scratchFileUrlSet = null, geoJsonUrlSet = null, kmlUrlSet = null, controllerSet = null, pluginUrlSet = null;

                // The image set depends on UiUtils.useImages3x; each set holds the resource
                // strings found in the new settings.
                if (UiUtils.useImages3x())
                    imageUrlSet = Settings.getImages3xUrlFromJson(nodeSettings);
                else
                    imageUrlSet = Settings.getStringValuesFromJson(nodeSettings, "imageUrl");
                iconsUrlSet = Settings.getStringValuesFromJson(nodeSettings, "pngUrl");
                fontUrlSet = Settings.getStringValuesFromJson(nodeSettings, "urlFont");
                Set<String> localFontUrlSet = Settings.getStringValuesFromJson(nodeSettings, "localFont");
                // Local fonts are merged into the font set so both kinds are checked and fetched
                // by the same loop.
                fontUrlSet.addAll(localFontUrlSet);
                sectionUrlSet = Settings.getStringValuesFromJson(nodeSettings, "sectionUrl");
                scratchFileUrlSet = Settings.getArrayStringValuesFromJson(nodeSettings, "files");
                controllerSet = Settings.getStringValuesFromJson(nodeSettings, "controllerUrl");
                geoJsonUrlSet = Settings.getStringValuesFromJson(nodeSettings, "geoJsonUrl");
                kmlUrlSet = Settings.getStringValuesFromJson(nodeSettings, "kmlUrl");
                pluginUrlSet = Settings.getArrayStringValuesFromJson(nodeSettings, "plugins");

                // control images/urls already in cache before other processing
                ArrayList<String> NettoyageFiles = getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();

                ArrayList<String> removeFiles = new ArrayList<>();

                // these lists inialised to say that they will be processed later or already
                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(imageUrlSet));
                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(iconsUrlSet));
                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(fontUrlSet));
                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(controllerSet));

                removeFiles.addAll(retrieveFilesNamesFromUrl(sectionUrlSet));

                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(geoJsonUrlSet));
                removeFiles.addAll(removeFilesInCacheAndRetrieveAllFilesName(kmlUrlSet));

                Set<String> toDownloadScratchFiles = new HashSet<>(scratchFileUrlSet.size());

                for (String str : scratchFileUrlSet) {
                    toDownloadScratchFiles.add(str);
                }

                // Scratch URLs already listed in the plugin text file are pruned from the set; the
                // cache paths of all scratch URLs are protected.
                removeFiles.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(scratchFileUrlSet));

                // Names returned by getGBJSTKFilenames are protected as well.
                if (PluginFilesManager.getInstance().getGBJSTKFilenames() != null) {
                    removeFiles.addAll(PluginFilesManager.getInstance().getGBJSTKFilenames());
                }

                // Names that are not in the cleanup list are ignored.
                for (String removeFile : removeFiles) {
                    if (NettoyageFiles.contains(removeFile)) {
                        NettoyageFiles.remove(removeFile);
                    }
                }

                // Computed after pruning, so it counts only files still to fetch plus every
                // section URL and plugin URL. Example: 3 missing images, 1 missing font and 2
                // controllers, with every other set empty, give 6.
                int progressTotal = imageUrlSet.size()
                        + iconsUrlSet.size()
                        + fontUrlSet.size()
                        + sectionUrlSet.size()
                        + scratchFileUrlSet.size()
                        + controllerSet.size()
                        + geoJsonUrlSet.size()
                        + kmlUrlSet.size()
                        + pluginUrlSet.size();

                // Reset so progress restarts from zero on each update.
                currentDownloadIndex = 0;

                ActivityManager am = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                GBLog.important(TAG, "memory of app :" + am.getMemoryClass());
                boolean hasEnoughtMemory = false;
                // ActivityManager reports the memory class in megabytes; the flag is passed to
                // PluginFilesManager.
                if (am.getMemoryClass() > 64)
                    hasEnoughtMemory = true;

                // New DownloadPlugin for image Settings Design
                Map<String, String> designDownloadMap = getSettingsResourceAbsoluteUrlMap(imageUrlSet, resourceBaseURL);
                GBImageLoader.Companion.init().addImagePlugin(new DownloadSettingsImagePlugin(nodeSettings, designDownloadMap, new DownloadSettingsImagePlugin.OnDownloadSettingsListener() {
                    @Override
                    public void onDownloadSettingsImageProgress() {

                        showProgression(currentDownloadIndex, progressTotal);
                    }
                })).runPlugins();
                GBLog.important(TAG, "Design processed");

                // New DownloadPlugin for menu icons Settings
                Map<String, String> iconDownloadMap = getSettingsResourceAbsoluteUrlMap(iconsUrlSet, resourceBaseURL);
                GBImageLoader.Companion.init().addImagePlugin(new DownloadSettingsIconsPlugin(iconDownloadMap, new DownloadSettingsIconsPlugin.OnDownloadSettingsIconListener() {
                    @Override
                    public void onDownloadSettingsIconsProgress() {

                        showProgression(currentDownloadIndex, progressTotal);
                    }
                })).runPlugins();
                GBLog.important(TAG, "Icons processed");

                // Fonts are fetched here directly. Outside the sandbox a failed font ends the
                // whole update before the settings and timestamp are saved, so the previous
                // settings stay active and the next launch compares against the old timestamp and
                // downloads again.
                Map<String, String> fontDownloadMap = getSettingsResourceAbsoluteUrlMap(fontUrlSet, resourceBaseURL);
                for (String fontUrl : fontDownloadMap.keySet()) {
                    String fontFilePath = fontDownloadMap.get(fontUrl);
                    File dest = settingsCache.getFile(fontFilePath, false);
                    // Fonts already on disk do not advance progress.
                    if (dest.exists()) {
                        // This font already exists in cache - done
                        GBLog.d(TAG, "Font " + fontFilePath.replaceAll(".*/", "") + " already exists in cache, no need to download");
                    } else {
                        GBLog.d(TAG, "Downloading " + fontUrl);
                        HttpResult fontResponse = GBNetworkManager.instance().get(fontUrl, null);
                        if (!fontResponse.is2XX()) {
                            // In the sandbox app a failed font is logged and processing continues.
                            if (GBApplication.isSandboxApp()) {
                                GBLog.e(TAG, "404 on " + fontUrl);
                            } else {
                                GBLog.important(TAG, "Fail to download mImage: " + fontUrl);
                                GBLog.e(TAG, "Fail to download font");
                                return false;
                            }
                        }
                        InputStream data = fontResponse.getDownloadStream();
                        settingsCache.saveDataStream(data, fontFilePath);
                        showProgression(++currentDownloadIndex, progressTotal);
                    }

                }

                GBLog.important(TAG, "Fonts processed");

                // Download javascript plugin
                PluginFilesManager.getInstance().initDataManager(nodeSettings, hasEnoughtMemory, new OnDownloadCallback() {
                    @Override
                    public void progressIncrementation(int increment) {
                        currentDownloadIndex += increment;
                        showProgression(currentDownloadIndex, progressTotal);
                    }
                });

                // Controller, GeoJSON and KML files share one pattern: a failed request is logged
                // and skipped, a null body or one containing goto_error is not saved, and progress
                // advances either way.
                Map<String, String> sectionDownloadMap = getSettingsResourceAbsoluteUrlMap(controllerSet, resourceBaseURL);
                GBLog.d(TAG, sectionDownloadMap.size() + " Controller from scratch file(s) to download");
                for (String fileUrl : sectionDownloadMap.keySet()) {
                    String filePath = sectionDownloadMap.get(fileUrl);
                    GBLog.d(TAG, "Downloading " + fileUrl);
                    HttpResult secResponse = GBNetworkManager.instance().get(fileUrl, null);
                    String secResultData = "empty";

                    if (!secResponse.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", fileUrl, secResponse.getHTTPCode()));
                    } else {
                        InputStream secDataStream = secResponse.getDownloadStream();
                        secResultData = Utils.getTextFromStream(secDataStream);
                        if (secResultData == null || secResultData.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + fileUrl);
                        } else {
                            settingsCache.saveText(secResultData, filePath);
                        }
                    }
                    showProgression(++currentDownloadIndex, progressTotal);
                }

                Map<String, String> geoJsonDownloadMap = getSettingsResourceAbsoluteUrlMap(geoJsonUrlSet, resourceBaseURL);
                GBLog.d(TAG, geoJsonUrlSet.size() + " Controller from scratch file(s) to download");
                for (String fileUrl : geoJsonDownloadMap.keySet()) {
                    String filePath = geoJsonDownloadMap.get(fileUrl);
                    GBLog.d(TAG, "Downloading " + fileUrl);
                    HttpResult secResponse = GBNetworkManager.instance().get(fileUrl, null);
                    String secResultData = "empty";

                    if (!secResponse.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", fileUrl, secResponse.getHTTPCode()));
                    } else {
                        InputStream secDataStream = secResponse.getDownloadStream();
                        secResultData = Utils.getTextFromStream(secDataStream);
                        if (secResultData == null || secResultData.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + fileUrl);
                        } else {
                            settingsCache.saveText(secResultData, filePath);
                        }
                    }
                    showProgression(++currentDownloadIndex, progressTotal);
                }

                Map<String, String> kmlDownloadMap = getSettingsResourceAbsoluteUrlMap(kmlUrlSet, resourceBaseURL);
                GBLog.d(TAG, kmlDownloadMap.size() + " Controller from scratch file(s) to download");
                for (String fileUrl : kmlDownloadMap.keySet()) {
                    String filePath = kmlDownloadMap.get(fileUrl);
                    GBLog.d(TAG, "Downloading " + fileUrl);
                    HttpResult secResponse = GBNetworkManager.instance().get(fileUrl, null);
                    String secResultData = "empty";

                    if (!secResponse.is2XX()) {
                        GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", fileUrl, secResponse.getHTTPCode()));
                    } else {
                        InputStream secDataStream = secResponse.getDownloadStream();
                        secResultData = Utils.getTextFromStream(secDataStream);
                        if (secResultData == null || secResultData.contains("goto_error")) {
                            GBLog.e(TAG, "Error in HTML file " + fileUrl);
                        } else {
                            settingsCache.saveText(secResultData, filePath);
                        }
                    }
                    showProgression(++currentDownloadIndex, progressTotal);
                }

                // save the new data setting
                saveSettings(nodeSettings);
                Settings.invalidateSettings();

                long timestampServer = System.currentTimeMillis() / 1000;
                setSettingsTimestamp(timestampServer);

                // delete all files that are not used anymore
                GBLog.important(TAG, "nb files to delete from settings cache = " + NettoyageFiles.size());
                if (NettoyageFiles.size() != 0) {
                    deleteAllSettingsUnusedFiles(NettoyageFiles);
                }

                isSettingsOk = true;

                // When the commerce module is active it is told that app data was initialised,
                // with the cart page id.
                if (GBCommerceModuleManager.getInstance().isModuleActivated()) {
                    GBCommerceModuleManager.getInstance().getBridgeImplementation().
                            add(Settings.getCartPageId(), IBridgeForCommerceWidgetsAndModules.BridgeActionSender.APPDATAINIT);
                }

                return isSettingsOk;
            } catch (Exception e) {
                boolean isSettingsOk = false;
                GBLog.e(TAG, "Settings failed to update", e);
                return isSettingsOk;
            }
        }

        /**
         * Read a JSON asset file and return it only when its "stat" value is "ok".
         *
         * @return the JSON object, or null if missing, unreadable or not "ok"
         */
        private JSONObject retrieveContentJsonObject(AssetManager am, String filename) {
            JSONObject resultJson = null;
            try {
                JSONObject tmpjson = new JSONObject(Utils.getTextFromStream(am.open(filename)));
                if ("ok".equals(tmpjson.optString("stat", ""))) {
                    resultJson = tmpjson;
                }
            } catch (Exception e) {
                // missing or invalid asset: null is returned
            }
            return resultJson;
        }

        /**
         * Returns the cache file names for section URLs without pruning the set, so every section
         * URL stays in the progress total.
         */
        private ArrayList<String> retrieveFilesNamesFromUrl(Set<String> sectionUrl) {
            int length = sectionUrl.size();
            String[] sectionUrlTab = new String[length];
            sectionUrl.toArray(sectionUrlTab);
            ArrayList<String> removeSectionList = new ArrayList<>();
            for (int j = 0; j < length; j++) {
                String sectionUrlStr = sectionUrlTab[j];
                File fileCache = settingsCache.getFile(sectionUrlStr, false);
                removeSectionList.add(fileCache.getName());
            }
            return removeSectionList;
        }

        /**
         * Stores the geopush list stream under geopushs; a null stream keeps the previous copy.
         */
        private void retrieveAndSaveGeoPushsList() {
            InputStream geoPushsStream = PushAPIUtils.getGeopushList();
            if (geoPushsStream != null) {
                geopushsCache.saveDataStream(geoPushsStream, "geopushs");
            }
        }

        /**
         * Works on an array copy because it removes entries from the same set; removing while
         * iterating the set itself would throw ConcurrentModificationException. Example: with
         * a.png cached and b.png missing it returns both names and leaves only b.png in the set to
         * download.
         */
        private ArrayList<String> removeFilesInCacheAndRetrieveAllFilesName(Set<String> fileUrl) {
            int length = fileUrl.size();
            String[] fileUrlTab = new String[length];
            fileUrl.toArray(fileUrlTab);
            ArrayList<String> removeFileList = new ArrayList<>();
            for (int j = 0; j < length; j++) {
                String fileUrlStr = fileUrlTab[j];
                File fileCache = settingsCache.getFile(fileUrlStr, false);
                removeFileList.add(fileCache.getName());
                if (fileCache.exists()) {
                    fileUrl.remove(fileUrlStr);
                }
            }
            return removeFileList;
        }

        /**
         * Drops URLs already listed in the plugin text file from the set and returns each URL's
         * cache path without its leading slash, e.g. /plugins/42/a.js becomes plugins/42/a.js;
         * URLs that map to no path add nothing.
         */
        private ArrayList<String> removePluginsFilesInCacheAndRetrieveAllFileNames(Set<String> scratchFileUrlSet) {
            int length = scratchFileUrlSet.size();
            String[] scratchFileUrlTab = new String[length];
            scratchFileUrlSet.toArray(scratchFileUrlTab);
            Set<String> textFileUrls = getPluginsUrlFromTextFileInCache();
            ArrayList<String> removeFileList = new ArrayList<>();
            for (int j = 0; j < length; j++) {
                String fileUrlStr = scratchFileUrlTab[j];
                if (textFileUrls != null && textFileUrls.contains(fileUrlStr)) {
                    scratchFileUrlSet.remove(fileUrlStr);
                }
                String pluginFilename = getPluginFilenameFromUrl(fileUrlStr);
                if (pluginFilename != null) {
                    removeFileList.add(pluginFilename.substring(1));
                }
            }
            return removeFileList;
        }

        /**
         * Show progression.
         *
         * @param current the current index of file
         * @param total   the total number of file
         */
        private void showProgression(int current, int total) {
            // Integer percent: 3 of 8 gives 37.
            int progress = current * 100 / total;
            GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", current, total, progress));
            InitListener target = listener.get();
            if (target != null)
                target.onInitProgress(progress);
        }

        /**
         * Start-up order: preloaded copy (skipped in the sandbox app), settings, then languages
         * even when settings failed, then loyalty caching, geopushs and notification channels. The
         * result is true whenever a settings timestamp is stored, from this run or an earlier one,
         * so a failed update with old settings still opens the homepage.
         */
        @Override
        protected Boolean doInBackground(Void... args) {

            // launch a preload task to copy the preloaded zip file to the cache folder
            if (!GBApplication.isSandboxApp()) {
                launchPreloadCopyProcess();
            }

            // init settings
            initSettingsOk = processSettings();
            if (!initSettingsOk) {
                GBLog.important(TAG, "Settings init KO");
            }

            // Processing languages
            initLanguagesOk = processLanguages();

            if (!initLanguagesOk) {
                GBLog.important(TAG, "Languages init KO");
            }

            // Loyalty reward data is fetched whenever the loyalty module is present, and club card
            // details too when the punch section enables club cards.
            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
                //this will cache info about rewards and their locations to display it to the user right when open it rewardlist
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }

            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                //this will init card data in background
                LoyaltyManager.instance().getUserClubCardDetailsAPI();
            }

            // Geopushs are fetched only after a successful settings update and when beacons or
            // geofences are enabled.
            if (initSettingsOk && (!Settings.getGbsettingsBeaconDisabled() || !Settings.getGbsettingsGeofenceDisabled())) {
                // Checking the list of geopushs
                retrieveAndSaveGeoPushsList();
            }

            // The message channel is added only when a chat section exists and chat pushes are
            // enabled.
            if (initSettingsOk) {
                if (Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
                    NotificationUtils.checkNotificationChannels("default_channel",
                            "no_category_channel",
                            "message_channel");
                } else {
                    NotificationUtils.checkNotificationChannels("default_channel",
                            "no_category_channel");
                }
            }

            // Read again after the updates, so a timestamp written by this run counts.
            long localTimestamp = getSettingsTimestamp();
            Boolean showHomepage = localTimestamp > -1;
            // For non-ClassicV3 users the user refresh is started without waiting for it.
            if (showHomepage && !GBApiUserHelper.INSTANCE.isClassicV3())
                GBApiUserManager.instance().doGetuserAsynchronously();
            return showHomepage;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            InitListener target = listener.get();
            if (target != null)
                target.onInitDone(result);
        }

        /**
         * The app counts as inactive only when the first X-GB-Active value is exactly NO; a
         * missing or empty header means active.
         */
        public boolean isAppActive(HttpResult result) {
            List<String> headers_values = result.getHeader("X-GB-Active");
            return !(headers_values != null && !headers_values.isEmpty() && headers_values.get(0).contentEquals("NO"));

        }
    }
    // endregion

    private class ItemsDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        /**
         * Held weakly so a screen that went away is not kept in memory by a running download.
         */
        private WeakReference<ItemsListener> mListener;

        private String mSectionId;
        private int mSubsectionIndex;
        /**
         * Extra part of the id-list and page-info names, passed where those helpers take a user
         * id.
         */
        private String mSortingName;

        /**
         * When true, cached items are reported before the network request.
         */
        private boolean useCache;
        /**
         * Load-more mode: results are appended to the saved id list instead of replacing it, old
         * entries are not pruned, and containers are flagged isLoadMore.
         */
        private boolean isRTLM;
        /**
         * Selects a 10000 timeout instead of -1.
         */
        private boolean useExtendedTimeout;
        /**
         * Whether the new id list is written; pruning of dropped items also requires it.
         */
        private boolean saveCorrespondancyList;

        /**
         * Subscriptions captured by the caller and passed to the cache lookup.
         */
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
         * Deletes each non-null key from the items cache; keys are image URLs or serialised item
         * file names.
         */
        private void deleteItemsInCache(final ArrayList itemsIds) {
            for(String id : (ArrayList<String>) itemsIds) {
                if(id != null) {
                    itemsCache.deleteFile(id, true);
                }
            }
        }

        /**
         * Collects every cached file an item owns, chosen by its type (article, photo, sound,
         * video), plus its serialised file, then deletes them. The items are read from cache to
         * find those names, so this has to run before the item files themselves are removed.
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

        /**
         * Cache first, then network: the listener can be called twice, once with cached items and
         * once with the fresh result or a failure.
         */
        @Override
        public void run() {

            if(!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section "+
                        mSectionId + " and subsection " + mSubsectionIndex);
            } else {
                if (useCache) {
                    ItemsContainer cachedItems = new ItemsContainer();
                    // Null from the cache lookup, for a missing or empty id list, means nothing is
                    // reported here.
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

                // 10000 is used with extended timeout; -1 is passed otherwise.
                if (useExtendedTimeout) {
                    connectionTimeout = 10000;
                } else {
                    connectionTimeout = -1;
                }

                AbsBaseModuleManager classicV3ModuleManager = GBClassicV3ModuleManager.INSTANCE;

                // With ClassicV3 active and a valid token the request goes through the
                // JWT-authenticated client.
                if (classicV3ModuleManager.isModuleActivated() && ((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                    result = ((IClassicV3ModuleInterface)classicV3ModuleManager.getBridgeImplementation()).getClassicV3AuthJWTRequest()
                            .get(getUrl(), null, null, connectionTimeout, 0);
                } else {
                    result = GBNetworkManager.instance().get(getUrl(), null, null, connectionTimeout);
                }

                if (result.iIs2XX()) {
                    String correspondancyFileName = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);

                    List<String> corrList;

                    // Previous id list for this view, or an empty one when none was saved.
                    if (!itemsCache.getFile(correspondancyFileName, false).exists()) {
                        corrList = new ArrayList<String>();
                    } else {
                        corrList = (List) itemsCache.getObject(correspondancyFileName);
                    }

                    // Snapshot taken before parsing, because in load-more mode the same list
                    // object is appended to.
                    final List<String> oldItemsList = new ArrayList<String>(corrList.size());
                    oldItemsList.addAll(corrList);

                    try {
                        JSONObject json;
                        try {
                            json = result.iGetBody();
                        } catch (JSONException e) {
                            json = new JSONObject("{\"stat\" : \"ko\"}");
                        }
                        // A body that could not be parsed was replaced by a ko object, so it ends
                        // as not retrieved.
                        if ("ok".equals(json.getString("stat"))) {
                            ItemsContainer container = new ItemsContainer();
                            container.isLoadMore = isRTLM;

                            JSONArray items;
                            int size = 0;
                            boolean isUsersList = false;

                            String currentUsername = null;

                            // A users key means a user list; the current user's id is read to
                            // filter it out below.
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

                            // A refresh starts a new list; load more appends to the saved one.
                            List<String> _correspondancyList = !isRTLM ? new ArrayList<String>() : corrList;

                            for (int i = 0; i < size; i++) {
                                GBItem item = null;
                                try {
                                    if (isUsersList) {
                                        item = GBItemFactory.createUserItem(items.getJSONObject(i));
                                    } else {
                                        item = GBItemFactory.createItem(items.getJSONObject(i));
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

                                    _correspondancyList.add(item.getId());
                                    _items.add(item);

                                    GBApiUserHelper apiUserHelper = GBApiUserHelper.INSTANCE;

                                    // Premium items in ClassicV3 mode are kept by the
                                    // subscriptions manager, all others in the items cache.
                                    if (apiUserHelper.isClassicV3() && item.isPremium()) {
                                        ((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation())
                                                .getSubscriptionsManager().saveItemForSubscriptions(item);
                                    } else {
                                        itemsCache.saveGBItem(item);
                                    }

                                    // Partial items the user has premium access to are collected
                                    // so their full versions can be requested.
                                    if (!item.isFullVersion() && apiUserHelper.isClassicV3()) {
                                        if (((IClassicV3ModuleInterface) classicV3ModuleManager.getBridgeImplementation())
                                                .getSubscriptionsManager().hasPremiumAccess(item)) {
                                            premiumItemsList.add(item.getUnformattedId());
                                        }
                                    }
                                }
                            }

                            // Written only when requested; in load more this rewrites the saved
                            // list with the new ids appended.
                            if (saveCorrespondancyList) {
                                itemsCache.saveObject(_correspondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }

                            // Full versions are requested only with a valid token. The item list
                            // is replaced only when the filtered result is non-null and has the
                            // same size, so a partial answer leaves the original items.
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

                            // A next_page of false or no, in any case, or a page with no items
                            // leaves nextPage unset; the sandbox app gets its local parameter
                            // added to the query.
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

                            try {
                                // page_info wins over account_info; either is saved under the
                                // page-info name and put in the container.
                                if (json.has("page_info")) {
                                    GBPageinfos pageInfos = GBPageInfosFactory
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
                                    GBPageinfos pageInfos = GBPageInfosFactory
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

                            // Pruning on refresh: ids in the old list but not in the new one are
                            // deleted with their files. Example: old [a, b, c] and new [b, d]
                            // leave [a, c] to delete. Skipped in load more, without saving the
                            // list, or when either list is empty.
                            if (!isRTLM &&
                                    saveCorrespondancyList &&
                                    _correspondancyList.size() != 0 &&
                                    oldItemsList.size() != 0) {
                                for (String newId : _correspondancyList) {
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

        /**
         * Posts the failure to the main thread if the listener is still alive.
         */
        private void notifyItemsNotRetrieved() {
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

        /**
         * Filtering by the section's disabled-item settings runs inside the posted runnable, on
         * the main thread, and replaces the container's items in place before the listener sees
         * them.
         */
        private void notifyItemsRetrieved(final ItemsContainer container) {
            final ItemsListener listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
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

    /**
     * Downloads a paged list of users or items with a POST carrying mParams; it follows
     * ItemsDownloadRunnable's cache-first, save, id-list and pruning steps, without ClassicV3
     * handling or subscriptions.
     */
    private class UsersDownloadRunnable extends DownloadRunnable {

        private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

        private WeakReference mListener;

        private String mSectionId;
        private int mSubsectionIndex;
        private boolean useExtendedTimeout;
        /**
         * POST body parameters, such as the search page variables.
         */
        private Map<String, String> mParams;

        private String mSortingName;

        private boolean isRTLM;
        private boolean saveCorrespondancyList;
        private boolean useCache;

        public UsersDownloadRunnable(String pUrl, ItemsListener pListener, String pSectionId, int pSubsectionIndex, String pSortingName, int pPriority, boolean useCache,
                                     boolean pIsRTLM, boolean pSaveCorrespondancyList, boolean pUseExtendedTimeout, Map<String, String> pParams) {
            super(pPriority, pUrl);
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

            if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
                return;
            }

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
            // 10000 with extended timeout, otherwise -1.
            int timeout = 10000;

            if (!useExtendedTimeout) {
                timeout = -1;
            }

            // POST, not GET: the parameters travel in the body.
            HttpResult result = GBNetworkManager.instance().post(getUrl(), mParams, timeout);
            if (!result.is2XX()) {
                GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
                notifyItemsNotRetrieved();
                return;
            }

            JSONObject json;
            String correspondancyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
            List<String> correspondancyList;
            List<String> oldCorrespondancyList;
            if (!itemsCache.getFile(correspondancyFilename, false).exists()) {
                correspondancyList = new ArrayList<>();
            } else {
                correspondancyList = (List<String>) itemsCache.getObject(correspondancyFilename);
            }

            // Copy of the previous list, made before it is reset or appended to, for pruning
            // below.
            oldCorrespondancyList = new ArrayList<>(correspondancyList.size());
            oldCorrespondancyList.addAll(correspondancyList);

            try {
                String strJSON = Utils.getTextFromStream(result.getDownloadStream());
                json = new JSONObject(strJSON);
            } catch (Exception e) {
                // A body that cannot be read or parsed becomes a ko answer; only when building
                // that fallback fails is the failure reported here.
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

                    container.isLoadMore = isRTLM;
                    boolean isUsers = false;
                    JSONArray array;
                    String currentUserId = null;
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
                        // A refresh starts a new id list; load more keeps appending to the saved
                        // one.
                        correspondancyList = new ArrayList<>();
                    }

                    for (int i = 0; i < array.length(); i++) {
                        GBItem item;

                        if (isUsers) {
                            item = GBItemFactory.createUserItem(array.getJSONObject(i));
                        } else {
                            item = GBItemFactory.createItem(array.getJSONObject(i));
                        }
                        // An item is kept unless it is the current user in a users list whose
                        // section hides the current user. Example: users list, current id u7, item
                        // u7 and show-current-user off: skipped; the same with the setting on:
                        // kept.
                        if (item != null && (!isUsers || !Utils.isStringValid(currentUserId) || !currentUserId.equalsIgnoreCase(item.getUnformattedId())
                                || (Settings.getGbsettingsSectionsShowCurrentUser(mSectionId)))
                                ) {
                            correspondancyList.add(item.getId());
                            itemlst.add(item);

                            //save the item in the cache
                            itemsCache.saveGBItem(item);
                        }
                    }

                    if (saveCorrespondancyList) {
                        //item ids saved in place.
                        itemsCache.saveObject(correspondancyList, getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName));
                    }

                    container.items = itemlst;

                    // Same next_page rule as ItemsDownloadRunnable.
                    if (json.has("next_page")) {
                        String nextPage = json.getString("next_page").toLowerCase();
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
                        if (json.has("page_info")) {
                            infos = GBPageInfosFactory.createItem(json.getJSONObject("page_info"));
                            if (infos != null) {
                                itemsCache.saveObject(infos, getPageInfosFilename(mSectionId, mSubsectionIndex, mSortingName));
                            }
                            container.infos = infos;
                        } else if (json.has("account_info")) {
                            infos = GBPageInfosFactory.createItem(json.getJSONObject("account_info"));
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
         * Same file collection as in ItemsDownloadRunnable: type-specific image URLs plus the
         * serialised item file.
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

        private void deleteItemsInCache(ArrayList<String> filenames) {
            for (String filename : filenames) {
                if (filename != null) {
                    itemsCache.deleteFile(filename, true);
                }
            }
        }
    }

	/**
	 * Users-or-items list requested by POST after asking for a fresh position; the location
	 * replaces a [GEOLOC] placeholder in the URL. The rest follows UsersDownloadRunnable, except
	 * that ids already in the list are skipped.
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
		/**
		 * POST parameters.
		 */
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

			// Cached items are reported before the position request, so the listener may be called
			// twice.
			if (useCache) {
				//Return cache
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(this.mSectionId, this.mSubsectionIndex, mSortingName);
				container.infos = getPageinfosInCache(this.mSectionId, this.mSubsectionIndex, mSortingName);
				if (container.items != null && !container.items.isEmpty()) {
					GBLog.d(TAG, container.items.size() + " items retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyItemsRetrieved(container);
				}
			}

			//Request api
			GBLog.d(TAG, "Refreshing items");
			GBLog.d(TAG, "before");
			// Asks for one position update with 3000 as its argument. Both success and failure
			// start a new thread that runs requestAPI, so the request never runs on the thread
			// delivering the callback; on failure the last known location, if any, is still used.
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
			// The location is read from getLastLocation whichever callback ran.
			Location location = GBGeolocManager.getInstance().getLastLocation();
			// Without a location the placeholder becomes a lone comma; latitude 10.5 and longitude
			// 20.25 turn it into 10.5,20.25.
			if (location == null) {
				urlToUse = getUrl().replace("[GEOLOC]", ",");
			} else {
				urlToUse = getUrl().replace("[GEOLOC]", location.getLatitude() + "," + location.getLongitude());
			}

			// POST with a 15000 timeout.
			HttpResult result = GBNetworkManager.instance().post(urlToUse, mParams, 15000);

			if (!result.is2XX()) {
				GBLog.e(TAG, "Items download went wrong, HTTP code " + result.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}
			// Previous id list for this view, copied below before it is replaced or appended to.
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
			correspListCopy.addAll(correspondanceList);

			JSONObject json;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			}
			catch (Exception e) {
				try {
					json = new JSONObject("{\"stat\" : \"ko\"}");
				} catch (Exception e2) {
					GBLog.e(TAG, "Problem downloading items",e2);
					notifyItemsNotRetrieved();
					return;
				}
			}

			try {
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

					if(!isRTLM)
						correspondanceList = new ArrayList<String>();

					for (int i = 0; i < length; i++) {
						GBItem item;
						if (isMyUsers)
							item = GBItemFactory.createUserItem(array.getJSONObject(i));
						else
							item = GBItemFactory.createItem(array.getJSONObject(i));

						//If this is a My user array, discard my own uid
						if (item != null && (!isMyUsers || !Utils.isStringValid(myUID) || !myUID.equalsIgnoreCase(item.getUnformattedId()) || Settings.getGbsettingsSectionsShowCurrentUser(this.mSectionId))
								&& !correspondanceList.contains(item.getId())) {
							// Besides the current-user rule, ids already in the list are skipped,
							// so in load more an item repeated from an earlier page is not added
							// twice.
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

					// Same next_page rule as the other list runnables.
					if (json.has("next_page")) {
						String next = json.getString("next_page").toLowerCase();
						if (Utils.isStringNonNull(next) && ! next.equals("false") && !next.equals("no") && items.size() != 0) { 
							container.nextPage = GBApplication.isSandboxApp() ? Utils.addLocalParameterToQueryString(json.getString("next_page")) : json.getString("next_page");
						}
					}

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
					// Same pruning rule as ItemsDownloadRunnable.
					if(!isRTLM) {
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
				// Success and ko both return here; only an exception falls through to the failure
				// report below.
				return;
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading items", e);
			}
			notifyItemsNotRetrieved();
		}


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
		 * Besides article, photo, sound and video files, a user's photo file is deleted as well.
		 */
		private void removeOldItemsFromCacheWithList(List correspondanceListCopy) {
			ArrayList<String> filesToDeleteNames = new ArrayList<String>();

			for (String id : (List<String>)correspondanceListCopy) {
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
	 * Downloads one page of push history with the push API auth headers, caches each push and the
	 * page's id list per section, page and user, prunes pushes that left the page, and reports the
	 * next page number through PushsContainer.
	 */
	private class PushDownloadRunnable extends DownloadRunnable {

		private final String TAG = PushDownloadRunnable.class.getSimpleName();

		private WeakReference mListener;
		private String mSectionId;
		private boolean useCache;
		private boolean isRTLM;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		/**
		 * Page number; values below 1 are rejected, and it is also part of the id-list name.
		 */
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
			// An invalid URL ends without a callback.
			if (!Utils.isStringValid(mUrl)) {
				return;
			}

			// Page numbers below 1 are reported as not retrieved.
			if (this.mPage <= 0) {
				notifyPushsNotRetrieved();
				return;
			}

			if (useCache) {
				//Return cache
				PushsContainer container = new PushsContainer();
				// Cached pushes for this page and the current user are reported before the
				// request.
				container.pushs = getPushsInCache(this.mSectionId, this.mPage, GBAppUser.instance().getUserId());
				if (container.pushs != null && !container.pushs.isEmpty()) {
					GBLog.d(TAG, container.pushs.size() + " pushs retrieved from cache");
					container.isLoadMore = isRTLM;
					notifyPushsRetrieved(container);
				}
			}

			//Request api
			GBLog.d(TAG, "Refreshing pushs");

			// 10000 with extended timeout, otherwise -1.
			int timeout = this.useExtendedTimeout ? 10000 : -1;
			HttpResult result = GBNetworkManager.instance().get(getUrl(), null, PushAPIUtils.getAuthHeaders(), timeout);

			if (!result.is2XX()) {
				GBLog.e(TAG, "pushs download went wrong, HTTP code " + result.getHTTPCode());
				notifyPushsNotRetrieved();
				return;
			}
			// Previous id list for this page, copied below for pruning.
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

			// A parse failure leaves json null, which is reported as not retrieved.
			JSONObject json = null;
			try {
				json = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
			}
			catch (Exception e) {

			}

			try {
				if (json != null) {
					PushsContainer container = new PushsContainer();
					container.isLoadMore = isRTLM;
					JSONArray array;

					// Pushes come in the result array; a missing key throws and is reported as a
					// failure.
					array = json.getJSONArray("result");

					List<GBPush> pushs = new LinkedList<GBPush>();
					int length = array.length();

					if(!isRTLM)
						correspondanceList = new ArrayList<String>();

					for (int i = 0; i < length; i++) {
						// Each push is stored under its id plus .push, the key getPushsInCache and
						// getPushByIdInCache read back.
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

					// nextPage is -1 on the last page, otherwise the following page: page 2 with
					// last index 2 gives -1, page 1 with last index 3 gives 2.
					if (this.mPage == json.getInt("last_page_index")) {
						container.nextPage = -1;
					} else {
						container.nextPage = this.mPage + 1;
					}

					//Clean up old items no longer in correspondance
					GBLog.i(TAG, "Flush cache START");
					// Same pruning rule as the item lists, applied to push ids.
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

		/**
		 * For each cached push, deletes the key equal to its id and the id plus .push key.
		 */
		private void removeOldPushsFromCacheWithList(List correspondanceListCopy) {
			ArrayList<String> filesToDeleteNames = new ArrayList<String>();

			for (String id : (List<String>)correspondanceListCopy) {
				GBPush pushToDelete = getPushByIdInCache(id);
				if (pushToDelete != null) {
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

	/**
	 * Fetches a comments list, as items or users, and reports it without touching any cache or id
	 * list.
	 */
	private class CommentsDownloadRunnable extends DownloadRunnable {

		private final String TAG = ItemsDownloadRunnable.class.getSimpleName();

		private WeakReference mListener;
		/**
		 * When true the request adds vide_cache=1.
		 */
		private boolean mVideCache;

		public CommentsDownloadRunnable(String urlcomments, IDataManager.ItemsListener listener, int numberOfIteration, boolean videCache) {
			// The int argument goes to the base constructor; getComments passes 0.
			super(numberOfIteration, urlcomments);
			mVideCache = videCache;
			mListener = new WeakReference<>(listener);
		}
		private void notifyItemsNotRetrieved() {
			// Protect by a WeakReference
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {
					public void run() {
						GBLog.d(TAG, "Notify items not retrieved");
						il.itemsNotRetrieved();
					}
				});
			}
		}

		private void notifyItemsRetrieved(final ItemsContainer container) {
			// Protect by a WeakReference
			final ItemsListener il = (ItemsListener) mListener.get();
			if (il != null) {
				mHandler.post(new Runnable() {
					public void run() {
						GBLog.d(TAG, "Notify items retrieved");
						il.itemsRetrieved(container);
					}
				});
			}
		}

		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No comments to download");
				return;
			}
			String requestUrl = getUrl();
			if (mVideCache){
				requestUrl += "?vide_cache=1";
			}
			if (GBApplication.isSandboxApp()) {
				// Example: with both flags, .../comments becomes
				// .../comments?vide_cache=1&local=1, because the second step finds the question
				// mark added by the first.
				requestUrl += requestUrl.contains("?") ? "&local=1" : "?local=1";
			}
			HttpResult httpResult = GBNetworkManager.instance().get(requestUrl, null);
			if (!httpResult.is2XX()) {
				GBLog.e(TAG, "Comments download went wrong, HTTP code " + httpResult.getHTTPCode());
				notifyItemsNotRetrieved();
				return;
			}
			try {
				JSONObject resp = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
				String rep = resp.getString("stat");
				if ("ok".equals(rep)) {
					ItemsContainer container = new ItemsContainer();
					JSONArray itemsJSONArray = null;
					boolean isUsers = false;
					// A users key means user items; otherwise the items array is read.
					if (resp.has("users")) {
						itemsJSONArray = resp.getJSONArray("users");
						isUsers = true;
					}
					else {
						itemsJSONArray = resp.getJSONArray("items");
					}
					List items = new LinkedList<>();
					int lenght = itemsJSONArray.length();
					for (int i = 0; i < lenght; i++) {
						GBItem item = null;
						if (isUsers) {
							item = GBItemFactory.createUserItem(itemsJSONArray.getJSONObject(i));
						}
						else {
							item = GBItemFactory.createItem(itemsJSONArray.getJSONObject(i));
						}
						if (item != null) {
							items.add(item);
						}
					}
					container.items = items;
					// Same next_page rule as the item lists, without caching the page.
					if (resp.has("next_page")) {
						String nextPage = resp.getString("next_page").toLowerCase();
						if (Utils.isStringNonNull(nextPage) && !nextPage.equals("false")
								&& !nextPage.equals("no")
								// just avoid false "Load more" cell: if we don't have item in previous items list.
								&& items.size() != 0) {
							if (GBApplication.isSandboxApp()) {
								container.nextPage = Utils.addLocalParameterToQueryString(resp.getString("next_page"));
							}
							else {
								container.nextPage = resp.getString("next_page");
							}
						}
					}
					notifyItemsRetrieved(container);
				} else {
					notifyItemsNotRetrieved();
				}
			} catch (Exception e) {
				GBLog.e(TAG, "Problem downloading comments", e);
				notifyItemsNotRetrieved();
			}
		}

	}

    /**
     * Downloads one image, keeps it in memory, and hands it to a bitmap listener or shows it in an
     * attached view, optionally blurred or faded.
     */
    public class ImageDownloadRunnable extends DownloadRunnable {

        private OnLoadItemImageListener mOnLoadItemImageListener;
        private final String TAG = ImageDownloadRunnable.class.getSimpleName();
        /**
         * Fade duration in milliseconds passed to TransitionDrawable.startTransition.
         */
        private int mFadingTime = 300;
        /**
         * When false, the downloaded file is deleted from the items cache right after decoding.
         */
        private boolean mSaveImageInCache = false;
        private boolean mApplyBlur = false;
        private boolean mDoResize = true;
        /**
         * Target view, held weakly; empty unless set.
         */
        private WeakReference mImage = new WeakReference<>(null);
        /**
         * Passed as the decode size; both start at -1.
         */
        private int mDecodedWidth = -1;
        private int mDecodedHeight = -1;
        private boolean mDoFading = false;
        private OnLoadItemImageBitmapListener mOnLoadItemImageBitmapListener;

        /**
         * Bitmap-listener constructor: no blur and no resize.
         */
        public ImageDownloadRunnable(String url, boolean saveImageInCache, OnLoadItemImageBitmapListener bitmapListener) {
            super(0, url);
            mSaveImageInCache = saveImageInCache;
            mApplyBlur = false;
            mDoResize = false;
            mOnLoadItemImageBitmapListener = bitmapListener;
        }

        // Returns the image view only while it is still bound to this runnable
        private ImageView getAttachedImageView() {
            ImageView imageView = (ImageView) mImage.get();
            if (this == DataManager.getRunnable(imageView)) {
                return imageView;
            }
            return null;
        }

        /**
         * The bitmap listener is called first, on the worker thread, before the interrupt and
         * pause checks, so it receives the bitmap even when the view update is skipped.
         */
        private void setImageBitmap(final Bitmap bitmap) {
            OnLoadItemImageBitmapListener bitmapListener = mOnLoadItemImageBitmapListener;
            if (bitmapListener != null) {
                bitmapListener.onImageLoaded(getUrl(), bitmap);
            }
            if (Thread.currentThread().isInterrupted()) {
                GBLog.d(TAG, "INTERRUPTED");
                return;
            }
            try {
                // Wait while the work is paused
                synchronized (mPauseWorkLock) {
                    // A while loop re-checks the flag after every wake-up, as Object.wait
                    // requires.
                    while (mPauseWork) {
                        GBLog.d(TAG, "WAIT");
                        mPauseWorkLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                GBLog.d(TAG, "Interrupted");
                return;
            }
            final ImageView imageView = getAttachedImageView();
            if (imageView != null) {
                GBLog.v(TAG, "Drawable set!");
                // View changes are posted to the main thread; the lock covers only the posting.
                synchronized (mUpdateUiLock) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mOnLoadItemImageListener != null) {
                                mOnLoadItemImageListener.onImageLoadedSuccess();
                            }
                            imageView.setVisibility(View.VISIBLE);
                            // Fades from transparent to the bitmap over mFadingTime.
                            if (mDoFading) {
                                Resources resources = GBApplication.getAppResources();
                                ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
                                TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{transparentDrawable, bitmapDrawable});
                                imageView.setImageDrawable(transitionDrawable);
                                transitionDrawable.startTransition(mFadingTime);
                            }
                            else {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }

        /**
         * Order: a disk copy when a view is attached, else a download when a view or a bitmap
         * listener waits. The download is saved to the items cache, decoded from there at the
         * decode size and deleted again unless mSaveImageInCache. The result goes into the memory
         * cache under the URL, or the URL plus blur when blurred.
         */
        @Override
        public void run() {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            Bitmap bitmap = null;
            // Try the disk cache first
            if (getAttachedImageView() != null && itemsCache.getFile(getUrl(), false).exists()) {
                bitmap = ImageResizer.decodeSampledBitmapFromFile(itemsCache.getFile(getUrl(), false).getAbsolutePath(), mDecodedWidth, mDecodedHeight);
                GBLog.d(TAG, "Thumb " + getUrl() + " retrieved from disk cache");
            }
            if (bitmap == null && (getAttachedImageView() != null || mOnLoadItemImageBitmapListener != null)) {
                GBLog.d(TAG, "[" + getUrl() + "]");
                HttpResult httpResult = GBNetworkManager.instance().get(getUrl(), null);
                // An HTTP failure is posted to the main thread; a failed decode below is reported
                // on the worker thread instead.
                if (!httpResult.is2XX()) {
                    mHandler.post(new Runnable() {
                        public void run() {
                            if (mOnLoadItemImageListener != null) {
                                mOnLoadItemImageListener.onImageLoadedFailed();
                            }
                            if (mOnLoadItemImageBitmapListener != null) {
                                mOnLoadItemImageBitmapListener.onImageLoadFailed(getUrl());
                            }
                        }
                    });
                    GBLog.e(TAG, "Thumb download went wrong");
                    return;
                }
                saveImageWaitingDataStream(httpResult.getDownloadStream(), getUrl());
                bitmap = itemsCache.getBitmap(getUrl(), mDecodedWidth, mDecodedHeight);
                if (!mSaveImageInCache) {
                    itemsCache.deleteFile(getUrl(), true);
                }
            }
            if (bitmap != null) {
                if (mApplyBlur) {
                    bitmap = Blur.fastblur(bitmap, 20);
                    memCache.addBitmapToCache(getUrl() + "blur", bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
                }
                else {
                    memCache.addBitmapToCache(getUrl(), bitmap, mDecodedWidth, mDecodedHeight, mDoResize);
                }
                setImageBitmap(bitmap);
            }
            else {
                OnLoadItemImageBitmapListener bitmapListener = mOnLoadItemImageBitmapListener;
                if (bitmapListener != null) {
                    bitmapListener.onImageLoadFailed(getUrl());
                }
            }
        }

    }

	
	/**
	 * Downloads one specific item, from the given url or from its section id and item id.
	 */
    private class OneItemDownloadRunnable extends DownloadRunnable {

        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();

        /**
         * Held strongly and set to null once a posted notification has run.
         */
        private OneItemListener mListener;
        private GBLinkContextBundle mContextBundle;
        private String mSectionId;
		private String mItemId;

        public OneItemDownloadRunnable(String sectionId, String itemId, String url, OneItemListener listener, GBLinkContextBundle itemContext) {
            super(0, url);
            mSectionId = sectionId;
            mItemId = itemId;
            mListener = listener;
            mContextBundle = itemContext;
        }

        private void notifyItemNotRetrieved() {
        	// in case where we only have item in cache but the download failed,
        	// just at least give a cached item
            if (Utils.isStringValid(mItemId)) {
            	// A cached copy is delivered as a success when the download fails.
            	GBItem item = getItemByIdInCache(mItemId);
            	if (item != null) {
            		notifyItemRetrieved(item);
            		return;
            	}
            }
            if (mListener != null) {
	            mHandler.post(new Runnable() {
	                public void run() {
	                    GBLog.d(TAG, "Notify item not retrieved");
	                    mListener.itemNotRetrieved(mContextBundle);
	                    mListener = null;
	                }
	            });
            }
        }

        private void notifyItemRetrieved(final GBItem item) {
            if (mListener != null) {
	            mHandler.post(new Runnable() {
	                public void run() {
	                    GBLog.d(TAG, "Notify item retrieved");
	                    mListener.itemRetrieved(mContextBundle, item);
	                    mListener = null;
	                }
	            });
            }
        }

        /**
         * URL choice: with both a section and an item id the URL is built here and any given URL
         * is replaced; otherwise the given URL must be valid or the run ends without a callback.
         */
        @Override
        public void run() {
        	// Use url if given by intent or build url with section id and item id.
            if (mSectionId != null && mItemId != null) {            	
            	// Clean item id
                String fixedId= mItemId;
                // Ids carrying a type word keep only digits and dots: article12345 becomes 12345.
                if (mItemId.contains("article") || mItemId.contains("video") || mItemId.contains("sound")  
                		|| mItemId.contains("event") || mItemId.contains("photo") || mItemId.contains("maps")) {
                	fixedId = mItemId.replaceAll("[^\\d.]", "");
                }
                AbsBaseModuleManager moduleManager = GBClassicV3ModuleManager.INSTANCE;
                if (moduleManager.isModuleActivated() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                    // ClassicV3 with a valid token asks its content manager for the URL; otherwise
                    // the standard get_item path under the base URL with webzine, section and
                    // cleaned item ids.
                    mUrl = ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3ContentManager().getGetItemUrl(mSectionId, fixedId);
                }
                else {
                    mUrl = Settings.getBaseUrl()
                            + String.format("/front/get_item/%s/%s/%s/", Settings.getWebzineid(), mSectionId, fixedId);
                }
                if (GBApplication.isSandboxApp()) {
                    mUrl += "?local=1";
                }
            }
            else if (!Utils.isStringValid(mUrl)) {
                GBLog.w(TAG, "No item to download");
                return;
            }
            GBLog.d(TAG, "Downloading one item");
            IHttpResultAdapter result = null;
            AbsBaseModuleManager moduleManager = GBClassicV3ModuleManager.INSTANCE;
            if (moduleManager.isModuleActivated() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()) {
                // 10000 timeout on either client.
                result = ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(getUrl(), null, null, 10000, 0);
            }
            else {
                result = GBNetworkManager.instance().get(getUrl(), null, null, 10000);
            }
            try {
                // A body that cannot be read throws, and notifyItemNotRetrieved then offers the
                // cached copy.
                JSONObject resp = result.iGetBody();

                String rep = resp.getString("stat");
                GBLog.i(TAG, resp.toString());
                if ("ok".equals(rep)) {
                    GBLog.i(TAG, "stats are ok");
                    // Only the first entry of the items array is used.
                    GBItem item = GBItemFactory.createItem(resp.getJSONArray("items")
                            .getJSONObject(0));
                    if (item != null) {
                        GBLog.d(TAG, "item well created");
                        // Premium items in ClassicV3 mode are kept by the subscriptions manager,
                        // others in the items cache.
                        if (GBApiUserHelper.INSTANCE.isClassicV3() && item.isPremium()) {
                            ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getSubscriptionsManager().saveItemForSubscriptions(item);
                        }
                        else {
                            itemsCache.saveGBItem(item);
                        }
                        // if only a partial version was received and the logged user has premium access, fetch the full version
                        if (!item.isFullVersion() && GBApiUserHelper.INSTANCE.isClassicV3() && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid()
                                && ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getSubscriptionsManager().hasPremiumAccess(item)) {

                            String modifiedSectionId;
                            // prefer the section id given by the link context
                            if (mContextBundle!=null && Utils.isStringValid(mContextBundle.getSectionId())){
                                modifiedSectionId = mContextBundle.getSectionId();
                            }else {
                                modifiedSectionId = mSectionId;
                            }
                            // One-element array so the anonymous callback can hand back the full
                            // version; locals it captures must be effectively final.
                            final GBItem[] finalFvItem = new GBItem[1];
                            ((IClassicV3ModuleInterface) moduleManager.getBridgeImplementation()).getClassicV3ContentManager().getOneRestrictedItemSync (modifiedSectionId, item.getUnformattedId (), new OnRetrieveOneFVItemListener () {
                                @Override
                                public void notifyItemsRetrieved (GBItem fvItem) {
                                    finalFvItem[0] = fvItem;
                                }
                            });
                            // The partial item is kept when no full version was delivered.
                            if (finalFvItem[0]!=null){
                                item=finalFvItem[0];
                            }
                        }
                        notifyItemRetrieved(item);
                    }
                    else {
                        GBLog.d(TAG, "items list is empty");
                        notifyItemNotRetrieved();
                    }
                }
                else
                    notifyItemNotRetrieved();
            } catch (Exception e) {
                GBLog.e(TAG, "Problem downloading items", e);
                notifyItemNotRetrieved();
            }
        }

    }

    /**
     * Builds the user's automatic push settings grouped by section: lists active auto pushes,
     * marks those the user opted out of as disabled, and reports them on the main thread.
     */
    private class PushSettingsDownloadRunnable extends DownloadRunnable {

        private final String TAG = PushSettingsDownloadRunnable.class.getSimpleName();
        private WeakReference<IDataManager.PushSettingsCallback> mListener;

        public PushSettingsDownloadRunnable(IDataManager.PushSettingsCallback listener) {
            // No URL: run builds its own requests.
            super(0, null);
            mListener = new WeakReference<>(listener);
        }

        private void notifySettingsError(String message) {
            final IDataManager.PushSettingsCallback listener = mListener.get();
            final String error = message;
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "settings error");
                        listener.onError(error);
                    }
                });
            }
        }

        private void notifySettingsLoaded(final Map<String, List<GBPushSetting>> settings) {
            // Protect by a WeakReference
            final IDataManager.PushSettingsCallback listener = mListener.get();
            if (listener != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        GBLog.d(TAG, "settings loaded");
                        listener.onSettingsLoaded(settings);
                    }
                });
            }
        }

        @Override
        public void run() {

            // A device token is required; when none is stored the error is reported at once.
            String token = GBApplication.getAppContext().getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE).getString("deviceToken", "");
            if (token.isEmpty()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            // The same map is reused, so the second request sends webzine_id together with token
            // and user_id.
            Map<String, String> params = new ArrayMap<>();
            params.put("webzine_id", Settings.getWebzineid());
            HttpResult httpResult = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/pushapi/listAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
            if (!httpResult.is2XX()) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }

            try {
                JSONObject json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                JSONArray array =  json.getJSONArray("result");

                Map<String, GBPushSetting> settingMap = new LinkedHashMap<>();
                GBPushSetting setting ;
                int count = array.length() ;
                // Only active settings are kept, keyed by id in server order.
                for (int x = 0; x < count; x++) {
                    setting = new GBPushSetting(array.getJSONObject(x));
                    if (setting.isActive() ){
                        settingMap.put(setting.getId(), new GBPushSetting(array.getJSONObject(x)));
                    }
                }

                params.put("token", token);
                params.put("user_id", GBAppUser.instance().getUserId());
                httpResult = GBNetworkManager.instance().get(CommonConstants.SERVICES_URL + "/pushapi/optedOutAutoPush/", params, PushAPIUtils.getAuthHeaders(), 10000);
                if (!httpResult.is2XX()) {
                    notifySettingsError(Languages.getSomethingWrongHappened());
                    return;
                }

                json = new JSONObject(Utils.getTextFromStream(httpResult.getDownloadStream()));
                // Excluded ids arrive as integers and are matched as strings: 17 disables the
                // setting with id 17.
                JSONArray optoutArray = json.getJSONObject("result").getJSONArray("excluded_autopushes");
                String id;
                count = optoutArray.length();
                for (int i = 0; i < count; i++) {
                    id = String.valueOf(optoutArray.getInt(i));
                    if (settingMap.containsKey(id)) {
                        settingMap.get(id).setIsEnabled(false);
                    }
                }
                // Groups the settings by section id, keeping first-seen section order.
                Map<String, List<GBPushSetting>> adapterSettingsMap= new LinkedHashMap<>();
                String sectionId;
                for ( GBPushSetting pushSetting : settingMap.values()) {
                    sectionId = pushSetting.getSectionId();
                    if (!adapterSettingsMap.containsKey(sectionId)){
                        adapterSettingsMap.put(sectionId, new ArrayList<GBPushSetting>());
                    }
                    adapterSettingsMap.get(sectionId).add(pushSetting);
                }
                notifySettingsLoaded(adapterSettingsMap);

            } catch (JSONException e) {
                notifySettingsError(Languages.getSomethingWrongHappened());
                return;
            }
        }

    }

    /**
     * DownloadRunnable allowing to manage the downloading of a single user item and notify the listener.
     */
    private class OneUserDownloadRunnable extends DownloadRunnable
    {
        private final String TAG = OneItemDownloadRunnable.class.getSimpleName();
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
            if (!Utils.isStringValid(mUrl))
            {
                GBLog.w(TAG, "No item to download");
                return;
            }

            GBLog.d(TAG, "Downloading one item");
            // Uses the classic user headers and a 10000 timeout; the body is parsed whatever the
            // status code.
            HttpResult result = GBNetworkManager.instance().get(getUrl(), null, GBApiUserClassicRequestUtils.getHeaders(), 10 * 1000);
            try
            {
                JSONObject content = new JSONObject(Utils.getTextFromStream(result.getDownloadStream()));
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
        /**
         * Location given by the caller; when null, run waits for a position update before
         * requesting.
         */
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

            this.mListener = new WeakReference<IDataManager.ItemsListener>(listener);
            this.mSectionId = sectionId;
            this.mSubsectionIndex = subsectionIndex;
            this.mSortingName = sortingName;
            this.useCache = useCache;
            this.isRTLM = isRTLM;
            this.saveCorrespondancyList = saveCorrespondanceList;
            this.mSubscriptions = subscriptions;
            this.mLocation = null;
        }

        /**
         * Same as the other constructor, with a caller-supplied location.
         */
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

        /**
         * Unlike ItemsDownloadRunnable, filtering and map sorting run on the worker thread before
         * posting. When the first item is a map point and local sorting is not disabled, items are
         * reordered by distance. The subsection index is stored in the container.
         */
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

            // The caller's location wins over the last known one.
            final Location location = (mLocation != null) ? mLocation : GBGeolocManager.getInstance().getLastLocation();
            final String urlWithGeoloc;

            // Coordinates go into the URL only with no sorting name or the nearby sorting; other
            // sortings use the URL unchanged.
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
                    if (GBClassicV3ModuleManager.INSTANCE.isModuleActivated() && ((IClassicV3ModuleInterface)GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().isCurrentTokenValid())
                    {
                        result = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3AuthJWTRequest().get(urlWithGeoloc, null, null, 30 * 1000, 0);
                    }
                    else
                    {
                        result = GBNetworkManager.instance().get(urlWithGeoloc, null, null, 30 * 1000);
                    }


                    if (!result.iIs2XX())
                    {
                        GBLog.e(TAG, "Items download went wrong, HTTP code " + result.iGetHttpCode());
                        notifyItemsNotRetrieved();
                        return;
                    }

                    // Previous id list for this view, read before the response replaces or extends
                    // it.
                    String correspondencyFilename = getCorrespondancyFilename(mSectionId, mSubsectionIndex, mSortingName);
                    List<String> savedIds = new ArrayList<>();

                    if (itemsCache.getFile(correspondencyFilename, false).exists()) {
                        savedIds = (List)itemsCache.getObject(correspondencyFilename);
                    }

                    List<String> oldIds = new ArrayList<>();
                    // A stored list that deserialises to null is treated as empty.
                    if (savedIds != null)
                    {
                        oldIds.addAll(savedIds);
                    }

                    try
                    {
                        JSONObject content;
                        try {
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
                                    // Ids already collected are skipped; in load more this
                                    // includes ids from earlier pages.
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
                                // Ids are saved in response order, after any already saved in load
                                // more.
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
                                String nextPage = content.getString("next_page").toLowerCase();
                                // nextPage ends null for false, no or an empty page; the field is
                                // left untouched when the key is absent.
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

                            // Same pruning rule as ItemsDownloadRunnable.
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
                        GBLog.e(TAG, "Problem downloading items", e);
                        notifyItemsNotRetrieved();
                    }
                }
            });
        }

		/**
		 * Reports cached items first when allowed, then requests at once with a given location, or
		 * after a single position update.
		 */
		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No items to download for section " + mSectionId + " and subsection " + mSubsectionIndex);
				return;
			}

			if(useCache){
				//Let's check what's in the cache to return it first
				ItemsContainer container = new ItemsContainer();
				container.items = getItemsInCache(mSectionId, mSubsectionIndex, mSortingName, mSubscriptions);
				container.infos = getPageinfosInCache(mSectionId, mSubsectionIndex, mSortingName);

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
				GBGeolocManager.getInstance().updateSinglePosition(3000, new GBGeolocManager.GBGeolocationUpdateListener() {
					// Only the first callback triggers the request; later ones are ignored.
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
		/**
		 * Fixed at -1 with an empty sorting name, so every section key uses its default file
		 * names.
		 */
		private int mSubsectionIndex=-1;
		private String mSortingName="";
		private boolean useCache;
		private boolean saveCorrespondancyList;
		private boolean useExtendedTimeout;
		private List mSubscriptions;
		/**
		 * Section ids as keys with their filter values, copied from the caller and posted as JSON;
		 * the keys also name the response arrays.
		 */
		Map aggregatedParams;

		public ItemsAggregateDownloadRunnable(String url, ItemsAggregatListener listener, Map params,
				int subsectionIndex, boolean useCache, boolean saveCorrespondancyList, boolean useExtendedTimeout, List list) {
			// The subsectionIndex argument only reaches the base constructor; the field keeps -1.
			super(subsectionIndex,url);
			mListener = new WeakReference(listener);
			this.useCache = useCache;
			this.saveCorrespondancyList = saveCorrespondancyList;
			this.useExtendedTimeout = useExtendedTimeout;
			this.aggregatedParams = new HashMap(params);
            this.mSubscriptions = list;
		}

        private void notifyItemsNotRetrieved() {
            final ItemsAggregatListener listener = (ItemsAggregatListener) mListener.get();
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

		private void deleteItemsInCache(ArrayList listItemsFiles){

			for (String str : (ArrayList<String>) listItemsFiles){

				if(str != null)
					itemsCache.deleteFile(str,true);

			}

		}

		/**
		 * Same type-based file collection as the other list runnables, without users.
		 */
		private void removeOldItemsFromCacheWithList(List listRemoveOldItems){

			ArrayList listForDelete = new ArrayList<>();

			for (String str : (List<String>) listRemoveOldItems){

				GBItem item = getItemByIdInCache(str);

				if(item != null)
				{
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
					listForDelete.add(itemsCache.getItemFileNameWithId(str));
				}
			}

			GBLog.i(TAG, "number items to delete " + listForDelete.size());
			deleteItemsInCache(listForDelete);

		}

		/**
		 * Aggregates several sections in one POST: cached lists per key first, then one response
		 * holding an array per key.
		 */
		@Override
		public void run() {
			if (!Utils.isStringValid(mUrl)) {
				GBLog.w(TAG, "No url valid for Aggregation system");
				return;
			}

			Set keys = aggregatedParams.keySet();

			// Only sections with a non-empty cached list go into the map; nothing is reported when
			// none has one.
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
				requestTimeout = 10000;
			} else {
				requestTimeout = -1;
			}

			// The params map is posted as a JSON body.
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
						ob = new JSONObject("{\"stat\" : \"ko\"}");
					}

				// A body that could not be parsed was replaced by a ko object, so it ends as not
				// retrieved.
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

						List<String> correspondancyListTemp = new ArrayList(
								correspondancyList);


						List<String> listRestricted = new LinkedList<>();
						String sectionRestricted = "";

						// A key missing from the response throws, failing the whole request.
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
						// Sections with no parsed items are left out of the result map.
						if(!items.isEmpty()){
							map.put(key, items);
						}

						//Delete old items
						GBLog.i(TAG, "Flush cache START");

						// Pruning per section, with no load-more mode here: old ids absent from
						// the new list are deleted with their files.
						if(saveCorrespondancyList && currentCorrespondancyList.size() != 0 && correspondancyListTemp.size() != 0){

							for (String s : (List<String>) currentCorrespondancyList){

								if(correspondancyListTemp.contains(s)){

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
					// Each restricted list is replaced only by a non-empty filtered result; a
					// section matches when its first item's parent section equals the returned id.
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
                                            if (restrictedFilteredList != null && !restrictedFilteredList.isEmpty()) {
                                                map.put(key, restrictedFilteredList);
                                            }
                                        }
                                }
                            }
                        });
					}
						// A copy of the map is handed to the listener.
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
