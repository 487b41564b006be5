package com.obvizo.v2.core.data.content;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.fasterxml.jackson.databind.JsonNode;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.data.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handle the storage of plugin files
 * We get the Files from the Urls, we store it in the cache and we provide a simple interface to get the plugin content
 */
public class PluginFilesManager {

    /**
     * Get the Instance of the PluginFilesManager Singleton
     * @return The instance
     */
    public static PluginFilesManager getInstance() {
        return ourInstance;
    }

    private PluginFilesManager() {
    }

    private static final String TAG = "PluginFilesManager";
    /**
     * Created eagerly at class load, so getInstance never returns null and every caller shares the
     * same cache and base URLs.
     */
    private static final PluginFilesManager ourInstance = new PluginFilesManager();

    /**
     * Both base URLs are overwritten on each initDataManager call; cdnBaseUrl may stay null when
     * the settings have no "cdn" node or no "baseUrl" in it.
     */
    String settingsBaseUrl;
    String cdnBaseUrl;

    /**
     * Single cache directory holding the script, HTML files, plugin files under
     * /plugins/<section>/ or /scratch/, and the bookkeeping files "gbjstk_url" and
     * "settings_plugin_urls".
     */
    DiskCache settingsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "settings");

    /**
     * Download the Plugin Files
     * @param settings settings of the list plugin module
     * @param forceNewDownload try the grouped download process when there are many files
     * @param onDownloadCallback download callback
     */
    public void initDataManager(JsonNode settings, boolean forceNewDownload, OnDownloadCallback onDownloadCallback) {

        settingsBaseUrl = GBLinksManager.getResourceBaseURLFromSettings(settings);

        // Must be set before downloadPluginFiles runs, because that method reads the field rather
        // than a parameter.
        cdnBaseUrl = Settings.getString(settings.get("cdn"), "baseUrl", null);

        downloadGBJSTKFile(settings, settingsBaseUrl, onDownloadCallback);
        downloadHtmlFiles(settings, settingsBaseUrl, onDownloadCallback);
        downloadPluginFiles(settings, settingsBaseUrl, forceNewDownload, onDownloadCallback);
    }


    /**
     * For each entry in the "plugins" array, resolves it to an absolute URL and downloads it as
     * GBJSTK.js only when it differs from the URL recorded by the last successful download.
     */
    private void downloadGBJSTKFile(JsonNode settings, String baseURL, OnDownloadCallback onDownloadCallback) {

        Set<String> mGBJSTKUrls = Settings.getArrayStringValuesFromJson(settings, "plugins");

        for (String gbjstk : mGBJSTKUrls) {
            // Re-read on every iteration, so with several entries each is compared against
            // whichever URL was saved most recently.
            String gbjstkOnCache = readGBJSTKUrlOnCache();

            if(!gbjstk.startsWith("https://")) gbjstk = GBLinksManager.buildAbsoluteUrl(gbjstk, baseURL);

            // The null check covers an existing but empty marker file, where readLine returns
            // null; a missing file yields "" and so also triggers a download.
            if (gbjstkOnCache == null || !gbjstkOnCache.equals(gbjstk)) {
                // The URL is recorded only after a successful save, so a failed download is
                // retried on the next run.
                if (downloadSaveFile(gbjstk, "GBJSTK.js", false))
                    saveGBJSTKUrlOnCache(gbjstk);
            }
            // Progress advances once per entry whether or not anything was downloaded.
            if (onDownloadCallback != null)
                onDownloadCallback.progressIncrementation(1);
        }

    }

    /**
     * Returns only the first line of the marker file, or "" when the file does not exist or
     * reading fails.
     */
    private String readGBJSTKUrlOnCache() {
        String gbjstkStr = "";
        File f = settingsCache.getFile("gbjstk_url", false);
        if (f.exists()) {
            try {

                BufferedReader br = new BufferedReader(new FileReader(f));
                gbjstkStr = br.readLine();
                br.close();
            } catch (Exception e) {
                GBLog.e(TAG, "problem while reading GBJSTK url in cache", e);
            }
        }
        return gbjstkStr;
    }

    private void saveGBJSTKUrlOnCache(String gbjstkUrl) {
        try {
            // The marker is requested with the second argument true, unlike the reads, and holds
            // one URL followed by a newline.
            FileWriter fw = new FileWriter(settingsCache.getFile("gbjstk_url", true));
            fw.write(gbjstkUrl + "\n");
            fw.close();
        } catch (Exception e) {
            GBLog.e(TAG, "Can't writing GBJSTK url in text file", e);
        }
    }

    /**
     * Each "sectionUrl" value is resolved against the base URL and saved under its relative form
     * as the cache filename, with overwrite true so HTML is refreshed on every initialization.
     */
    private void downloadHtmlFiles(JsonNode settings, String baseSectionUrl, OnDownloadCallback onDownloadCallback) {

        Set<String> mSectionUrl = Settings.getStringValuesFromJson(settings, "sectionUrl");
        Map<String, String> settingsResources = getSettingsResourceAbsoluteUrlMap(mSectionUrl, baseSectionUrl);

        GBLog.d(TAG, settingsResources.size() + " Html file(s) to download");
        for (String url : settingsResources.keySet()) {
            String filename = settingsResources.get(url);
            GBLog.d(TAG, "Downloading " + url);
            downloadSaveFile(url, filename, true);
            if (onDownloadCallback != null)
                onDownloadCallback.progressIncrementation(1);
        }
    }

    /**
     * Filters out files already cached, decodes the rest, then tries the grouped POST when allowed
     * and falls back to per-file GETs; the full original URL list is recorded at the end.
     */
    private void downloadPluginFiles(JsonNode settings, String baseSectionUrl, boolean forceNewDownload, OnDownloadCallback onDownloadCallback) {

        Set<String> mPluginFilesUrlList = Settings.getArrayStringValuesFromJson(settings, "files");
        // Keeps the undecoded, unfiltered URLs, since that is the form compared against the saved
        // list on the next run.
        Set<String> realUrls = new HashSet<>(mPluginFilesUrlList.size());
        for (String url : mPluginFilesUrlList) {
            realUrls.add(url);
        }
        Set<String> filteredUrls = removeUrlsOfFilesAlreadyInCache(mPluginFilesUrlList);
        GBLog.d(TAG, filteredUrls.size() + " Plugin file(s) to download");

        Set<String> decodedUrls = new HashSet<>(filteredUrls.size());
        for (String url : filteredUrls) {
            String decodedUrl;
            try {
                // A URL that fails to decode is logged and dropped, so it is neither downloaded
                // nor counted in the progress below.
                decodedUrl = URLDecoder.decode(url, "UTF-8");
                decodedUrls.add(decodedUrl);
            } catch (Exception e) {
                GBLog.e(TAG, e.getMessage(), e);
            }
        }

        Map<String, String> settingsResources = getSettingsResourceAbsoluteUrlMap(decodedUrls, baseSectionUrl);

        // The grouped request is tried only when forceNewDownload is set and more than five files
        // remain; e.g. with 8 files and a failed POST, startNewDownloadSettingsPlugins returns
        // false and the loop below fetches all 8 one by one.
        if (!forceNewDownload || settingsResources.size() <= 5 || !startNewDownloadSettingsPlugins(settingsResources)) {
            // File by file download process
            // The CDN base url is used if it exists, only for the plugin files

            String url = Utils.isStringValid(cdnBaseUrl) ? cdnBaseUrl : baseSectionUrl;
            // The map is rebuilt against the chosen base, so keys are download URLs and values
            // stay the decoded relative paths used for the cache filename.
            Map<String, String> settingsCdnResources = getSettingsResourceAbsoluteUrlMap(decodedUrls, url);

            for (String pluginUrl : settingsCdnResources.keySet()) {
                try {
                    // A relative path matching neither "section/<n>/" nor "root/scratch/" yields
                    // null and the file is skipped silently, though progress still advances.
                    String filename = getPluginFilenameFromUrl(settingsCdnResources.get(pluginUrl));
                    if (filename != null) {
                        GBLog.d(TAG, "Downloading " + pluginUrl);

                        HttpResult result = GBNetworkManager.instance().get(pluginUrl, null);

                        if (result.is2XX()) {

                            byte[] data = Utils.getBinaryFromStream(result.getDownloadStream());
                            if (data != null)
                                settingsCache.saveData(data, filename, false);
                            else {
                                GBLog.e(TAG, "Error in plugin file " + pluginUrl);
                            }
                        } else {
                            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", pluginUrl, result.getHTTPCode()));
                        }
                    }
                } catch(Exception ex){
                    GBLog.e(TAG, ex.getMessage(), ex);
                }
                if (onDownloadCallback!=null)
                    onDownloadCallback.progressIncrementation(1);

            }
        } else if (onDownloadCallback != null) {
            // The grouped path reports all files in one increment so the total matches the
            // per-file path.
            onDownloadCallback.progressIncrementation(decodedUrls.size());
        }

        GBLog.important(TAG, "Plugins processed");
        // Written even when some downloads failed; the next run still re-fetches those because
        // removeUrlsOfFilesAlreadyInCache also checks that each file exists.
        savePluginfilesUrlsInCachesettingsCache(realUrls);
    }


    /**
     * Maps absolute URL to relative URL; two relative URLs that resolve to the same absolute URL
     * collapse into one entry.
     */
    private Map<String, String> getSettingsResourceAbsoluteUrlMap(Set<String> fileCollectionRelUrl, String baseUrl) {
        Map<String, String> settingsResources = new HashMap<>();

        for (String relativeUrl : fileCollectionRelUrl) {
            String absoluteUrl = GBLinksManager.buildAbsoluteUrl(relativeUrl, baseUrl);
            settingsResources.put(absoluteUrl, relativeUrl);
        }

        return settingsResources;
    }

    /***
     * remove Urls of plugin files already in cache
     * @param mUrlsInPlugin filenames (urls) of plugin to check
     * @return a set of plugin urls whose files still have to be downloaded
     */
    private Set<String> removeUrlsOfFilesAlreadyInCache(Set<String> mUrlsInPlugin) {
        // Despite its name, this set collects the URLs that still need downloading.
        Set<String> mUrlsAlreadyInCache = new HashSet<>();

        Set<String> mPluginsUrlsInCache = getPluginsUrlFromTextFileInCache();
        if (mPluginsUrlsInCache == null) {
            mUrlsAlreadyInCache.addAll(mUrlsInPlugin);
            return mUrlsAlreadyInCache;
        }

        for (String fileUrlInManifest : mUrlsInPlugin) {
            // A URL is skipped only when it is both listed in the saved URL file and its derived
            // file exists in the cache.
            boolean isUrlInTextFile = mPluginsUrlsInCache.contains(fileUrlInManifest);
            boolean isFileInCache = false;

            try {
                // A name-decoding failure leaves isFileInCache false, so that file is downloaded
                // again.
                isFileInCache = settingsCache.getFile(getPluginFilenameFromUrl(fileUrlInManifest), false, false).exists();
            } catch (UnsupportedEncodingException e) {
                //IGNORE
            }
            if (!isUrlInTextFile || !isFileInCache)
                mUrlsAlreadyInCache.add(fileUrlInManifest);
        }

        return mUrlsAlreadyInCache;
    }

    /**
     * Get the plugins url saved in cache
     *
     * @return set of urls saved in cache
     */
    Set<String> getPluginsUrlFromTextFileInCache() {
        // One URL per line, as written by savePluginfilesUrlsInCachesettingsCache; a missing or
        // unreadable file gives an empty set, not null.
        File f = settingsCache.getFile("settings_plugin_urls", false);
        Set<String> mPluginsUrlList = new HashSet<>();
        if (f.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(f));
                String line = "";
                while ((line = br.readLine()) != null) {
                    mPluginsUrlList.add(line);
                }
                br.close();
            } catch (Exception e) {
                GBLog.e(TAG, "problem while reading plugins urls in cache", e);
            }
        }

        return mPluginsUrlList;
    }

    /**
     * Save the plugins url into a text file in cache
     *
     * @param fileUrlsInManifest plugins url to write to string file
     */
    private void savePluginfilesUrlsInCachesettingsCache(Set<String> fileUrlsInManifest) {
        String[] mFilesUrlsToCache = fileUrlsInManifest.toArray(new String[fileUrlsInManifest.size()]);


        try {
            // Overwrites the previous list, so URLs removed from the settings drop out of it.
            FileWriter fw = new FileWriter(settingsCache.getFile("settings_plugin_urls", true));
            for (String url : fileUrlsInManifest) {
                fw.write(url + "\n");
            }
            fw.close();
        } catch (Exception e) {
            GBLog.e(TAG, "Can't writing plugins url in text file", e);
        }
    }

    /***
     * Get all the setting files in cache without Jsons and timestamps
     *
     * @return all files containing a setting without jsons and timestamps
     */
    ArrayList<String> getAllSettingsFilesInCachesWithoutJsonsAndTimestamps() {
        // Lists the cache root and removes the six bookkeeping names, checking each first under
        // the two-argument getFile name and then under the three-argument form.
        ArrayList<String> allFiles = settingsCache.getAllFilesNamesInCacheRootDirectory();


        if (allFiles.size() != 0) {
            // Two entries depend on the current language, so files for another language are not
            // removed.
            String[] filesToRemove = {Settings.getLang() + "_timestamp", Settings.getLang() + "__json", "settings_json", "settings_timestamp", "settings_plugin_urls", "gbapp_version"};

            for (int i = 0; i < 6; i++) {
                String filename = settingsCache.getFile(filesToRemove[i], false).getName();
                if (allFiles.contains(filename)) allFiles.remove(filename);
                else {
                    String filenameInfoBin = settingsCache.getFile(filesToRemove[i], false, false).getName();
                    if (allFiles.contains(filenameInfoBin)) allFiles.remove(filenameInfoBin);
                }
            }

        }
        return allFiles;
    }

    /**
     * Sends every pending URL in one POST and parses a text reply in which a URL line selects the
     * target file, a dashed line ends it, and every other line is Base64 data saved to that file;
     * returns false on a non-2XX reply or any exception so the caller falls back.
     */
    private boolean startNewDownloadSettingsPlugins(Map<String, String> settingsResources) {

        GBLog.d(TAG, "New Download process with  "+settingsResources.size()+ " plugin files");
        try {
            Map<String, String> postParams = getParamsForPublishedFiles(settingsResources.keySet());


            HttpResult result = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", postParams,  20000, false);
            if (result.is2XX()) {

                try (BufferedReader br = new BufferedReader(new InputStreamReader(result.getDownloadStream()))) {

                // Starts as "" so the first pass matches no branch and simply reads the first
                // line.
                String line = "";
                String filename = null;

                while (line != null) {
                    if (line.startsWith("http://") || line.startsWith("https://")) {
                        // Reply URLs are looked up among the absolute keys; a URL not in the map
                        // clears filename, so its data lines are ignored.
                        String rel = settingsResources.get(line);

                        if(Utils.isStringValid(rel)) filename = getPluginFilenameFromUrl(rel);
                        else filename = null;

                    } else if (line.contentEquals("----------------")) {
                        // Separator between files
                        filename = null;
                    } else if (Utils.isStringValid(filename)) {
                        // Flag 0 is Base64.DEFAULT; each data line is decoded and saved on its
                        // own.
                        byte[] data = Base64.decode(line, 0);
                        settingsCache.saveData(data, filename, false);
                    }

                    line = br.readLine();
                }
                }
            } else {
                GBLog.w(TAG, "Impossible to submit POST request");
                return false;
            }

        } catch (Exception e) {
            GBLog.e(TAG, "Eror while posting UploadTicket ", e);
            // Files saved before the exception stay in the cache, yet the caller still re-fetches
            // every file one by one.
            return false;
        }
        return true;
    }


    /**
     * Joins all URLs into one value under "files[]"; e.g. {a, b} builds "&files[]=a&files[]=b" and
     * replaceFirst strips the leading marker, giving "a&files[]=b".
     */
    Map<String, String> getParamsForPublishedFiles(Set<String> filenames) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("format", "text");

        StringBuilder sb = new StringBuilder();

        for (String filename : filenames) {
            sb.append("&files[]=" + filename);
        }

        params.put("files[]", sb.toString().replaceFirst("&files\\[\\]=", ""));

        return params;
    }

    /**
     * Returns true only when the reply is 2XX, the body is read, and a non-null filename was
     * given; a null filename downloads the body but saves nothing and returns false.
     */
    boolean downloadSaveFile(String url, String filename, boolean overwrite) {
        HttpResult result = GBNetworkManager.instance().get(url, null);

        if (result.is2XX()) {

            byte[] data = Utils.getBinaryFromStream(result.getDownloadStream());
            if (data != null) {

                if(filename!=null) {
                    settingsCache.saveData(data, filename, overwrite);
                    return true;
                }
            } else {
                GBLog.e(TAG, "Error in plugin file " + url);
            }
        } else {
            GBLog.w(TAG, String.format("Fail to download HTML file %s, error %d. Still we continue initialization...", url, result.getHTTPCode()));
        }

        return false;
    }

    /**
     * Downloads the PDF in the background behind a cancelable progress dialog, then opens the
     * cached copy, or hands the remote URL to an online viewer if the download failed.
     */
    private void openRemotePdfFile(final Activity activity, final String relUrl) {
        try {
            final StringBuilder urlBuilder = new StringBuilder();
            // Any URL not starting with "http" is treated as relative to the app base URL.
            if (!relUrl.startsWith("http")){
                urlBuilder.append(GBLinksManager.getAppBaseURL());
            }
            urlBuilder.append(relUrl);
            // May be null for URLs outside the plugin and scratch layouts, in which case
            // downloadSaveFile returns false and the online viewer is used.
            final String filename = getPluginFilenameFromUrl(relUrl);

            AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
                ProgressDialog pd;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    pd = new ProgressDialog(activity);
                    pd.setCancelable(true);
                    pd.setTitle(Languages.getPullToRefreshLoading());
                    pd.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    String url = urlBuilder.toString();
                    return downloadSaveFile(url, filename, false);
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    super.onPostExecute(success);

                    // If the user cancelled the dialog, it is no longer showing and neither viewer
                    // is opened.
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();

                        if (success){
                            // Goes back through openPDFFile so the freshly cached file is exported
                            // and opened externally.
                            openPDFFile(activity, relUrl);
                        } else {
                            String pdfViewer = "http://docs.google.com/gview?embedded=true&url=";
                            String urlToOpen = pdfViewer + Uri.encode(urlBuilder.toString());
                            IntentUtils.doActionView(activity, urlToOpen);
                        }
                    }
                    pd = null;
                }
            };
            asyncTask.execute();
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Exposes the file through the app's FileProvider and asks any PDF viewer to open it with
     * temporary read permission; returns false and shows a toast when no viewer is installed.
     */
    public boolean openPDFExternally(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);

        Intent openPdfIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(openPdfIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, Languages.getPdfreaderAppNotFound(), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Copies a private cache file to external storage once; an existing export is returned without
     * copying, and null is returned when the source file is missing.
     */
    private File exportPrivateFile(File file, String filename) {
        File exportedFile = null;
        try {
            if (file != null && file.exists()) {
                exportedFile = getExternalStoreFile(filename);
                if (exportedFile.exists()) return exportedFile;

                exportedFile.createNewFile();
                Utils.copyFiles(file, exportedFile);
            }
        } catch (Exception e) {
            GBLog.e(TAG, e.getMessage(), e);
        }
        return exportedFile;
    }

    /**
     * Maps a cache-relative name to a file under the external files directory's "cache" folder,
     * creating the folders as needed.
     */
    private File getExternalStoreFile(String filename) {
        String dir = GBApplication.getAppContext().getExternalFilesDir(null) + "/cache";
        String name = filename;

        String[] regex = filename.split("/");
        // Every segment except the last is appended as a directory, inserting "/" only when
        // needed; a name without "/" goes straight into the cache folder.
        if(regex!=null && regex.length > 1) for(int i = 0; i < regex.length-1; i++) {
            if(!dir.endsWith("/") && !regex[i].startsWith("/")) dir += "/";
            dir += regex[i];
            name = regex[regex.length-1];
        }

        File cache = new File(dir);
        if (!cache.exists()) {
            boolean success = cache.mkdirs();
            GBLog.d(TAG, "External Storage created: " + success);
        }
        // The directory part is kept, so "/plugins/12/doc.pdf" becomes cache/plugins/12/doc.pdf.
        // Files with the same name in different sections get separate exported files.
        return new File(cache, name);
    }

    public void saveHTML(String file, String html) {
        try{
            // Saved without overwrite, unlike the HTML downloaded in downloadHtmlFiles.
            settingsCache.saveText(file, html, false);
        }catch (Exception e){
            GBLog.w(TAG, "HTML file impossible to get " + html);
        }
    }

   /**
    * Defaults to embedded true; either overload returns null when the file cannot be read.
    */
   public String getHTML(String filename) {
        return getHTML(filename, true);
    }
    public String getHTML(String filename, boolean embedded) {
        try{
            return settingsCache.getText(filename, embedded);
        }catch (Exception e){
            GBLog.w(TAG, "HTML file impossible to get " + filename);
        }
        return null;
    }

    /**
     * Parse filename from url
     * @param url String: the url from which we extract file name
     * @return String: filename with prepended directory
     * @throws UnsupportedEncodingException
     */
    String getPluginFilenameFromUrl(String url) throws UnsupportedEncodingException {
        Pattern patternFilename = Pattern.compile(".*/([^\\?]+)");
        Matcher matcherFilename = patternFilename.matcher(url);

        // we try to get directory of plugin if possible
        Pattern patternSection = Pattern.compile("section/(\\d+)/");
        Matcher matcherSection = patternSection.matcher(url);

        if (matcherFilename.find()) {
            String decodedName = URLDecoder.decode(matcherFilename.group(1), "UTF-8");
            // Checked after decoding, so an encoded ".." segment such as "..%2Fx" is also
            // rejected.
            if (hasParentSegment(decodedName)) {
                GBLog.w(TAG, "Invalid plugin file name in url " + url);
                return null;
            }
            if (matcherSection.find()) {
                return "/plugins/" + matcherSection.group(1) + "/" + decodedName;
            } else {
                // URLs with neither a section id nor "root/scratch/" get no cache name.
                if (url.contains("root/scratch/"))
                    return "/scratch/" + decodedName;
                else return null;
            }
        }
        return null;
    }

    /**
     * Splits on both "/" and "\" and flags only a segment that is exactly "..".
     */
    private static boolean hasParentSegment(String name) {
        for (String segment : name.split("[/\\\\]")) {
            if (segment.equals("..")) return true;
        }
        return false;
    }

    /**
     * Returns null when no script URL has been recorded; otherwise the marker file's name and
     * "GBJSTK.js".
     */
    public ArrayList<String> getGBJSTKFilenames() {
        ArrayList<String> gbjstkFilename = null;
        File f = settingsCache.getFile("gbjstk_url", false);
        if (f.exists()) {
            gbjstkFilename = new ArrayList<>();
            gbjstkFilename.add(f.getName());
            gbjstkFilename.add("GBJSTK.js");
        }
        return gbjstkFilename;
    }

    public String getGBJSTKFilePath() {
        return "file://" + settingsCache.getFile("GBJSTK.js", false, false).getAbsolutePath();
    }

    public String getPluginsBaseUrl(String filenameProtection) {
        // Points at the same "/plugins/<id>/" folder that getPluginFilenameFromUrl uses for
        // section files.
        return "file://" + settingsCache.getFile("/plugins/"+filenameProtection+"/", false,false).getAbsolutePath();
    }

    /**
     * Opens a cached PDF through an existing external copy, exporting the private copy when
     * needed, and downloads it through openRemotePdfFile when it cannot be resolved to a cache
     * file or exported.
     */
    public void openPDFFile(Activity activity, String pdfUrl) {
        try{
            String filename = getPluginFilenameFromUrl(pdfUrl);
            if (filename == null) { openRemotePdfFile(activity, pdfUrl); return; }

            File file = settingsCache.getFile(filename, false, false);
            File fileExport = getExternalStoreFile(filename);

            // The export is reused if present, so a file updated in the private cache is not
            // copied again.
            if(fileExport==null || !fileExport.exists()) fileExport = exportPrivateFile(file, filename);
            if(fileExport!=null && fileExport.exists()) openPDFExternally(activity, fileExport);
            else openRemotePdfFile(activity, pdfUrl);

            GBLog.d(TAG, "File: " + file.getAbsolutePath() + " exists: "+ file.exists());
        } catch (Exception e) {
            GBLog.e(TAG,e.getMessage(),e);
        }
    }
}
