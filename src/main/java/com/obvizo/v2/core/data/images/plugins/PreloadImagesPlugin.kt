package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import java.net.URLDecoder

/**
 * Copies images shipped with the app into the caches, before any network request (run it with
 * GBImageLoader.runPlugins()).
 *
 * - assetsFolder: every file of this assets folder goes to the image disk cache as a preloaded
 *   image (ImageCacheManager.getPreloadingFilename), where GBImageLoader finds it for its URL. A
 *   file is named either by the MD5 of the image URL or by the URL-encoded URL, extension allowed.
 * - focalImagesJson: JSON array of focal point images (the settings' focal_images.json), stored
 *   through SettingsFocalPointImagesManager.
 */
class PreloadImagesPlugin(private val assetsFolder: String?, private val focalImagesJson: String?) : AbsBaseImagePlugin() {

    private val TAG = "PreloadImagesPlugin"
    private val MD5_NAME = Regex("^[0-9a-fA-F]{32}$")

    override fun runPluginBeforeHTTPRequest() {
        if (Utils.isStringValid(focalImagesJson)) {
            SettingsFocalPointImagesManager.getInstance().preloadFromJsondata(focalImagesJson)
        }
        if (Utils.isStringValid(assetsFolder)) {
            copyAssetImagesInCache(assetsFolder!!)
        }
    }

    /**
     * The cache file name for an asset file name: "<md5 of the url>preload".
     */
    private fun getPreloadingFilename(assetFileName: String): String {
        val baseName = assetFileName.substringBeforeLast('.')
        return if (MD5_NAME.matches(baseName)) {
            baseName + "preload"
        } else {
            ImageCacheManager.getPreloadingFilename(URLDecoder.decode(assetFileName, "UTF-8"))
        }
    }

    private fun copyAssetImagesInCache(folder: String) {
        val assetManager = GBApplication.getAppAssetManager()
        val diskCache = ImageCacheManager.mDiskCache ?: return
        val fileNames = try {
            assetManager.list(folder)
        } catch (e: Exception) {
            GBLog.e(TAG, "Impossible to list assets of $folder", e)
            null
        } ?: return

        var copied = 0
        for (fileName in fileNames) {
            try {
                val cacheName = getPreloadingFilename(fileName)
                // saveDataStream closes the asset stream
                if (diskCache.saveDataStream(assetManager.open("$folder/$fileName"), cacheName, false)) {
                    copied++
                }
            } catch (e: Exception) {
                // A sub folder or unreadable file is skipped
                GBLog.w(TAG, "Preloaded image $fileName not copied")
            }
        }
        GBLog.d(TAG, "$copied preloaded images copied from $folder")
    }
}
