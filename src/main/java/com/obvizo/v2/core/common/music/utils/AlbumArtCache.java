package com.obvizo.v2.core.common.music.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory cache of the album art shown by the media session and the player notification. For
 * each art URL it keeps a big image (at most MAX_ART_WIDTH x MAX_ART_HEIGHT) and a small icon (at
 * most MAX_ART_WIDTH_ICON x MAX_ART_HEIGHT_ICON), both scaled from the downloaded image.
 */
public final class AlbumArtCache {

    private static final String TAG = "AlbumArtCache";

    // Upper bound of the cache, in bytes
    private static final int MAX_ALBUM_ART_CACHE_SIZE = 12 * 1024 * 1024;

    private static final int MAX_ART_WIDTH = 800;
    private static final int MAX_ART_HEIGHT = 480;

    private static final int MAX_ART_WIDTH_ICON = 128;
    private static final int MAX_ART_HEIGHT_ICON = 128;

    private static final int BIG_BITMAP_INDEX = 0;
    private static final int ICON_BITMAP_INDEX = 1;

    private static final AlbumArtCache sInstance = new AlbumArtCache();

    private final LruCache<String, Bitmap[]> mCache;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AlbumArtCache getInstance() {
        return sInstance;
    }

    private AlbumArtCache() {
        // A quarter of the memory the app may use, at most MAX_ALBUM_ART_CACHE_SIZE
        int maxSize = (int) Math.min(MAX_ALBUM_ART_CACHE_SIZE, Runtime.getRuntime().maxMemory() / 4);
        mCache = new LruCache<String, Bitmap[]>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap[] value) {
                return value[BIG_BITMAP_INDEX].getByteCount() + value[ICON_BITMAP_INDEX].getByteCount();
            }
        };
    }

    /**
     * The big image of artUrl, or null when it has not been fetched yet.
     */
    public Bitmap getBigImage(String artUrl) {
        Bitmap[] result = artUrl == null ? null : mCache.get(artUrl);
        return result == null ? null : result[BIG_BITMAP_INDEX];
    }

    /**
     * Hands the images of artUrl to the listener, on the main thread: at once when they are
     * cached, otherwise after downloading them on a background thread.
     */
    public void fetch(final String artUrl, final FetchListener listener) {
        Bitmap[] cached = artUrl == null ? null : mCache.get(artUrl);
        if (cached != null) {
            GBLog.d(TAG, "fetch: album art is in cache, using it " + artUrl);
            listener.onFetched(artUrl, cached[BIG_BITMAP_INDEX], cached[ICON_BITMAP_INDEX]);
            return;
        }

        GBLog.d(TAG, "fetch: starting download of " + artUrl);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bitmaps = null;
                Exception error = null;
                try {
                    Bitmap bitmap = BitmapHelper.fetchAndRescaleBitmap(artUrl, MAX_ART_WIDTH, MAX_ART_HEIGHT);
                    if (bitmap == null) {
                        error = new IOException("No image could be read from " + artUrl);
                    } else {
                        Bitmap icon = BitmapHelper.scaleBitmap(bitmap, MAX_ART_WIDTH_ICON, MAX_ART_HEIGHT_ICON);
                        bitmaps = new Bitmap[]{bitmap, icon};
                        mCache.put(artUrl, bitmaps);
                    }
                } catch (Exception e) {
                    error = e;
                }

                final Bitmap[] result = bitmaps;
                final Exception failure = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onFetched(artUrl, result[BIG_BITMAP_INDEX], result[ICON_BITMAP_INDEX]);
                        } else {
                            GBLog.e(TAG, "fetch: album art could not be fetched " + artUrl, failure);
                            listener.onError(artUrl, failure);
                        }
                    }
                });
            }
        });
    }

    /**
     * Result of fetch(), called on the main thread.
     */
    public interface FetchListener {
        void onFetched(String artUrl, Bitmap bigImage, Bitmap iconImage);

        void onError(String artUrl, Exception e);
    }
}
