package com.obvizo.v2.core.data.images.plugins

import android.view.View
import android.view.animation.AlphaAnimation

/**
 * Used to make a 300ms fade effect when we display a networkImage
 * If you want any effect, you should write your own plugin extending AbsBaseImagePlugin
 */
class FadeDisplayImagePlugin : AbsBaseImagePlugin() {
    private val mFadingTime = 300L

    override fun runPluginAfterDisplay() {
        // Only views left INVISIBLE by runPluginBeforeDisplay fade in, and default images never
        // do.
        if (null != mImageLoader?.mImageView?.get() && mImageLoader?.mImageView?.get()!!.visibility == View.INVISIBLE && !mImageLoader?.mImageData!!.mIsDefaultData) {
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.duration = mFadingTime
            mImageLoader?.mImageView?.get()!!.animation = fadeIn
            mImageLoader?.mImageView?.get()!!.visibility = View.VISIBLE

            mImageLoader?.mImageView?.get()!!.animation.start()
        }
    }

    /**
     * Always returns true.
     */
    override fun runPluginBeforeDisplay(): Boolean {
        if (null == mImageLoader?.mImageView?.get()) {
            return true
        }

        if (null != mImageLoader!!.mGBResponse && mImageLoader!!.mGBResponse!!.isFromCache) {
            // already in cache no fade effect
            return true
        } else if (!mImageLoader?.mImageData!!.mIsDefaultData) {
            // Hiding the view here is what makes runPluginAfterDisplay fade it in; cached
            // responses and default images stay as they are.
            mImageLoader?.mImageView?.get()!!.visibility = View.INVISIBLE
            return true
        }
        return true
    }
}
