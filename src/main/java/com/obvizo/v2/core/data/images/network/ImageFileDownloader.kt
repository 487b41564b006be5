/*
 * Downloads an image from a URL on a background coroutine, turns PNG or JPEG bytes into a bitmap
 * or keeps GIF bytes raw, and reports the result. run() launches downloadImage, which fetches the
 * URL, copies the response headers into the disk data and decodes the body through
 * setDownloadedData. It then notifies the listener and GBImageDownloadManager observers on the
 * main dispatcher, caches the result and removes the URL from the manager's stack. Failures go
 * through notifyDownloadFailed. downloadBitmap is a separate path that decodes any format and
 * returns the data to its caller.
 */
package com.obvizo.v2.core.data.images.network

import android.graphics.BitmapFactory
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.network.GBNetworkManager
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.models.GBImageDiskData
import com.obvizo.v2.core.data.images.models.GBImageResponse
import com.obvizo.v2.core.data.images.v2.GBImageDownloadManager
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.IOUtils

class ImageFileDownloader(
    url: String,
    imageData: GBImageData,
    imageDataListener: OnImageDataListener,
    useDiskCache: Boolean,
    private val mDoResize: Boolean
) {
    private val mUrl: String
    /**
     * downloadImage casts this to GBImageDiskData, so run() needs that subtype.
     */
    private var mImageData: GBImageData?
    private var mImageDataListener: OnImageDataListener?
    private val mUseDiskCache: Boolean
    /**
     * Created in init; it is given the HTTP response and passed to both callbacks.
     */
    private var mImageResponse: GBImageResponse?
    private var mJob: Job? = null
    private suspend fun downloadImage() {
        val response = GBNetworkManager.instance().get(mUrl, null, null, DOWNLOAD_TIMEOUT)
        response.requestUrl = mUrl
        // The response is attached before the status check, so the failure callback also gets it.
        mImageResponse?.setHttpResponse(response)
        if (!response.is2XX) {
            notifyDownloadFailed()
            return
        }
        (mImageData as GBImageDiskData).mHeaders = hashMapOf()
        (response.headers as Map<String?, List<String?>>).entries
                .forEach { entry: Map.Entry<String?, List<String?>> ->
            ArrayList(entry.value).let {
                (mImageData as GBImageDiskData).mHeaders!!.put(
                    entry.key,
                    it
                )
            }
        }
        // A copy error, an undecodable image or an oversized bitmap all throw here and end as a
        // failed download.
        try {
            setDownloadedData(response.downloadStream, mImageData!!)
        } catch (e: Exception) {
            notifyDownloadFailed()
            return
        }
        withContext(Dispatchers.Main) {
            // The listener is cleared after its first callback, so it fires at most once.
            // Observers are notified here only while it is still set.
            if (mImageDataListener != null) {
                GBImageDownloadManager
                    .notifyObservers(mUrl, mImageData!!)
                mImageDataListener?.onImageDataDownloadSuccess(mImageData, mImageResponse)
                mImageDataListener = null
            }
        }
        // Caching runs after success has already been reported, so a cache error is only logged
        // and never reaches the listener.
        try {
            ImageCacheManager
                .saveImageDataInCache(
                    mUrl,
                    mImageData,
                    mUseDiskCache,
                    mDoResize
                )
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to save image in cache")
        }
        GBImageDownloadManager.removeImageFromStack(mUrl)
    }

    /**
     * Observers are always told of the failure with null, even when the listener was already
     * cleared.
     */
    private suspend fun notifyDownloadFailed() {
        withContext(Dispatchers.Main) {
            if (mImageDataListener != null) {
                mImageDataListener?.onImageDataDownloadFailed(mImageResponse)
                mImageDataListener = null
            }
            GBImageDownloadManager.notifyObservers(mUrl, null)
            GBImageDownloadManager.removeImageFromStack(mUrl)
        }
    }

    /**
     * Reads the whole stream into memory first. For the size limit, 5000x5000 at 4 bytes per pixel
     * is 100,000,000 bytes, under the 104,857,600 limit, so it is kept; 6000x6000 gives
     * 144,000,000 bytes, which is over the limit and fails.
     */
    private fun setDownloadedData(`is`: InputStream, imageData: GBImageData) {
        val out = ByteArrayOutputStream()
        try {
            IOUtils.copy(`is`, out)
            val imageBytes = out.toByteArray()
            // Any other format leaves imageData unchanged and does not count as a failure.
            when (imageData.mFileFormat) {
                GBImageDiskData.FileFormat.PNG, GBImageDiskData.FileFormat.JPEG -> {
                    var bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    // With inJustDecodeBounds set, decodeByteArray returns null, so a bitmap over
                    // MAX_BITMAP_SIZE is not kept and, like undecodable bytes, fails the download.
                    if (bitmap != null && bitmap.byteCount > MAX_BITMAP_SIZE) {
                        val options = BitmapFactory.Options()
                        options.inJustDecodeBounds = true
                        bitmap = BitmapFactory.decodeByteArray(
                                imageBytes,
                                0,
                                imageBytes.size,
                                options
                            )
                    }
                    imageData.mBitmap = bitmap ?: throw IOException("Undecodable image")
                }

                // GIFs are kept as raw bytes, not decoded to a bitmap
                GBImageDiskData.FileFormat.GIF ->
                    imageData.mImageByteArray = imageBytes

                else -> {}
            }
            out.flush()
            out.close()
        } catch (e: Exception) {
            // Copy or decode errors are logged and passed on to the caller.
            GBLog.e(TAG, "Failed to save image in cache")
            // Rethrowing lets downloadImage take its failure path.
            throw e
        }
    }

    /**
     * Unlike downloadImage, this decodes every format with no size limit, copies no headers and
     * calls no listener. Exceptions are swallowed, so a 2XX response returns mImageData even if
     * decoding failed. On success the URL is not removed from the stack.
     */
    suspend fun downloadBitmap(): GBImageData? {
        val response = GBNetworkManager.instance().get(mUrl, null, null, DOWNLOAD_TIMEOUT)
        if (response.is2XX) {
            val out = ByteArrayOutputStream()
            try {
                IOUtils.copy(response.downloadStream, out)
                val imageBytes = out.toByteArray()
                val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                if (bitmap != null) {
                    mImageData!!.mBitmap = bitmap
                    GBImageDownloadManager.notifyObservers(mUrl, mImageData!!)
                }
                out.flush()
                out.close()
            } catch (e: Exception) {
                GBLog.e(TAG, "Failed to save image in cache")
            }
            return mImageData
        } else {
            withContext(Dispatchers.Main) {
                GBImageDownloadManager.notifyObservers(mUrl, null)
                GBImageDownloadManager.removeImageFromStack(mUrl)
            }
        }
        return null
    }

    /**
     * Each call launches a new coroutine. Calling setJob beforehand lets the caller cancel it
     * through their own Job.
     */
    fun run() {
        if (mJob == null) {
            mJob = Job()
        }
        CoroutineScope(Dispatchers.IO + mJob!!).launch {
            downloadImage()
        }
    }

    /**
     * Returns this so it can be chained before run().
     */
    fun setJob(job: Job): ImageFileDownloader {
        this.mJob = job
        return this
    }

    /**
     * downloadImage calls both methods on the main dispatcher.
     */
    interface OnImageDataListener {
        fun onImageDataDownloadSuccess(imageData: GBImageData?, response: GBImageResponse?)
        fun onImageDataDownloadFailed(response: GBImageResponse?)
    }

    companion object {
        private val TAG: String = "ImageFileDownloader"
        private val DOWNLOAD_TIMEOUT = 10000
        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes, compared against Bitmap.byteCount.
         */
        private val MAX_BITMAP_SIZE = 100 * 1024 * 1024 // 100MB Bitmap Byte Size
    }

    init {
        mUrl = url
        mImageData = imageData
        mImageDataListener = imageDataListener
        mUseDiskCache = useDiskCache
        mImageResponse = GBImageResponse()
    }
}
