package com.obvizo.v2.core.data.images.cache

import androidx.collection.LruCache

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.models.GBImageData

class GBImageCache(cacheParams: ImageCacheParams) {

    private var mMemoryCache: LruCache<String, GBImageData>? = null


    init {
        init(cacheParams)
    }

    /**
     * Width and height are appended with separators, e.g. "a" with 12 and 34 gives "a_12x34".
     */
    private fun formatNameForMemCache(fileName: String, viewWidth: Int, viewHeight: Int, withDimensions: Boolean): String {
        return if (withDimensions) fileName + "_" + viewWidth + "x" + viewHeight else fileName
    }

    private fun init(params: ImageCacheParams) {
        GBLog.i(TAG, "Memory cache created (size = " + params.memCacheSize + ")")
        mMemoryCache = object : LruCache<String, GBImageData>(params.memCacheSize) {
            // In kilobytes, like memCacheSize, and at least 1. A GIF entry counts its raw bytes: its
            // bitmap or drawable is decoded onto it while cached, so counting them would change its
            // size in the cache. Any other entry counts its bitmap.
            override fun sizeOf(key: String, value: GBImageData): Int {
                return maxOf(1, (value.mImageByteArray?.size ?: value.mBitmap?.byteCount ?: 0) / 1024)
            }
        }
    }

    /**
     * An existing entry under the same key is kept; the first stored data wins.
     */
    fun addImageDataToCache(fileName: String?, data: GBImageData?, withDimensions: Boolean) {
        if (fileName == null || data == null) {
            return
        }
        val keyCache = formatNameForMemCache(fileName, data.mViewWidth, data.mViewHeight, withDimensions)
        if (mMemoryCache?.get(keyCache) == null) {
            mMemoryCache?.put(keyCache, data)
        }
    }

    fun getImageDataFromCache(fileName: String, viewWidth: Int, viewHeight: Int, withDimensions: Boolean): GBImageData? {
        if (mMemoryCache != null) {
            val data: GBImageData? = mMemoryCache?.get(formatNameForMemCache(fileName, viewWidth, viewHeight, withDimensions))

            if (data != null) {
                return data
            }
        }
        return null
    }

    class ImageCacheParams {

        /**
         * Replaced by setMemCacheSizePercent before ImageCacheManager builds its cache.
         */
        var memCacheSize = 1024 * 5

            private set

        /**
         * Size is the heap share in kilobytes, e.g. 0.20 of a 256 MB max heap gives
         * round(268435456 * 0.2 / 1024) = 52429.
         */
        fun setMemCacheSizePercent(percent: Float) {
            require(!(percent < 0.02f || percent > 0.8f)) { "setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)" }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024).toInt()
        }
    }

    companion object {
        private val TAG = "GBImageCache"
    }
}
