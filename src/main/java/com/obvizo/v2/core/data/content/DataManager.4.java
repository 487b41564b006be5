package com.obvizo.v2.core.data.content;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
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
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.data.images.GBImageLoader;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsIconsPlugin;
import com.obvizo.v2.core.data.images.plugins.DownloadSettingsImagePlugin;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.geopush.PushAPIUtils;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.notifications.utils.NotificationUtils;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;
import com.obvizo.v2.modules.commerce.IBridgeForCommerceWidgetsAndModules;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class DataManager implements IDataManager {

    private static final String TAG;
    /** static instance */
    private static IDataManager instance = null;

    private int currentDownloadIndex = 0;

    private DiskCache settingsCache;
    private DiskCache geopushsCache;

    /**
     * Runs app startup off the UI thread: settings, languages and module prefetches. It reports
     * progress and the final result to a weakly held listener, so a collected listener just stops
     * receiving updates.
     */
    private class LaunchAsyncTask extends AsyncTask<Void, Void, Boolean> {

        private boolean initSettingsOk = false, initLanguagesOk = false;
        private WeakReference<InitListener> listener = null;

        /**
         * Returns true when settings are already current, the app is inactive, or new settings and
         * their files were stored. Returns false when the settings request fails, a required font
         * cannot be fetched, or an exception occurs.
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
                    // This value is sent only when the package lookup fails.
                    String binaryVersion = "10";
                    try {
                        binaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(GBApplication.getAppContext().getPackageName(), 0).versionCode);
                    } catch (PackageManager.NameNotFoundException e) {
                        GBLog.e(TAG, "problem with binary version", e);
                    }
                    // The sandbox asks for local settings and does not send the version parameter.
                    if (GBApplication.isSandboxApp()) {
                        settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getLocalSettings";
                        httpResult = GBNetworkManager.instance().get(settingsURL, params);
                    } else {
                        GBLog.important(TAG, "binaryVersion = " + binaryVersion);
                        params.put("version", binaryVersion);
                        settingsURL = GBApplication.getAppCustomSettingsUrl();
                        // A custom settings URL is used only when it starts with "http"; otherwise
                        // the default endpoint applies.
                        if (!settingsURL.startsWith("http")) {
                            settingsURL = GBApplication.getAppBaseUrl() + "/apiv4/getSettings";
                        }
                        GBLog.important(TAG, "settingsURL = " + settingsURL);
                        httpResult = GBNetworkManager.instance().get(settingsURL, params);
                    }

                    if (httpResult.is2XX()) {
                        GBApplication.setAppActive(isAppActive(httpResult));
                        if (GBApplication.isAppActive()) {
                            GBLog.important(TAG, "Old settings timestamp : " + timestampLocal + ", new : " + httpResult.getLastModifiedTimestamp());
                            // Settings are downloaded only when the server's Last-Modified is
                            // newer than the stored timestamp. On equality nothing is fetched and
                            // the call succeeds.
                            if (timestampLocal >= httpResult.getLastModifiedTimestamp()) {
                                isSettingsOk = true;
                                GBLog.important(TAG, "According to timestamp, settings up to date");
                                return isSettingsOk;
                            } else {
                                firstDownload = true;
                                String Sresultdata = Utils.getTextFromStream(httpResult.getDownloadStream());
                                shouldCheckSettingTimestamp = false;
                                nodeSettings = null;
                                GBLog.important(TAG, "According to timestamp, settings need update");
                                nodeSettings = new ObjectMapper().readValue(Sresultdata, JsonNode.class);
                                break;
                            }
                        } else {
                            // An inactive app keeps whatever settings it already has and counts as
                            // success, with no download.
                            isSettingsOk = true;
                            return isSettingsOk;
                        }

                    } else {
                        GBLog.e(TAG, "Settings impossible to download");
                        return false;
                    }
                }

                // This stays false when no attempt reached the parse step, including when
                // NB_AUTHENT_RETRY is below 1.
                if (!firstDownload) {
                    isSettingsOk = false;
                    GBLog.e(TAG, "Impossible to download settings");
                    return isSettingsOk;
                }
                String resourceBaseURL = GBLinksManager.getResourceBaseURLFromSettings(nodeSettings);

                Set<String> imageUrlSet = null, iconsUrlSet = null, fontUrlSet = null, sectionUrlSet = null, scratchFileUrlSet = null, geoJsonUrlSet = null, kmlUrlSet = null, controllerSet = null, pluginUrlSet = null;

                if (UiUtils.useImages3x())
                    imageUrlSet = Settings.getImages3xUrlFromJson(nodeSettings);
                else
                    imageUrlSet = Settings.getStringValuesFromJson(nodeSettings, "imageUrl");
                iconsUrlSet = Settings.getStringValuesFromJson(nodeSettings, "pngUrl");
                fontUrlSet = Settings.getStringValuesFromJson(nodeSettings, "urlFont");
                Set<String> localFontUrlSet = Settings.getStringValuesFromJson(nodeSettings, "localFont");
                // The local font entries are merged into the same set, so they are cached, counted
                // and downloaded exactly like remote fonts.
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

                // This copy is taken before removePluginsFilesInCacheAndRetrieveAllFileNames
                // prunes scratchFileUrlSet.
                Set<String> toDownloadScratchFiles = new HashSet<>(scratchFileUrlSet.size());

                for (String str : scratchFileUrlSet) {
                    toDownloadScratchFiles.add(str);
                }

                removeFiles.addAll(removePluginsFilesInCacheAndRetrieveAllFileNames(scratchFileUrlSet));

                if (PluginFilesManager.getInstance().getGBJSTKFilenames() != null) {
                    removeFiles.addAll(PluginFilesManager.getInstance().getGBJSTKFilenames());
                }

                // List.remove(Object) drops a single occurrence, so each referenced name protects
                // one matching entry.
                for (String removeFile : removeFiles) {
                    if (NettoyageFiles.contains(removeFile)) {
                        NettoyageFiles.remove(removeFile);
                    }
                }

                // This is computed after the sets above were pruned of cached files, so it counts
                // only the remaining work plus the unpruned section and plugin sets.
                int progressTotal = imageUrlSet.size()
                        + iconsUrlSet.size()
                        + fontUrlSet.size()
                        + sectionUrlSet.size()
                        + scratchFileUrlSet.size()
                        + controllerSet.size()
                        + geoJsonUrlSet.size()
                        + kmlUrlSet.size()
                        + pluginUrlSet.size();

                // The counter restarts for each run and is shared by all download callbacks below.
                currentDownloadIndex = 0;

                ActivityManager am = (ActivityManager) GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                GBLog.important(TAG, "memory of app :" + am.getMemoryClass());
                boolean hasEnoughtMemory = false;
                // getMemoryClass is in megabytes. 64 gives false and 128 gives true. The flag is
                // only passed on to the plugin download.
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

                Map<String, String> fontDownloadMap = getSettingsResourceAbsoluteUrlMap(fontUrlSet, resourceBaseURL);
                for (String fontUrl : fontDownloadMap.keySet()) {
                    String fontFilePath = fontDownloadMap.get(fontUrl);
                    File dest = settingsCache.getFile(fontFilePath, false);
                    if (dest.exists()) {
                        // This font already exists in cache - done
                        GBLog.d(TAG, "Font " + fontFilePath.replaceAll(".*/", "") + " already exists in cache, no need to download");
                    } else {
                        GBLog.d(TAG, "Downloading " + fontUrl);
                        HttpResult fontResponse = GBNetworkManager.instance().get(fontUrl, null);
                        // Outside the sandbox, a failed font download aborts the whole update
                        // before saveSettings. The old settings and the old timestamp stay in
                        // place, so the next launch tries again.
                        if (!fontResponse.is2XX()) {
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

                Map<String, String> sectionDownloadMap = getSettingsResourceAbsoluteUrlMap(controllerSet, resourceBaseURL);
                GBLog.d(TAG, sectionDownloadMap.size() + " Controller from scratch file(s) to download");
                for (String fileUrl : sectionDownloadMap.keySet()) {
                    String filePath = sectionDownloadMap.get(fileUrl);
                    GBLog.d(TAG, "Downloading " + fileUrl);
                    HttpResult secResponse = GBNetworkManager.instance().get(fileUrl, null);
                    String secResultData = "empty";

                    // Controller, GeoJSON and KML failures are not fatal. A failed request, null
                    // text or text containing "goto_error" is just not cached, and progress still
                    // advances.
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

                // The stored value is the device clock at save time, in seconds (for example 5,432
                // ms gives 5). It is not the server's Last-Modified, and later runs compare this
                // value against the server's.
                long timestampServer = System.currentTimeMillis() / 1000;
                setSettingsTimestamp(timestampServer);

                // delete all files that are not used anymore
                GBLog.important(TAG, "nb files to delete from settings cache = " + NettoyageFiles.size());
                // Deletion runs last, so files are removed only once settings that no longer
                // reference them have been stored.
                if (NettoyageFiles.size() != 0) {
                    deleteAllSettingsUnusedFiles(NettoyageFiles);
                }

                isSettingsOk = true;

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
         * Unlike removeFilesInCacheAndRetrieveAllFilesName, this never prunes the set. Every
         * section URL keeps its cached file and still counts toward the progress total.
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
         * The previous geopush cache is kept when no list is returned.
         */
        private void retrieveAndSaveGeoPushsList() {
            InputStream geoPushsStream = PushAPIUtils.getGeopushList();
            if (geoPushsStream != null) {
                geopushsCache.saveDataStream(geoPushsStream, "geopushs");
            }
        }

        /**
         * For every URL this returns its cache file name, so that file is not deleted later. It
         * also removes URLs whose file already exists from the caller's set, so only missing files
         * get downloaded. The loop runs over an array copy because removing from the set inside a
         * for-each over it would throw ConcurrentModificationException.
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
         * Drops a scratch URL when it already appears in the cached plugin URL list, and returns
         * the derived plugin file names so they survive cleanup.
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
            // Integer percentage, truncated: current 3 of total 8 gives 37. A total of zero throws
            // ArithmeticException.
            int progress = current * 100 / total;
            GBLog.i(TAG, String.format("Progression %d/%d (%d%%)", current, total, progress));
            InitListener target = listener.get();
            if (target != null)
                target.onInitProgress(progress);
        }

        @Override
        protected Boolean doInBackground(Void... args) {

            // launch a preload task to copy the preloaded zip file to the cache folder
            if (!GBApplication.isSandboxApp()) {
                // The sandbox never copies the preloaded zip.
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

            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
                //this will cache info about rewards and their locations to display it to the user right when open it rewardlist
                LoyaltyManager.instance().getRewardListGeoTargetAPI(GBApplication.getAppContext());
            }

            if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY) && Settings.getGbsettingsSectionsClubcardenabled(Settings.getLoyaltyCardPunchSectionId())) {
                //this will init card data in background
                LoyaltyManager.instance().getUserClubCardDetailsAPI();
            }

            // Geopushs are fetched only after a successful settings run and when beacons or
            // geofences are enabled.
            if (initSettingsOk && (!Settings.getGbsettingsBeaconDisabled() || !Settings.getGbsettingsGeofenceDisabled())) {
                // Checking the list of geopushs
                retrieveAndSaveGeoPushsList();
            }

            if (initSettingsOk) {
                // The message channel is added only with a valid chat section and chat push
                // enabled.
                if (Utils.isStringValid(Settings.getChatSectionId()) && Settings.getGbsettingsChatpushenabled()) {
                    NotificationUtils.checkNotificationChannels("default_channel",
                            "no_category_channel",
                            "message_channel");
                } else {
                    NotificationUtils.checkNotificationChannels("default_channel",
                            "no_category_channel");
                }
            }

            long localTimestamp = getSettingsTimestamp();
            // The result comes from the stored timestamp, not from initSettingsOk. A timestamp
            // saved earlier still lets the homepage show when this run failed.
            Boolean showHomepage = localTimestamp > -1;
            if (showHomepage && !GBApiUserHelper.INSTANCE.isClassicV3())
                GBApiUserManager.instance().doGetuserAsynchronously();
            return showHomepage;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            // This runs on the UI thread. A listener that was already collected gets no callback.
            InitListener target = listener.get();
            if (target != null)
                target.onInitDone(result);
        }

        public boolean isAppActive(HttpResult result) {
            List<String> headers_values = result.getHeader("X-GB-Active");
            // Only an explicit first X-GB-Active value of exactly "NO" (case-sensitive) marks the
            // app inactive. A missing header, an empty list or any other value counts as active.
            return !(headers_values != null && !headers_values.isEmpty() && headers_values.get(0).contentEquals("NO"));

        }
    }

}
