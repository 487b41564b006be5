/*
 * Resolves the image a loader should show for a settings image name before any HTTP request, and
 * reports completion through finishExecution. A name that is a valid URL also becomes the loader's
 * file URL. DEFAULT images are read synchronously from the memory cache or decoded from the
 * settings file cache. FOCALPOINT images come from SettingsFocalPointImagesManager on an IO
 * coroutine, optionally after the view is measured, and reach the loader's mImageData on the main
 * thread.
 */
package com.obvizo.v2.core.data.images.plugins

import android.view.ViewTreeObserver
import android.webkit.URLUtil
import android.widget.ImageView
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.settingsfocalpoint.SettingsFocalPointImagesManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DisplaySettingsImagePlugin(private val imageName: String?, private val imageType : ImageType, private val useImageHeight: Boolean) : AbsSynchronizedImagePlugin() {

    val TAG = "DisplaySettingsImagePlugin"
    /**
     * Stay at -1 here; they are the requested dimensions given to the memory cache, the decoder
     * and setViewDimensions.
     */
    private var mWidth = -1
    private var mHeight = -1

    /**
     * Requests a bitmap sized to the view's current width and height; a null view or null bitmap
     * yields null.
     */
    private suspend fun getFocalImageData(imageView: ImageView?): GBImageData? {
        var imageData: GBImageData? = null
        if(imageView != null){
            val bitmap = SettingsFocalPointImagesManager.getInstance().getFocalPointBitmap(imageName, imageView.width, imageView.height)
            if (bitmap != null) {
                imageData = GBImageData()
                imageData.mBitmap = bitmap
            }
        }
        return imageData
    }

    /**
     * Without a measured height, loading waits for a pre-draw pass that reports a positive height,
     * so finishExecution is deferred until then.
     */
    private fun getSettingsFocalImageData() {
        val imageView = mImageLoader?.mImageView?.get() as ImageView

        if (imageView.measuredHeight > 0) {
            loadImageBySettingsImageId()
        } else {
            val observer = (mImageLoader?.mImageView?.get() as ImageView).viewTreeObserver
            observer?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                // Returning true lets each frame draw; the listener keeps checking until a
                // positive height arrives, then removes itself after starting the load.
                override fun onPreDraw(): Boolean {
                    val measuredHeight = (mImageLoader?.mImageView?.get() as ImageView).measuredHeight
                    if (measuredHeight > 0) {
                        loadImageBySettingsImageId()
                        try {
                            (mImageLoader?.mImageView?.get() as ImageView).viewTreeObserver?.removeOnPreDrawListener(this)
                        } catch (e: Exception) {
                            GBLog.e(TAG, "Failed to remove imageview onPreDrawListener")
                        }
                    }
                    return true
                }
            })
        }
    }

    /**
     * Returns the image from cache, decoded at the right dimensions
     * or null if not present
     */
    private fun getSettingsImageDataFromUrl(url: String?): GBImageData? {
        // Memory cache first; on a miss the settings-cache file is decoded and stored back in the
        // memory cache, so url must be non-null.
        var imageData =
            ImageCacheManager.mMemCache?.getImageDataFromCache(url!!, mWidth, mHeight, true)
        if (imageData == null) {
            val imagePath =
                ImageCacheManager.mSettingsImageCache?.getFile(url, false)?.absolutePath
            val bitmap = ImageResizer.decodeSampledBitmapFromFile(imagePath, mWidth, mHeight)
            if (bitmap != null) {
                imageData = GBImageData()
                imageData.mBitmap = bitmap
                imageData.setViewDimensions(mWidth, mHeight)
                ImageCacheManager.mMemCache
                    ?.addImageDataToCache(url!!, imageData, true)
            }
        }
        return imageData
    }

    private fun loadImageBySettingsImageId() {
        // The lookup runs on IO; mImageData and finishExecution are set on the main thread, so
        // executeNextImagePlugin is invoked from there.
        CoroutineScope(Dispatchers.IO).launch {
            val imageData = getFocalImageData((mImageLoader?.mImageView?.get() as ImageView?))
            withContext(Dispatchers.Main){
                mImageLoader?.mImageData = imageData
                finishExecution()
            }
        }
    }

    override fun runPluginBeforeHTTPRequest() {
        if (URLUtil.isValidUrl(imageName)) {
            mImageLoader?.mFileUrl = imageName
        }

        if (Utils.isStringValid(imageName)) {
            val imageView = mImageLoader?.mImageView?.get() as ImageView?
            if (imageView != null) {
                // Each branch returns before the final finishExecution: DEFAULT finishes at once,
                // FOCALPOINT later from loadImageBySettingsImageId.
                when (imageType) {
                    ImageType.DEFAULT -> {
                        mImageLoader?.mImageData = getSettingsImageDataFromUrl(imageName!!)
                        finishExecution()
                        return
                    }
                    ImageType.FOCALPOINT -> {
                        // With useImageHeight the fetch starts now with the view's current size;
                        // otherwise it waits for a measured height.
                        if(useImageHeight) {
                            loadImageBySettingsImageId()
                        } else {
                            getSettingsFocalImageData()
                        }
                        return
                    }
                }
            }
        }
        // Invalid names or a missing view finish without setting image data.
        finishExecution()
    }

    enum class ImageType {DEFAULT, FOCALPOINT}
}
