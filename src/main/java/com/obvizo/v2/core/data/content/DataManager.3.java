package com.obvizo.v2.core.data.content;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.PreloadImagesPlugin;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemFactory;
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager;
import com.obvizo.v2.data.Settings;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    private static final String TAG;

    private static IDataManager instance;

    private DiskCache settingsCache;
    private ItemsDiskCache itemsCache;

    // region Settings preload / update

    private class LaunchAsyncTask extends AsyncTask {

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
                // One failing file stops the loop, and files already copied are left in the cache.
                return false;
            }
            return true;
        }

        private void createAndSavePreloadedObjects(JSONObject fileObject, String cacheFileName) {
            // A null object saves nothing, not even an empty id list.
            if( fileObject == null )
                return;
            try {
                // A missing "items" array, or a throw from createItem, aborts the loop. The id
                // list is then not saved, although items already saved remain.
                JSONArray items = fileObject.getJSONArray("items");
                List<String> itemIds = new ArrayList<String>();
                for (int i=0; i<items.length(); i++) {
                    GBItem newItem = GBItemFactory.createItem(items.getJSONObject(i));
                    if (newItem != null) {
                        itemIds.add(newItem.getId());
                        itemsCache.saveGBItem(newItem);
                    }
                }
                // Ids keep the array order. Items the factory returns as null are left out.
                itemsCache.saveObject(itemIds, cacheFileName, false);

            } catch (Exception e) {
                GBLog.e(TAG, "Problem copying preloaded items", e);
            }
        }

        // Deletes the given settings files from the settings cache
        private void deleteAllSettingsUnusedFiles(ArrayList<String> settingsFilesWithouJsonTimestamps) {
            // Delete them
            for (String excludeFile : settingsFilesWithouJsonTimestamps) {
                // Null entries are skipped.
                if (excludeFile != null){
                    settingsCache.deleteFile(excludeFile, false);
                }
            }
        }

        private ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps() {
            return PluginFilesManager.getInstance().getAllSettingsFilesInCachesWithoutJsonsAndTimestamps();
        }

        private String getPluginFilenameFromUrl(String pluginUrl) {
            try {
                // The greedy prefix makes group 1 the last path segment, up to any '?'. For
                // example, ".../section/12/my%20file.json?v=2" gives "/plugins/12/my file.json".
                Pattern byApiVersionPattern = Pattern.compile(".*/([^\\?]+)");
                Matcher byApiVersionMatcher = byApiVersionPattern.matcher(pluginUrl);

                Pattern bySectionPattern = Pattern.compile("section/(\\d+)/");
                Matcher bySectionMatcher = bySectionPattern.matcher(pluginUrl);

                if (byApiVersionMatcher.find()) {
                    String resultFilename;
                    // A section number takes precedence over "root/scratch/". A URL that matches
                    // neither returns null.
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
                throw rethrow$(thrown);
            }
        }

        private Set<String> getPluginsUrlFromTextFileInCache() {
            return PluginFilesManager.getInstance().getPluginsUrlFromTextFileInCache();
        }

        private int getPreviousAppVersion() {
            // Stays -1 when the stored text is missing or not a number.
            int prevVersion = -1;

            try {
                prevVersion = Integer.valueOf(settingsCache.getText("gbapp_version"));
            } catch (Exception e) {
                GBLog.d(TAG, "couldn't retrieve previous app version from settings cache");
            }

            return prevVersion;
        }

        private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> pluginsUrlSet, String appApiendpoint) {
            Map<String, String> pluginsAbsoluteUrlMap = new HashMap<>();
            for (String pluginUrl : pluginsUrlSet) {
                // The map is keyed by the absolute URL. Two relative URLs that resolve to the same
                // absolute URL keep only the last one seen.
                pluginsAbsoluteUrlMap.put(GBLinksManager.buildAbsoluteUrl(pluginUrl, appApiendpoint), pluginUrl);
            }

            return pluginsAbsoluteUrlMap;
        }

        private void launchPreloadCopyProcess() {
            int appVersion = Utils.getAppVersion();
            int myPreviousAppVersion = getPreviousAppVersion();
            // A missing or non-numeric stored version reads as -1, so the copy is forced on first
            // launch and on every upgrade, but not when the version is unchanged or lower.
            boolean forcePreloadCopy = (appVersion > myPreviousAppVersion);

            // Copy settings from assets to cache or update it if force copy or app update
            // if cache doesn't already exist or if we have changed the version of the app
            if (!settingsCache.cacheExists() || forcePreloadCopy) {
                GBLog.important(TAG, "Copying settings from assets to cache");
                // The cache is emptied before the version is written, so the new "gbapp_version"
                // survives, and initCache then fills the cache from assets.
                settingsCache.emptyCache();  // delete if force copy !

                settingsCache.saveText(String.valueOf(appVersion), "gbapp_version");
                settingsCache.initCache();

                // This must run after initCache, because it reads "focal_images.json" from the
                // freshly filled settings cache.
                GBImageLoader.Companion.init()
                        .addImagePlugin(new PreloadImagesPlugin(null, settingsCache.getData("focal_images.json", true)))
                        .runPlugins();

                // These are reset after the copy so that settings and focal points are read again
                // from the new files.
                Settings.reset();
                SettingsFocalPointImagesManager.reset();
                GBLog.important(TAG, "Copying settings from assets to cache FINISH");
            }

            // Migrate v3 faves to v4 in any case and only once
            migrateV3FavesToV4();

            // Copy items from assets to content cache :
            if (!itemsCache.cacheExists() || forcePreloadCopy) {
                GBLog.important(TAG, "Copying content from assets to cache");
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
         * Runs on every launch before the content copy. The flag at the end makes it run at most
         * once, because it is set even when the items cache does not exist or the migration
         * throws.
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
                            // If the stored object is not a map, the cast throws and the catch
                            // below falls back to an empty map, so migration goes on with no
                            // favorites.
                            fakeFavesMap = (LinkedHashMap<String, String>) itemsCache.getObject("favorites");
                        }

                    } catch (Exception e) {
                        GBLog.e(TAG, "MIGRATIONOF FAVORITES CAN'T BE DONE: no faves hashmap found");
                        fakeFavesMap = new LinkedHashMap<String, String>();
                    }

                    if (!fakeFavesMap.isEmpty()) {
                        Map<com.obvizo.v2.models.GBItem, String> favesMap = new LinkedHashMap<com.obvizo.v2.models.GBItem, String>();
                        for (Map.Entry<String, String> entry : fakeFavesMap.entrySet()) {

                            // Each old favorite is stored under its map key plus ".item". Entries
                            // whose file cannot be read are dropped.
                            Object item = itemsCache.getOldFaveObject(entry.getKey() + ".item");

                            if (item != null) {
                                favesMap.put((com.obvizo.v2.models.GBItem) item, entry.getValue());
                            }

                        }

                        // All old items are already held in favesMap, so the migration continues
                        // from memory after the cache is cleared.
                        clearItemsCache();

                        if (!favesMap.isEmpty()) {
                            for (Map.Entry<com.obvizo.v2.models.GBItem, String> entry : favesMap.entrySet()) {
                                try {
                                    // A failure on one favorite skips only that favorite. The rest
                                    // are still added.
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
            // Written unconditionally, so a failed migration is never retried.
            myApplicationStartPrefs.edit().putBoolean(CommonConstants.FAVORITES_MIGRATED_FROM_V3_TO_V4, true).commit();
        }

        private boolean processLanguages() {
            try {
                String lang = Settings.getLang();
                int retry = 1;
                boolean refreshLanguages = false;
                long myPrevLangTimestamp = getLanguagesTimestamp(lang);
                long srvLangTimestamp;
                JsonNode langNode = null;

                HttpResult httpres = null;

                // Only a 401 response leads to another attempt. Any other non-2XX response fails
                // at once. If every attempt gets a 401, refreshLanguages stays false and the
                // method returns false.
                while (retry <= CommonConstants.NB_AUTHENT_RETRY) {
                    GBLog.d(TAG, "Attempt #" + retry + " to get languages");

                    String baseUrl = GBApplication.getAppBaseUrl() + "/apiv3/getLanguage";

                    HashMap<String, String> params = new HashMap<String, String>(1);
                    params.put("lg", lang);

                    httpres = GBNetworkManager.instance().get(baseUrl, params);
                    if (httpres.is2XX()) {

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

                // The languages are invalidated only after every entry has been saved.
                Languages.invalidateLanguage();

                // The stored timestamp is the device clock in seconds, not the server's
                // Last-Modified value.
                long timestamp = System.currentTimeMillis() / 1000L;
                settingsCache.saveText(String.valueOf(timestamp), lang + "_timestamp", false);

                return true;
            } catch (Exception e) {
                GBLog.e(TAG, "Languages failed to update", e);
                return false;
            }
        }
    }
    // endregion

}
