package com.obvizo.v2.core.data.images.plugins

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.Blur
import com.obvizo.v2.core.data.images.models.GBImageData

/**
 * Blurs the retrieved image before it is displayed (radius 20, as DataManager's blurred item
 * images). The blurred bitmap goes into a copy of the image data, so the cached image stays sharp.
 * Default images and images without a bitmap (animated GIFs) are displayed unchanged.
 */
class BlurImagePlugin : AbsBaseImagePlugin() {

    private val TAG = "BlurImagePlugin"
    private val mBlurRadius = 20

    override fun runPluginBeforeDisplay(): Boolean {
        val imageData = mImageLoader?.mImageData ?: return true
        val bitmap = imageData.mBitmap
        if (imageData.mIsDefaultData || bitmap == null) {
            return true
        }
        try {
            val blurred = Blur.fastblur(bitmap, mBlurRadius) ?: return true
            val blurredData = GBImageData(imageData)
            blurredData.mBitmap = blurred
            blurredData.setViewDimensions(imageData.mViewWidth, imageData.mViewHeight)
            mImageLoader?.mImageData = blurredData
        } catch (e: Exception) {
            GBLog.e(TAG, "Failed to blur image, displaying it unblurred", e)
        } catch (e: LinkageError) {
            GBLog.e(TAG, "Blur unavailable, displaying image unblurred", e)
        }
        return true
    }
}
