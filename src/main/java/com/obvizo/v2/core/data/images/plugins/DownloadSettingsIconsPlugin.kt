/*
 * Fills the settings image cache with icons listed in a map from absolute download URL to cache
 * key. When the app's memory class exceeds 64 MB and the map is non-empty, one POST to
 * getPublishedFiles fetches icons as Base64 text. Afterwards each entry is checked against the
 * cache and any file still missing is fetched with its own GET. The listener is notified after
 * every saved chunk in the bulk step and once per entry in the per-file step.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import java.io.BufferedReader
import java.io.InputStreamReader

class DownloadSettingsIconsPlugin(private val absoluteToRelativeUrlResourceMap : Map<String, String>?, private val listener : OnDownloadSettingsIconListener?) :
    AbsBaseImagePlugin() {
    private val TAG = "DownloadSettingsIconsPlugin"
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64
    /**
     * Zero, so any non-empty map passes the size check for the bulk download.
     */
    private var MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 0


    interface OnDownloadSettingsIconListener {
        fun onDownloadSettingsIconsProgress()
    }

    /**
     * Joins keys into one files[] value separated by &files[]= and strips the leading separator;
     * keys {a, b} give a&files[]=b, an empty set gives an empty string.
     */
    private fun getParamsForPublishedFiles(downloadKeys: Set<String>): Map<String, String> {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["format"] = "text"

        val filesStr = StringBuilder()
        for (filename in downloadKeys) {
            filesStr.append("&files[]=").append(filename)
        }
        params["files[]"] = filesStr.toString().replaceFirst("&files\\[\\]=".toRegex(), "")
        return params
    }

    private fun startNewDownloadSettingsIcons(absoluteAndRelativeUrlResourceMap: Map<String, String>) {
        val downloadKeys = absoluteAndRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  " + downloadKeys.size + " icons")

        val result =
            GBNetworkManager.instance().post(
                GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles",
                getParamsForPublishedFiles(downloadKeys),
                20000, false
            )
        if (!result.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }

        // Cache key for incoming data lines; null until a URL line matching a map key is read.
        var urlForData: String? = null
        val reader = BufferedReader(InputStreamReader(result.downloadStream))
        try {
            // A URL line selects its cache key, a dashed line clears it, and other lines while the
            // key passes Utils.isStringValid are Base64-decoded and saved under it, one progress
            // callback each; lines after an unknown URL are skipped. forEachLine closes the
            // reader, and any exception ends parsing with a log.
            reader.forEachLine { line ->
                if (line.startsWith("http://") || line.startsWith("https://")) {
                    urlForData = absoluteAndRelativeUrlResourceMap[line]
                } else if (line.contentEquals("----------------")) {
                    urlForData = null
                } else if (Utils.isStringValid(urlForData)) {
                    ImageCacheManager.mSettingsImageCache!!.saveData(
                        Base64.decode(line, Base64.DEFAULT),
                        urlForData
                    )
                    listener?.onDownloadSettingsIconsProgress()
                }
            }
        } catch (e: Exception) {
            GBLog.e(TAG, "Something went wrong in the download process of icons", e)
        }
    }

    override fun runPluginBeforeHTTPRequest() {
        val manager = GBApplication.getAppContext()
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // memoryClass is the per-app heap limit in megabytes.
        val enoughMemory = manager.memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD

        if (absoluteToRelativeUrlResourceMap == null) {
            return
        }

        // Check if we are able to download many files at the same time and start it if so
        if (enoughMemory && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsIcons(absoluteToRelativeUrlResourceMap)
        }

        // Make sure we only need to download unfinished downloads
        for (key in absoluteToRelativeUrlResourceMap.keys) {
            val url = absoluteToRelativeUrlResourceMap[key]
            if (ImageCacheManager.mSettingsImageCache!!.getFile(url, false)
                    .exists()
            ) {
                // The greedy regex strips everything through the last slash, so a/b/icon.png logs
                // as icon.png.
                GBLog.d(TAG, "Icon " + url!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download")
                listener?.onDownloadSettingsIconsProgress()
                continue
            }
            // If it doesn't exists, start downloading it
            GBLog.d(TAG, "Downloading $key")

            // Download the file
            var result =
                GBNetworkManager.instance().get(key, null)
            // A failed GET is only logged; nothing is saved, but progress is still reported below.
            if (!result.is2XX()) {
                if (GBApplication.isSandboxApp()) {
                    GBLog.e(TAG, "404 on $key")
                } else {
                    GBLog.important(TAG, "Fail to download icon: $key")
                }
            }

            // Store the file in the cache
            if (result.is2XX()) {
                ImageCacheManager.mSettingsImageCache!!.saveDataStream(result.downloadStream, url)
            }
            listener?.onDownloadSettingsIconsProgress()
        }
    }
}
