/*
 * Keeps image data in a shared memory LRU cache and a disk cache, both keyed by the file name plus
 * "/imagedata", and keeps loaded GIF drawables in a separate map keyed by the plain file name. A
 * read tries memory first, then the disk object, whose bitmap is decoded and copied into memory,
 * then a preloaded bitmap saved under a hashed name. Writes go to memory, and to disk only when
 * asked. All caches are built once, on first use of the object.
 */
package com.obvizo.v2.core.data.images.cache

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.obvizo.v2.GBApplication
import com.obvizo.v2.core.common.utils.CryptoHelper
import com.obvizo.v2.core.common.utils.DiskCache
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData

import java.util.UUID

object ImageCacheManager {

    var mMemCache: GBImageCache? = null
        private set

    var mDiskCache: DiskCache? = null
        private set

    var mSettingsImageCache: DiskCache? = null
        private set

    private var mLoadedGifs: HashMap<String, Drawable>? = null

    init {
        val imgCacheParams = GBImageCache.ImageCacheParams()
        // The memory budget is 20% of the maximum heap in kilobytes; for example, a 256 MB heap
        // gives about 52429 KB.
        imgCacheParams.setMemCacheSizePercent(0.20f)
        mMemCache = GBImageCache(imgCacheParams)

        mDiskCache = DiskCache(GBApplication.getSandboxDirPrefix() + "images")
        mSettingsImageCache = DiskCache(GBApplication.getSandboxDirPrefix() + "settings")

        mLoadedGifs = HashMap()
    }

    private fun getPreloadedImageContent(fileName: String,
                                         viewWidth: Int, viewHeight: Int, withDimensions: Boolean): GBImageData? {
        val preloadedBitmap: Bitmap? = mDiskCache?.getBitmap(getPreloadingFilename(fileName), false, viewWidth, viewHeight)
        var data: GBImageData? = null

        if (preloadedBitmap != null) {
            data = GBImageData()
            data.mFileFormat = GBImageDiskData.FileFormat.PNG
            data.mBitmap = preloadedBitmap

            if (mDiskCache != null && mDiskCache?.path != null) {
                data.mBitmapPath = mDiskCache?.path + "/" + getPreloadingFilename(fileName)
            }
            // The preload is stored under the same memory key that getImageDataFromCache reads, so
            // a later lookup can find it in memory.
            mMemCache?.addImageDataToCache(fileName + "/imagedata", data, withDimensions)
        }

        return data
    }

