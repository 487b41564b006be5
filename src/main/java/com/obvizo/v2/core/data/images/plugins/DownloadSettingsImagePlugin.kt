/*
 * Fills the settings image cache with the images named in a settings payload before an HTTP
 * request runs. runPluginBeforeHTTPRequest first fetches focal-point image ids, then may download
 * every image in one bulk POST, and finally checks each map entry against the cache and fetches
 * any missing file with its own GET. Map keys are absolute URLs and values are cache file names,
 * so both paths save under the same name. The listener fires once per image saved by the bulk path
 * and again once per map entry in the loop.
 */
package com.obvizo.v2.core.data.images.plugins

import android.app.ActivityManager
import android.content.Context
import android.util.Base64

import com.fasterxml.jackson.databind.JsonNode
import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager

import java.io.BufferedReader
import java.io.InputStreamReader

class DownloadSettingsImagePlugin(
    private val tempSettings: JsonNode?,
    private val absoluteToRelativeUrlResourceMap: MutableMap<String, String>?,
    private val listener: OnDownloadSettingsListener?
) : AbsBaseImagePlugin() {
    private val TAG = "DownloadSettingsImagePlugin"

    /**
     * The bulk path runs only when the map holds more than this many entries, so at least 6.
     */
    private val MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE = 5
    /**
     * Compared with ActivityManager.memoryClass in megabytes; the check is strictly greater, so a
     * 64 MB class never takes the bulk path.
     */
    private val MIN_MEMORY_APP_FOR_NEW_DOWNLOAD = 64

    interface OnDownloadSettingsListener {
        fun onDownloadSettingsImageProgress()
    }

    private fun getParamsForPublishedFiles(setOfUrl: Set<String>): MutableMap<String, String> {
        val postParams = mutableMapOf<String, String>()
        val format = "text"
        postParams["format"] = format

        val filesParams = StringBuilder()
        for (url in setOfUrl) {
            filesParams.append("&files[]=$url")
        }
        // Removes only the leading separator: URLs a and b give "&files[]=a&files[]=b", then
        // "a&files[]=b", sent as one "files[]" value in the set's iteration order.
        val mutatedFilesParams = filesParams.toString().replaceFirst("&files\\[\\]=".toRegex(), "")
        postParams["files[]"] = mutatedFilesParams
        return postParams
    }

    private fun startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap: MutableMap<String, String>) {
        val setOfUrl = absoluteToRelativeUrlResourceMap.keys
        GBLog.d(TAG, "New Download process with  " + setOfUrl.size + " images")

        val postParams = getParamsForPublishedFiles(setOfUrl)
        val httpCallResult = GBNetworkManager.instance().post(GBApplication.getAppBaseUrl() + "/apiv3/getPublishedFiles", postParams, 20000, false)
        // A non-2xx answer only ends the bulk path; the caller's loop still fetches every image
        // that is not cached.
        if (!httpCallResult.is2XX()) {
            GBLog.w(TAG, "Impossible to submit POST request")
            return
        }

        val br = BufferedReader(InputStreamReader(httpCallResult.downloadStream))
        // Holds the cache name for the last URL line; it is null before the first URL and after
        // each separator, so data lines outside a block are ignored.
        var keySourceUrl: String? = null
        try {
            // Response lines: an absolute URL, then its base64 data, then a separator line
            br.forEachLine { lineReaded ->
                if (!lineReaded.startsWith("http://") && !lineReaded.startsWith("https://")) {
                    if (lineReaded.contentEquals("----------------")) {
                        keySourceUrl = null
                    } else if (Utils.isStringValid(keySourceUrl)) {
                        ImageCacheManager.mSettingsImageCache!!.saveData(Base64.decode(lineReaded, Base64.DEFAULT), keySourceUrl)
                        if (null != listener) {
                            listener.onDownloadSettingsImageProgress()
                        }
                    }
                } else {
                    // A URL missing from the map gives null, so its data line is skipped.
                    keySourceUrl = absoluteToRelativeUrlResourceMap[lineReaded]
                }
            }
        } catch (e: Exception) {
            // A read or decode failure stops parsing; images already saved stay cached and the
            // loop retries the rest.
            GBLog.e(TAG, "Something went wrong in the download process of images", e)
        }
    }

    override fun runPluginBeforeHTTPRequest() {
        val actManager = GBApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        GBLog.important(TAG, "memory of app :" + actManager.memoryClass)
        val hasEunoughtMemoryForSuperFastDownload = actManager.memoryClass > MIN_MEMORY_APP_FOR_NEW_DOWNLOAD

        // Runs before the null check, so ids are fetched even when there is nothing to download.
        SettingsFocalPointImagesManager.getInstance().fetchSettingsImageIds(tempSettings)

        if (null == absoluteToRelativeUrlResourceMap) {
            return
        } else if (hasEunoughtMemoryForSuperFastDownload && absoluteToRelativeUrlResourceMap.size > MIN_NB_ITEMS_BEFORE_NEW_DOWNLOAD_TYPE) {
            startNewDownloadSettingsImages(absoluteToRelativeUrlResourceMap)
        }

        for (key in absoluteToRelativeUrlResourceMap.keys) {
            val cacheFileName = absoluteToRelativeUrlResourceMap[key]
            // A file saved by the bulk path is found here and is not downloaded again.
            val imageFile = ImageCacheManager.mSettingsImageCache!!.getFile(cacheFileName, false)
            if (imageFile.exists()) {
                GBLog.d(TAG, "Image " + cacheFileName!!.replace(".*/".toRegex(), "") + " already exists in cache, no need to download")
            } else {
                GBLog.d(TAG, "Downloading $key")
                val httpCallResult = GBNetworkManager.instance().get(key, null)
                if (!httpCallResult.is2XX()) {
                    if (GBApplication.isSandboxApp()) {
                        GBLog.e(TAG, "404 on $key")
                    } else {
                        GBLog.important(TAG, "Fail to download mImage: $key")
                    }
                }

                // The body is stored only for 2xx codes.
                if (httpCallResult.is2XX()) {
                    ImageCacheManager.mSettingsImageCache!!.saveDataStream(httpCallResult.downloadStream, cacheFileName)
                }
            }

            // Fires for every entry, whether cached, fetched or failed.
            if (null != listener) {
                listener.onDownloadSettingsImageProgress()
            }
        }
    }
}
