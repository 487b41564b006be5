package com.obvizo.v2.core.data.downloads;

import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;

/**
 * Downloads of podcast sounds and videos for offline use: GBDownloadManager queues them on the
 * system DownloadManager and keeps the finished files in its own disk cache.
 */
public interface IDownloadManager {

    /** True while the item's file is queued or once it is stored. */
    boolean isItemDownloadedOrDownloading(GBItem item);

    /** The disk cache that holds the downloaded files, keyed by download URL. */
    DiskCache getDownloadsCache();

    /** Where to play the sound from: the stored file when there is one, else its stream URL. */
    String getDataSource(GBSound sound);

    /** Queues the item's download; false when the item has nothing to download. */
    boolean beginDownload(GBItem item, String sectionId);

    /** Removes the item's stored file and any download still running for it. */
    void deleteItemFromDownloadsDirectory(GBItem item);

    /**
     * Progress in percent (0..100) of the download with this system reference; -2 when it failed,
     * -1 when it is unknown, pending or paused.
     */
    int getDownloadProgress(long downloadingReference);

    /** The system download reference of the item while it is queued, else -1. */
    long getReferenceOfItemIfInQueue(GBItem item);
}
