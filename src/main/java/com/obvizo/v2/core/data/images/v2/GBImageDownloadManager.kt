package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.models.GBImageData

/**
 * Shared registry holding one entry per image URL, from setImageInStack until
 * removeImageFromStack. Callers get nothing for a URL with no entry.
 */
internal object GBImageDownloadManager {

    /**
     * Objects that stores all data associated with image downloads in progress.
     */
    private val mImageStack = ArrayList<ImageDownloadStack>()

    private val TAG = "GBImageDownloadManager"

    /**
     * Allows to get an image from the download stack or return null.
     */
    private fun getImageFromStack(imageUrl: String): ImageDownloadStack? {
        try {
            for (i in mImageStack.indices) {
                // URLs are compared by content. setImageInStack never adds a duplicate, so the
                // first match is the only one.
                if (mImageStack[i].imageUrl.contentEquals(imageUrl))
                    return mImageStack[i]
            }
        }
        catch (e: Exception) {
            // Any exception during the scan is logged and treated as "not found".
            GBLog.e(TAG, "Failed to get image from stack.")
        }
        return null
    }

    /**
     * Allows to check if an image has an associated objet in the download stack.
     */
    fun isImageInStack(imageUrl: String): Boolean {
        return getImageFromStack(imageUrl) != null
    }

    /**
     * Used to trigger all listener associated with that image.
     */
    fun notifyObservers(imageUrl: String, data: GBImageData?) {
        val imgDownload = getImageFromStack(imageUrl)
        if (imgDownload != null)
            // The result is stored before observers run, so later registrations receive it at
            // once. Null data is stored too and still counts as pending.
            imgDownload.imageData = data
        imgDownload?.observers?.forEach { it(data) }
    }

    /**
     * Method to register a listener to be notified when that image has been downloaded.
     */
    fun registerObserverForImage(imageUrl: String, onImageRetreived: (GBImageData?) -> Unit) {
        val imgDownload = getImageFromStack(imageUrl)
        // A callback registered after data arrived runs immediately and is not kept. A callback
        // for a URL with no entry is dropped without notice.
        if (imgDownload?.imageData != null) {
            onImageRetreived(imgDownload.imageData!!)
        } else {
            imgDownload?.observers?.add(onImageRetreived)
        }
    }

    /**
     * Allows to remove an image from the download stack.
     */
    fun removeImageFromStack(imageUrl: String?) {
        try {
            if(Utils.isStringValid(imageUrl)) {
                for (i in mImageStack.indices) {
                    if (mImageStack[i].imageUrl.contentEquals(imageUrl!!)) {
                        // Returning right after removal stops iteration over the shifted list.
                        mImageStack.remove(mImageStack[i])
                        return
                    }
                }
            }
        }
        catch (e: Exception) {
            GBLog.e(TAG, "Failed to remove image from stack.")
        }
    }

    /**
     * Allows to register an image in the download stack.
     */
    fun setImageInStack(imageUrl: String) {
        // Repeat registrations and invalid URLs add nothing.
        if (getImageFromStack(imageUrl) == null) {
            if(Utils.isStringValid(imageUrl)) {
                mImageStack.add(ImageDownloadStack(imageUrl))
            }
        }
    }

}