    private fun saveOnDiskCache(key: String, data: GBImageData?) {

        if (data != null && data.mFileFormat != null && mDiskCache != null) {
            if (data.mBitmap != null && data.mFileFormat != null) {
                // Only PNG stays PNG; any other format is compressed as JPEG.
                val format = if (data.mFileFormat == GBImageDiskData.FileFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG

                // A random UUID gives each save a new bitmap file under the key, and the saved
                // GBImageDiskData points at that file.
                data.mBitmapPath = key + "/bitmap/" + UUID.randomUUID()
                mDiskCache?.saveBitmap(data.mBitmap, data.mBitmapPath, format)
            } else {
                // Without a bitmap, only the raw bytes and headers are kept, with an empty bitmap
                // path.
                data.mBitmapPath = ""
            }

            val diskData = GBImageDiskData()
            diskData.mBitmapPath = data.mBitmapPath
            diskData.mFileFormat = data.mFileFormat
            diskData.mImageByteArray = data.mImageByteArray
            diskData.mHeaders = data.mHeaders
            diskData.mBitmapAbsolutePath = mDiskCache?.getFile(data.mBitmapPath, false)!!.absolutePath

            mDiskCache?.saveObject(diskData, key)
        }
    }


    fun getImageDataFromCache(fileName: String,
                              viewWidth: Int, viewHeight: Int, withDimensions: Boolean): GBImageData? {
        val key = "$fileName/imagedata"

        // getting from memory cache
        var imageData: GBImageData? = mMemCache?.getImageDataFromCache(key, viewWidth, viewHeight, withDimensions)

        // if not, getting from disk cache and loading to memory cache
        if (imageData == null && mDiskCache != null) {
            GBLog.d("ImageCacheManager", "Image Data File  $key not found in memory cache, try to load from disk cache ")

            val cachedObject = mDiskCache?.getObject(key)

            val diskData: GBImageDiskData? =
                    if (cachedObject != null && cachedObject is GBImageDiskData) cachedObject else null

            if (diskData != null) {
                imageData = GBImageData(diskData)
                imageData.setViewDimensions(viewWidth, viewHeight)

                if (imageData.mBitmapPath != null) {
                    imageData.mBitmapAbsolutePath = mDiskCache?.getFile(imageData.mBitmapPath, false)!!.absolutePath

                    // A zero width with a positive height decodes with 0 and 0 instead of the view
                    // size; for example, 0x200 calls getBitmap(path, 0, 0).
                    val bitmap: Bitmap? = if (imageData!!.mViewWidth == 0 && imageData!!.mViewHeight > 0)
                        mDiskCache?.getBitmap(imageData!!.mBitmapPath, 0, 0)
                    else
                        mDiskCache?.getBitmap(imageData!!.mBitmapPath,
                                imageData!!.mViewWidth, imageData!!.mViewHeight)

                    imageData.mBitmap = bitmap
                }
                // The disk hit goes into memory under the same key and size, so later calls with
                // those values skip the disk.
                mMemCache?.addImageDataToCache(key, imageData, withDimensions)

            }
        }

        // If still null, we check if we have a preloaded content in both caches
        return imageData ?: getPreloadedImageContent(fileName, viewWidth, viewHeight, withDimensions)
    }

    /**
     * Looks only in memory; with dimensions, "a" at 12x34 tries the key "a/imagedata_12x34" and
     * then "a/imagedata".
     */
    fun getImageFromMemoryCache(fileName: String, viewWidth: Int, viewHeight: Int, withDimensions: Boolean): GBImageData? {
        val key = "$fileName/imagedata"
        var imageData: GBImageData? = mMemCache?.getImageDataFromCache(key, viewWidth, viewHeight, withDimensions)
        if (imageData == null && withDimensions) {
            imageData = mMemCache?.getImageDataFromCache(key, viewWidth, viewHeight, false)
        }
        return imageData
    }

    /**
     * Returns null when no drawable was saved for the exact name.
     */
    fun getLoadedGifFromCache(fileName: String): Drawable? {
        if (mLoadedGifs != null) {
            if (mLoadedGifs!!.containsKey(fileName)) {
                return mLoadedGifs!![fileName]
            }
        }
        return null
    }

    /**
     * Returns the toMD5 result of the name followed by "preload"; getPreloadedImageContent reads
     * bitmaps under this name.
     */
    fun getPreloadingFilename(fileName: String): String {
        return CryptoHelper.toMD5(fileName) + "preload"
    }

    fun saveImageDataInCache(fileName: String, data: GBImageData?, saveToDisk: Boolean, withDimensions: Boolean) {
        if (data == null)
            return

        val key = "$fileName/imagedata"

        // An entry already in memory under the same key is kept, not replaced, while the disk
        // write still happens when saveToDisk is set.
        mMemCache?.addImageDataToCache(key, data, withDimensions)

        if (mDiskCache != null && saveToDisk) {
            saveOnDiskCache(key, data)
        }
    }

    /**
     * Replaces any drawable already stored for the name; the map has no size limit.
     */
    fun saveLoadedGifInCache(fileName: String, gifDrawable: Drawable) {
        if (mLoadedGifs == null) {
            mLoadedGifs = HashMap()
        }
        mLoadedGifs!![fileName] = gifDrawable
    }
}
