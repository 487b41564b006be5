package com.obvizo.v2.core.common.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

/**
 * In-memory cache of decoded bitmaps, bounded by their size in kilobytes. Entries are keyed by
 * name and, when positive, by the width and height they were decoded for, so the same image at
 * two sizes is kept twice.
 */
public class BitmapCache {

    private static final String TAG = "BitmapCache";

    private final LruCache<String, Bitmap> mMemoryCache;

    public BitmapCache(ImageCacheParams cacheParams) {
        GBLog.i(TAG, "Memory cache created (size = " + cacheParams.getMemCacheSize() + " KB)");
        mMemoryCache = new LruCache<String, Bitmap>(cacheParams.getMemCacheSize()) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // At least 1, so that even a tiny bitmap counts against the limit.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * The dimensions are added only when asked for and both are positive, e.g. "a" with 120 and
     * 80 gives "a_120x80", while "a" with -1 and -1 stays "a".
     */
    private static String formatKey(String key, int width, int height, boolean withDimensions) {
        if (withDimensions && width > 0 && height > 0) {
            return key + "_" + width + "x" + height;
        }
        return key;
    }

    /**
     * Stores the bitmap under the key and its decode size. An existing entry is replaced.
     */
    public void addBitmapToCache(String key, Bitmap bitmap, int width, int height) {
        addBitmapToCache(key, bitmap, width, height, true);
    }

    /**
     * @param withDimensions false stores the bitmap under the key alone, for images that were
     *                       decoded at their own size rather than resized for a view
     */
    public void addBitmapToCache(String key, Bitmap bitmap, int width, int height, boolean withDimensions) {
        if (key == null || bitmap == null) {
            return;
        }
        mMemoryCache.put(formatKey(key, width, height, withDimensions), bitmap);
    }

    /**
     * @return the cached bitmap, or null when there is none or it has been recycled
     */
    public Bitmap getBitmapFromMemCache(String key, int width, int height) {
        if (key == null) {
            return null;
        }
        String cacheKey = formatKey(key, width, height, true);
        Bitmap bitmap = mMemoryCache.get(cacheKey);
        if (bitmap != null && bitmap.isRecycled()) {
            mMemoryCache.remove(cacheKey);
            return null;
        }
        return bitmap;
    }

    public static class ImageCacheParams {

        /**
         * In kilobytes. Replaced by setMemCacheSizePercent.
         */
        private int memCacheSize = 1024 * 5;

        public int getMemCacheSize() {
            return memCacheSize;
        }

        /**
         * Size is the heap share in kilobytes, e.g. 0.2 of a 256 MB max heap gives 52429.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.02f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.02 and 0.8 (inclusive)");
            }
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
