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

public class DataManager implements IDataManager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mPauseWorkLock = new Object();
    private final Object mUpdateUiLock = new Object();
    protected boolean mPauseWork = false;

    private BitmapCache memCache = null;

    private int currentDownloadIndex = 0;

    private ItemsDiskCache itemsCache;
    private ItemsDiskCache favoritesCache;
    private DiskCache settingsCache;
    private DiskCache pluginCache;
    private DiskCache geopushsCache;
    private DiskCache pushsCache;

    public interface FavoritesDownloadListener {
        void onDownloadFinished();
    }

    private static final String TAG = "DataManager";

    private DataManager() {
        final BitmapCache.ImageCacheParams cacheParams;
        cacheParams = new BitmapCache.ImageCacheParams();
        // The memory cache is sized with a 0.2 fraction in its parameters.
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
     * Lazy singleton; synchronized so concurrent first calls build only one instance.
     */
    public static synchronized IDataManager instance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    private String getCorrespondancyFilename(String sectionId, int subSectionIndex, String userId) {
        // With no subsection given and exactly one subsection, index 0 is used so both calls name
        // the same file. Example: section "12", title "News", user "u1" gives
        // "section_12_News_u1.correspondancy"; a null title gives "section_12", and an invalid
        // user id adds no suffix.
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

    private String getCorrespondancyFilenameForPushs(String sectionId, int subSectionIndex, String userId) {
        // Unlike the item names, index and user id are always appended; a null user id becomes the
        // text "null", e.g. "section_12_0_null.correspondancy".
        String filename = "section_" + sectionId + "_" + subSectionIndex + "_" + userId + ".correspondancy";
        GBLog.d(TAG, "Correspondancy name is " + filename);
        return filename;
    }

    private String getPageInfosFilename(String sectionId, int subSectionIndex, String userId) {
        // Same naming rules as the correspondancy file, with ".pageinfo" as extension.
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

    private GBPageinfos getPageinfosInCache(final String sectionId, int subsectionIndex, final String userId) {
        String pageInfosFilename = getPageInfosFilename(sectionId, subsectionIndex, userId);
        boolean pageInfosFileExists = itemsCache.getFile(pageInfosFilename, false).exists();
        if (!pageInfosFileExists) {
            GBLog.d(TAG, "No page infos for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }
        return (GBPageinfos) itemsCache.getObject(pageInfosFilename);
    }

    private long getLanguagesTimestamp(String md5) {
        // Stays -1 when no timestamp text is stored or it cannot be parsed as a long.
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

    public static String getTypeStringOfItemFromCache(String sectionId) {
        String typeModule = null;
        // Any section type not listed gives null.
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

    public static Drawable getVectorDrawableFromResource(int resId) {
        // On API 24 and above the vector is built with VectorDrawableCompat; below that
        // AppCompatResources loads it with the app context.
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

    private boolean saveImageWaitingDataStream(InputStream is, String key) {
        boolean writeSuccess = false;

        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();

        try {
            // The whole stream is read into memory first so the cache writes from a byte array;
            // any exception leaves the result false.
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

    public static Drawable getDefaultDrawable(String default_image, int defaultColor) {
        Drawable drawable;

        // A valid image name gives the settings bitmap; anything else gives a solid color
        // drawable.
        if (Utils.isStringValid(default_image)) {
            Bitmap bitmap = instance().getSettingsBitmap(default_image);
            drawable = new BitmapDrawable(GBApplication
                    .getAppResources(), bitmap);
        } else {
            drawable = new ColorDrawable(defaultColor);
        }

        return drawable;
    }

    public static Drawable getDefaultDrawableRecized(String default_image, int defaultColor, int left, int top, int width, int height) {
        Drawable drawable;

        if (default_image != null) {
            Bitmap bitmap = instance().getSettingsBitmap(default_image);
            // Crops only when the requested rectangle fits: on a 400x300 bitmap, left 50 plus
            // width 300 makes 350, which fits within 400. Otherwise the full bitmap is used
            // uncropped.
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

    private void saveLanguage(JsonNode data, String md5) {

        // Language JSON is stored under the md5 with a "__json" suffix, separate from its
        // "_timestamp" entry.
        String fullpath = md5 + "__json";
        settingsCache.saveText(data.toString(), fullpath, false);
    }

    private Drawable getSettingsDrawableWithBlur(final Context context, final String key, final int reqWidth, final int reqHeight, final int blurRadius,
                                                 final double startXPart, final double startYPart,
                                                 final double widthPart, final double heightPart) {
        return new BitmapDrawable(GBApplication.getAppResources(), getSettingsBitmapWithBlur(context,
                key, reqWidth, reqHeight, blurRadius,
                startXPart, startYPart, widthPart, heightPart));
    }

    private Bitmap getSettingsBitmapWithBlur(final Context context, final String key, final int reqWidth, final int reqHeight, final int blurRadius,
                                             final double startXPart, final double startYPart,
                                             final double widthPart, final double heightPart) {
        if (key == null || "".equals(key)) {
            GBLog.w(TAG, "Empty bitmap requested");
            return null;
        }

        try {
            // Cache key carries the crop fractions truncated to whole percent, e.g. key "bg" with
            // 0.25, 0, 1.0, 0.5 gives "bg_blur_25_0_100_50"; the blur radius is not part of it.
            final String keyname = key + "_blur_" + (int) (100 * startXPart) + "_" + (int) (100 * startYPart) + "_" + (int) (100 * widthPart) + "_" + (int) (100 * heightPart);
            Bitmap b = memCache.getBitmapFromMemCache(keyname, reqWidth, reqHeight);
            if (b == null) {
                Bitmap bks = getSettingsBitmap(key);

                // Fractions are turned into pixels of the source bitmap: on a 400x300 bitmap, 0.25
                // and 0.5 give x = 100 and height = 150. A missing source bitmap throws here and
                // ends in the null return below.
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

    private Map getFavoritesIds() {
        String favorites_keyname = "favorites";
        // With no stored file an empty map is returned so callers can add to it and save it.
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
        // Result maps each GBItem to its section id, in the order of the stored id map.
        Map favorites = new LinkedHashMap<GBItem, String>();
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();

            // Get item from the subscription list for API v3
            GBItem item = null;

            // Classic V3 looks in the subscription list first and falls back to the favorites
            // cache; ids found in neither are left out of the result.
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
            // Nothing to fetch, so the listener is notified right away instead of waiting for
            // callbacks that would never come.
            if (favoritesIds.isEmpty()) {
                if (listener != null) {
                    listener.onDownloadFinished();
                }
                return;
            }
            // Ids still waiting for an answer; the listener is notified once all are done
            final List itemIds = new ArrayList(favoritesIds.keySet());
            // Every favorite id is requested with the section id stored as its map value; the
            // listener fires once, when the last answer, found or not, empties itemIds.
            for (final String itemId : (Set<String>) favoritesIds.keySet()) {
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

    private void updateFavorite(GBItem item) {
        // Only items still in the favorites map are re-saved, so a late network answer does not
        // bring back a removed favorite.
        if (isFavorite(item)) {
            // Premium items under classic V3 are stored through the subscriptions manager rather
            // than the favorites cache.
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
            // The new id goes into a fresh map before the old entries, so in iteration order the
            // latest favorite always comes first.
            Map maptemp = new LinkedHashMap();
            maptemp.put(item.getId(), sectionId);
            maptemp.putAll(map);
            GBLog.d(TAG, "Ajout du favoris " + item.getId() + " dans section " + sectionId);
            // The id map is saved before the item itself; keys are item ids and values are section
            // ids.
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
            // Removes the id from the map, rewrites it, then drops the stored item; under classic
            // V3 the subscriptions copy is dropped too.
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
        // Besides the plugin files, the whole sandbox-prefixed preferences file is cleared; commit
        // writes synchronously.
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

    private List getItemsInCache(final String sectionId, int subsectionIndex, final String userId) {
        return getItemsInCache(sectionId, subsectionIndex, userId, null);
    }

    private List getItemsInCache(final String sectionId, int subsectionIndex, final String userId, List itemList) {
        // get itemsList to show: correspondancy between section number and correspondancy file
        String correspondancyFilename = getCorrespondancyFilename(sectionId, subsectionIndex, userId);
        boolean correspondancyFileExists = itemsCache.getFile(correspondancyFilename, false).exists();
        // Returns null, not an empty list, when the file is missing or holds no ids; callers tell
        // "nothing cached" apart by null.
        if (!correspondancyFileExists) {
            GBLog.d(TAG, "No correspondancy file for section " + sectionId + " and subsection " + subsectionIndex);
            return null;
        }
        List idlist = (List) itemsCache.getObject(correspondancyFilename);
        if (idlist == null || idlist.isEmpty()) {
            GBLog.d(TAG, "Correspondancy file " + correspondancyFilename + " is empty");
            return null;
        }

        // Classic V3 filters the ids down to items the user can access; otherwise items are read
        // straight from the items cache.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            return ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getAccessibleItemsFromCache(idlist);
        } else {
            // recover each item from idlist
            return itemsCache.getItemsById(idlist);
        }
    }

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
        // Comments are always fetched starting from index 0.
        GBThreadPoolExecutor.instance().execute(new CommentsDownloadRunnable(sectionId, listener, 0, forceDownload));
    }

    private void getItem(final String sectionId, final String itemId, final IDataManager.OneItemListener listener, final String userid, final GBLinkContextBundle bundle) {
        GBThreadPoolExecutor.instance().execute(new OneItemDownloadRunnable(sectionId, itemId, userid, listener, bundle));
    }

    @Override
    public void getAggregatedItems(IDataManager.ItemsAggregatListener listener, String sectionId, Map additionnalFilters, boolean forceDownload, boolean displayHighlighted, boolean isInRefreshTask) {
        ArrayList<String> userSubscriptionsList = null;

        // The subscriptions list is read on the calling thread and only under classic V3;
        // otherwise the runnable gets null.
        if (GBApiUserHelper.INSTANCE.isClassicV3()) {
            userSubscriptionsList = ((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getSubscriptionsManager().getUserSubscriptions();
        }
        GBThreadPoolExecutor.instance().execute(new ItemsAggregateDownloadRunnable(sectionId, listener, additionnalFilters, 0, forceDownload, displayHighlighted, isInRefreshTask, userSubscriptionsList));
    }

    @Override
    public GeoJSONObject getGeojson(String key) {
        try {
            // Any parse or read failure is logged and gives null.
            return GeoJSON.parse(settingsCache.getText(key));

        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get settings");
        }
        return null;
    }

    @Override
    public List getActiveGeopushs() {
        try {
            // Returns null when the stored object cannot be read.
            return (List) geopushsCache.getObject("activeGeofences");
        } catch (Exception e) {
            GBLog.e(TAG, "Impossible to get active geopushs");
        }
        return null;
    }

    @Override
    public Bitmap getBitmapFromResources(int idd) {
        // -1 for both sizes means no requested size; the bitmap is cached under those values.
        return getBitmapFromResources(idd, -1, -1);
    }

    public Bitmap getBitmapFromResources(int idd, int width, int height) {
        try {
            final Resources res = GBApplication.getAppResources();
            // The resource's string value is the memory cache key, combined with the requested
            // size.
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


        // Pushes follow the order of the id list; ids whose ".push" object is missing leave nulls
        // that are then removed.
        List pushs = new ArrayList<GBPush>(idlist.size());
        GBLog.d(TAG, "Correspondancy file " + correspondancyFilename + " contains " + idlist.size() + " pushs");

        Iterator<String> ids = idlist.iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            pushs.add((GBPush) pushsCache.getObject(id + ".push"));
        }
        // Removes every null entry, not just the first.
        pushs.removeAll(Collections.singleton(null));
        return pushs;
    }
}
