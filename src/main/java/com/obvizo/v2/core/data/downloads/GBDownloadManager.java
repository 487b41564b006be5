/*
 * Fetches sound and video items through the Android DownloadManager into the app's external
 * podcasts directory and keeps a set of pending downloads, saved to a disk cache under
 * "downloadEnqueues" after each change. When a completion broadcast names a pending download, its
 * entry is removed and the finished file is copied into the cache in a posted runnable, then
 * deleted from external storage. A single lazily created instance reloads the saved set, drops
 * downloads that succeeded or failed, and registers the completion receiver only if entries
 * remain. Queries match queue entries by item id, and getDataSource prefers the cached file over
 * the stream URL.
 */
package com.obvizo.v2.core.data.downloads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemOnDownloadQueue;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.data.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;

public class GBDownloadManager implements IDownloadManager {
//STATIC VARIABLES
    private static final String TAG = GBDownloadManager.class.getSimpleName();
//CLASS VARIABLES
    private static IDownloadManager instance;
    /**
     * Raw set of GBItemOnDownloadQueue entries, each pairing an item with its DownloadManager
     * reference and section id; it is saved to downloadedCache whenever it changes so pending
     * downloads outlive a restart.
     */
    private HashSet mItemsOnDownloadQueue;
    /**
     * Holds both the saved queue and the files copied in after download completes.
     */
    private DiskCache downloadedCache;
    private DownloadManager mDownloadManager = (DownloadManager) GBApplication.getAppContext()
            .getSystemService(Context.DOWNLOAD_SERVICE);
    /**
     * Directory the DownloadManager writes into; copyFileFromExternalToInternalStorage scans it
     * for finished files.
     */
    private File extMediaDir;
//INSTANCE VARIABLES
    IntentFilter mIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /**
     * Handles every completion broadcast: entries whose reference equals the broadcast id are
     * passed to addDownloadedItem and removed through the iterator, which avoids a
     * ConcurrentModificationException. A missing extra yields -1, which the check excludes, so no
     * entry is removed for it.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mItemsOnDownloadQueue != null) {
                long referenceId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID,-1);
                Iterator i = mItemsOnDownloadQueue.iterator();
                while (i.hasNext()) {
                    GBItemOnDownloadQueue item = (GBItemOnDownloadQueue) i.next();
                    if (referenceId != -1 && referenceId == item.downloadReference) {
                        addDownloadedItem(item.item, item.sectionId);
                        i.remove();
                    }
                }
                // The receiver unregisters itself once nothing is pending; beginDownload registers
                // it again for the next download.
                if(mItemsOnDownloadQueue.size() == 0) {
                    GBApplication.getAppContext().unregisterReceiver(this);
                }
                downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
            }
        }
    };
//STATIC METHODS
    public static synchronized IDownloadManager instance() {
        // synchronized so two threads calling this first cannot build two instances, each with its
        // own receiver and copy of the queue.
        if (instance == null) {
            instance = new GBDownloadManager();
        }
        return instance;
    }
//CONSTRUCTORS

    /**
     * PRIVATE CONSTRUCTOR. Call instance() to instantiate this class. It is built like this however so that only one shared instance will ever be created.
     */
    private GBDownloadManager() {
        extMediaDir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS);
        downloadedCache = new DiskCache(GBApplication.getSandboxDirPrefix()+"downloaded");
        // Starts with an empty set when no saved queue exists or when reading it returns null.
        if (!downloadedCache.getFile("downloadEnqueues", false).exists()) {
            GBLog.d(TAG, "No items downloading in last session");
            mItemsOnDownloadQueue = new HashSet<GBItemOnDownloadQueue>();
        } else {
            if (null == (mItemsOnDownloadQueue = (HashSet)downloadedCache.getObject("downloadEnqueues"))) {
                mItemsOnDownloadQueue = new HashSet<GBItemOnDownloadQueue>();
            }
        }
        Iterator<GBItemOnDownloadQueue> i = mItemsOnDownloadQueue.iterator();
        while (i.hasNext()) {
            GBItemOnDownloadQueue item = (GBItemOnDownloadQueue) i.next();
            //Check the status of the download, if it has already finished remove item from queue, if still downloading keep it
            int status = returnStatus(item.downloadReference);
            // STATUS_SUCCESSFUL deliberately falls through into STATUS_FAILED, so both remove the
            // entry; success first copies the file, using the item re-read from DataManager by id.
            // Pending, running, paused, and -1 (download not found by returnStatus) all stay
            // queued.
            switch(status) {
                //Removes the item if downloaded or failed
                case DownloadManager.STATUS_SUCCESSFUL:
                    //Instance the item from datamanager so the _file_ is instanced in memory.
                    addDownloadedItem(DataManager.instance().getItemByIdInCache(item.item.getId()), item.sectionId);
                case DownloadManager.STATUS_FAILED:
                    i.remove();
                    break;
                //Keep on downloading, reattaching a listener will show progress
                default:
                    break;

            }
        }
        GBLog.d(TAG, "initializing");
        // Registering only when entries remain keeps an idle instance from listening for
        // broadcasts.
        if(mItemsOnDownloadQueue.size() == 0) {
            //No need to register a receiver since no files are being downloaded! :)
        } else {
            //Otherwise, register!
            GBApplication.getAppContext().registerReceiver(mReceiver, mIntentFilter);
        }
        // Saves the pruned set so removed entries are not reloaded next session.
        downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
    }

    /**
     * Looks up one download by reference and returns its COLUMN_STATUS, or -1 when the
     * DownloadManager has no row for it; the cursor is closed on both paths.
     */
    private int returnStatus(long downloadManagerReference) {
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(downloadManagerReference);
        Cursor cursor = mDownloadManager.query(downloadQuery);
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            cursor.close();
            return status;
        }
        cursor.close();
        return -1;
    }

    /**
     * Resolves the download URL for sounds and videos only; other item types, or an invalid URL,
     * or a missing external directory, leave nothing to copy.
     */
    private void copyFileFromExternalToInternalStorage(final GBItem item) {
        String urlOfFile = null;
        if (item instanceof GBSound) {
            urlOfFile = ((GBSound) item).getDownloadUrl();
        } else if (item instanceof GBVideo) {
            urlOfFile = ((GBVideo) item).getDownloadUrl();
        }
        //download manager saves externally, so the file is moved into the cache in a posted runnable
        if (extMediaDir.exists() && Utils.isStringValid(urlOfFile)) {
            // The external file is located by comparing each name in extMediaDir with the MD5 of
            // the download URL.
            final String filename = CryptoHelper.toMD5(urlOfFile);
            // new Handler() binds to the calling thread's Looper, so the copy runs later on that
            // thread, after addDownloadedItem has already returned.
            new Handler().post(
                    new Runnable() {
                        public void run() {
                            for(File file : extMediaDir.listFiles()) {
                                //Scan folder for file that needs moving
                                if(file.getName().contentEquals(filename)) {
                                    try {
                                        try (InputStream is = new FileInputStream(file);
                                             OutputStream os = new FileOutputStream(downloadedCache.getFile(filename, true, false))) {

                                            byte[] buf = new byte[1024];

                                            int read;
                                            // Copies in 1024-byte chunks; the loop ends when read
                                            // returns -1 at end of stream.
                                            while ((read = is.read(buf)) > 0){
                                                os.write(buf, 0, read);
                                            }
                                        }
                                        // The external file is deleted only after both streams
                                        // closed without an exception; on any exception it is
                                        // logged and the external file is left in place.
                                        file.delete();
                                    } catch (Exception e) {
                                        GBLog.e(TAG, e.getMessage(), e);
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Linear scan returning the first entry whose item id equals the given item's id, or null when
     * none matches.
     */
    private GBItemOnDownloadQueue getItemOndownloadQueueIfOnQueue(GBItem item) {
        Iterator<GBItemOnDownloadQueue> i = mItemsOnDownloadQueue.iterator();
        while(i.hasNext()) {
            GBItemOnDownloadQueue itemOnQueue = (GBItemOnDownloadQueue)i.next();
            //Match the queued entry by item id
            if (itemOnQueue.item.getId().contentEquals(item.getId())) {
                return itemOnQueue;
            }
        }
        return null;
    }


//PROTECTED AND DELEGATE METHODS
    /**
     * Internal method. Moves the downloaded file of a <code>GBItem</code> to internal storage.
     */
    public boolean addDownloadedItem(final GBItem item, final String sectionId) {
        // Always returns true; the file copy is only scheduled here, so the cached file may not
        // exist yet when this returns.
        GBLog.d(TAG, "item downloaded" + item.getId() + " in section " + sectionId);
        copyFileFromExternalToInternalStorage(item);
        return true;
    }

//PUBLIC METHODS
    @Override
    public boolean isItemDownloadedOrDownloading(GBItem item) {
        // True when a cached file exists or a queue entry with the same id is pending.
        return isFileDownloaded(item) || isFileDownloading(item);
    }

    @Override
    public DiskCache getDownloadsCache() {
        return downloadedCache;
    }

    /**
     * A file counts as downloaded only if a cache file for its download URL exists; items that are
     * neither sound nor video, or have an empty URL, report false.
     */
    public boolean isFileDownloaded(GBItem downloadItem) {
        String urlOfFile = null;
        boolean present = false;
        if (downloadItem instanceof GBSound) {
            GBSound item = (GBSound) downloadItem;
            urlOfFile = item.getDownloadUrl();
            if (urlOfFile != null && urlOfFile.length() > 0) {
                present = getDownloadsCache().getFile(urlOfFile, true).exists();
                GBLog.d(TAG, "is present? " + String.valueOf(present) + " " + item.toString());
            }
        } else if (downloadItem instanceof GBVideo) {
            GBVideo item = (GBVideo) downloadItem;
            urlOfFile = item.getDownloadUrl();
            if (urlOfFile != null && urlOfFile.length() > 0) {
                present = getDownloadsCache().getFile(urlOfFile, true).exists();
                GBLog.d(TAG, "is present? " + String.valueOf(present) + " " + item.toString());
            }
        }
        // While a queue entry for the item is still pending, an existing cache file is not
        // reported as downloaded.
        if (present && isFileDownloading(downloadItem)) {
            return false;
        }
        return present;
    }

    /**
     * Matches by item id rather than object identity, so a different GBItem instance with the same
     * id counts as downloading.
     */
    public boolean isFileDownloading(GBItem item) {
        Iterator<GBItemOnDownloadQueue> i = mItemsOnDownloadQueue.iterator();
        while(i.hasNext()) {
            GBItemOnDownloadQueue itemOnQueue = (GBItemOnDownloadQueue)i.next();
            //Match the queued entry by item id
            if (itemOnQueue.item.getId().contentEquals(item.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDataSource(GBSound sound) {
        // Falls back to the stream URL; the path of the cached file replaces it only when
        // isFileDownloaded is true.
        String dataSource = sound.getStreamUrl();
        if (isFileDownloaded(sound)) {
            dataSource = getDownloadsCache().getFile(sound.getDownloadUrl(), true).getAbsolutePath();
        }
        GBLog.d(TAG, "dataSource: " + dataSource);
        return dataSource;
    }

    @Override
    public boolean beginDownload(GBItem item, String sectionId) {
        // Returns false without enqueuing when the item is not a sound or video or its download
        // URL is null or empty.
        String urlOfFile = null;
        if (item instanceof GBSound) {
            urlOfFile = ((GBSound) item).getDownloadUrl();
        } else if (item instanceof GBVideo) {
            urlOfFile = ((GBVideo) item).getDownloadUrl();
        }
        if (urlOfFile != null && urlOfFile.length() > 0){
            DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(urlOfFile));
            //Hide notification description if the section settings ask for it
            if (!Settings.getGbsettingsSectionsHideNotificationDownloadUrl(sectionId)) {
                downloadRequest.setDescription(item.getUrl());
            }
            downloadRequest.setTitle(item.getTitle());
            downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // The destination file name is taken from the cache file name for the download URL,
            // inside the same external podcasts directory scanned later.
            downloadRequest.setDestinationInExternalFilesDir(GBApplication.getAppContext(),
                    Environment.DIRECTORY_PODCASTS, downloadedCache.getFile(urlOfFile, false).getName());
            //Do not show manually in the download manager
            downloadRequest.setVisibleInDownloadsUi(false);
            // enqueue returns the download's reference id, stored in the queue entry and matched
            // against completion broadcasts.
            long interval = mDownloadManager.enqueue(downloadRequest);
            // Registered on every call; the receiver itself unregisters once the queue empties.
            GBApplication.getAppContext().registerReceiver(mReceiver, mIntentFilter);
            GBLog.d(TAG, "receiver registered: downloading " + urlOfFile);
            //Add item to list
            mItemsOnDownloadQueue.add(new GBItemOnDownloadQueue(item, interval, sectionId));
            // Saved immediately so a restart before completion still finds this entry.
            downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
            return true;
        }
        return false;
    }

    @Override
    public void deleteItemFromDownloadsDirectory(GBItem item) {
        String urlOfFile = "";
        // The casts assume getItemType agrees with the item's class; for other types urlOfFile
        // keeps its initial value.
        switch (item.getItemType()){
            case SOUND:
                urlOfFile = ((GBSound) item).getDownloadUrl();
                break;
            case VIDEO:
                urlOfFile = ((GBVideo) item).getDownloadUrl();
                break;
        }
        //Cancel the download if still queued, otherwise delete the downloaded file
        GBItemOnDownloadQueue downloadingItem = getItemOndownloadQueueIfOnQueue(item);
        // A pending download is cancelled through DownloadManager.remove and dropped from the
        // saved queue; only an item with no pending entry has its cached file deleted.
        if (downloadingItem != null) {
            GBLog.d(TAG, "canceling " + item.toString());
            mDownloadManager.remove(downloadingItem.downloadReference);
            mItemsOnDownloadQueue.remove(downloadingItem);
            downloadedCache.saveObject(mItemsOnDownloadQueue, "downloadEnqueues");
        } else {
            downloadedCache.deleteFile(urlOfFile, true);
        }
        return;
    }


    /**
     * Result codes: -1 for no reference, an unknown download, or one neither running, successful
     * nor failed; -2 for failed; 100 for successful; otherwise the running percentage.
     */
    @Override
    public int getDownloadProgress(long downloadingReference) {
        //item is not currently in download queue or null item is passed
        if (downloadingReference == -1) {
            return -1;
        }
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        downloadQuery.setFilterById(downloadingReference);
        Cursor cursor = mDownloadManager.query(downloadQuery);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (cursor.getInt(columnIndex) == DownloadManager.STATUS_RUNNING) {
                long totalBytes = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                long bytesSoFar = cursor.getLong(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                // Percentage truncates toward zero, e.g. 2,500,000 of 10,000,000 bytes gives 25.0
                // and returns 25; 999 of 1000 gives 99.9 and returns 99.
                float calculatePercentage = (float) bytesSoFar
                        / (float) totalBytes * 100;
                cursor.close();
                return (int) calculatePercentage;
            } else if (cursor.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                cursor.close();
                return 100;
            } else if (cursor.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                cursor.close();
                return -2;
            }
        }
        //Download not found or neither running, finished nor failed
        cursor.close();
        return -1;
    }

    /**
     * Returns the DownloadManager reference of the pending entry for this item's id, or -1, which
     * getDownloadProgress treats as not queued.
     */
    @Override
    public long getReferenceOfItemIfInQueue(GBItem item) {
        GBItemOnDownloadQueue downloadingItem = getItemOndownloadQueueIfOnQueue(item);
        if (downloadingItem != null) {
            return downloadingItem.downloadReference;
        }
        return -1;
    }
}
