/*
 * Decodes the image bytes held in a GBImageData into either an animated drawable or a sampled
 * bitmap, and shows the result in an ImageView that is held only weakly. The chainable setters
 * isAnimated, stopAnimationOnClick and addOverlayOnAnimationPause should run before
 * decodeImageData and displayGIF, because both of those read the flags. On API 28 and above,
 * decoding goes through ImageDecoder using a temporary cache file and falls back to a bitmap when
 * the result is not animated. Below API 28, a GifDecoder fills an AnimatedGifDrawable frame by
 * frame. The latest decode results are kept in fields that the display and click-toggle code read
 * later.
 */
package com.obvizo.v2.core.data.images.helpers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.obvizo.v2.GBApplication
import com.obvizo.v2.R
import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ImageResizer
import com.obvizo.v2.core.common.utils.Utils
import com.obvizo.v2.core.common.utils.ui.UiUtils
import com.obvizo.v2.core.common.views.GBImageView
import com.obvizo.v2.core.data.images.cache.ImageCacheManager
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder
import com.obvizo.v2.core.data.images.models.GBImageData
import com.obvizo.v2.core.data.images.views.AnimatedGifDrawable
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * The view is held through a WeakReference, so it can disappear between calls, and displayGIF then
 * does nothing.
 */
class GBGifMediaHelper(view: ImageView?) {
    private val TAG = GBGifMediaHelper::class.java.simpleName
    /**
     * Built lazily on the first pause and scaled to the view size at that moment, then reused for
     * later pauses even if the view is resized.
     */
    private var mOverlayBitmap: Bitmap? = null
    /**
     * Holds the result of the last decodeBitmap, which decodeImageData copies into GBImageData
     * only after checking the return value.
     */
    private var mImageBitmap: Bitmap? = null
    private var mImageView: WeakReference<ImageView>? = null
    /**
     * Pre-Pie result, replaced with a new drawable on every decodeGifDrawable call.
     */
    private var mGifDrawable: AnimatedGifDrawable? = null
    /**
     * Pie result, which is set even when ImageDecoder returned a static drawable, although
     * decodeDrawable then reports null.
     */
    private var mAnimatedDrawable: Drawable? = null

    // Will be used to assume if the drawable should be animated or not
    private var mIsAnimated = true
    /**
     * Read only by displayGIF when it decides whether to attach the click listener.
     */
    private var mShouldPauseOnClick = false
    private var mAddAnimationPauseOverlay = false
    /**
     * Toggles playback. A click on a stopped drawable restarts it and removes the pause overlay,
     * and a click on a running one stops it. An empty view or a non-animated drawable is ignored.
     */
    private val imageViewOnclickListener = View.OnClickListener {
        // The branch chosen here must match the drawable type that displayGIF installed for the
        // same API level; otherwise the casts below fail.
        if (Utils.hasPie_API28()) {
            if (mImageView != null && mImageView!!.get() != null && mImageView!!.get()!!
                    .drawable == null
            ) {
                return@OnClickListener
            }
            if (mImageView != null && mImageView!!.get() != null && mImageView!!.get()!!
                    .drawable !is AnimatedImageDrawable
            )  //Not an animated drawable, nothing to do
            {
                return@OnClickListener
            }
            val drawable = mImageView!!.get()!!.drawable as AnimatedImageDrawable
            if (!drawable.isRunning) {
                (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                if (mAddAnimationPauseOverlay) (mImageView!!.get() as? GBImageView)?.addOverlayBitmap(null)
                return@OnClickListener
            }
        } else {
            if (mImageView != null && mImageView!!.get() != null && mImageView!!.get()!!
                    .drawable == null
            ) {
                return@OnClickListener
            }
            if (mImageView != null && mImageView!!.get() != null && mImageView!!.get()!!
                    .drawable !is AnimatedGifDrawable
            )  //Not an animated drawable, nothing to do
            {
                return@OnClickListener
            }
            val drawable = mImageView!!.get()!!.drawable as AnimatedGifDrawable
            if (!drawable.isRunning) {
                (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                if (mAddAnimationPauseOverlay) (mImageView!!.get() as? GBImageView)?.addOverlayBitmap(null)
                return@OnClickListener
            }
        }
        // This is reached only when the drawable was already running, so the click stops it and
        // may show the play overlay.
        stopGIFAnimation()
    }

    init {
        if (view != null) {
            mImageView = WeakReference(view)
        }
    }

    /**
     * Samples to the view's current width and height. If the view is gone it returns null and
     * leaves mImageBitmap unchanged, which is why callers test the return value first.
     */
    private fun decodeBitmap(data: ByteArray): Bitmap? {
        val imageView = mImageView?.get()
        if (imageView != null) {
            val reqWidth = imageView.width
            val reqHeight = imageView.height
            mImageBitmap =
                ImageResizer.decodeSampledBitmapFromByteArray(data, reqWidth, reqHeight)
            return mImageBitmap
        }
        return null
    }

    /**
     * Returns a drawable only when ImageDecoder produced an AnimatedImageDrawable. Below API 28,
     * when the temp file cannot be created, or when the image is static, it returns null so the
     * caller falls back to a bitmap.
     */
    private fun decodeDrawable(data: ByteArray): Drawable? {
        val tempFile = try {
            if (Utils.hasPie_API28()) File.createTempFile(
                "temp",
                ".tmp",
                GBApplication.getAppContext().cacheDir
            ) else null
        } catch (e: IOException) {
            null
        }
        try {
            if (tempFile != null) {
                FileUtils.writeByteArrayToFile(tempFile, data)
                val source = ImageDecoder.createSource(tempFile)
                mAnimatedDrawable = ImageDecoder.decodeDrawable(source)
                if (mAnimatedDrawable is AnimatedImageDrawable) {
                    tempFile.delete()
                    return mAnimatedDrawable
                }
            }
        } catch (e: IOException) { // Ascending through the if's to check the drawable type(Animated or bitmap)
        }
        // Removes the temp file on every non-animated path, matching the delete done before the
        // early return.
        tempFile?.delete()
        return null
    }

    /**
     * Decodes every frame up front and keeps them in memory. Any loop count above zero makes the
     * drawable one-shot, so a loop count of 0 leaves it looping, while 3 makes it one-shot.
     */
    private fun decodeGifDrawable(data: ByteArray): AnimatedGifDrawable {
        mGifDrawable = AnimatedGifDrawable()
        val gifDecoder = GifDecoder(GifDecoderListener())
        gifDecoder.read(data)
        val loopCount = gifDecoder.loopCount
        mGifDrawable!!.setOneShot(loopCount > 0)
        mGifDrawable!!.setVisible(true, true)
        val count = gifDecoder.frameCount
        for (i in 0 until count) {
            // advance must come before nextFrame, so frame i is paired with getDelay(i).
            gifDecoder.advance()
            val frame = gifDecoder.nextFrame
            val delay = gifDecoder.getDelay(i)
            mGifDrawable!!.addBitmapFrame(frame, delay)
        }
        return mGifDrawable!!
    }

    /**
     * The casts assume that the view still exists and holds the drawable type for this API level.
     * The click listener checks this before calling.
     */
    private fun stopGIFAnimation() {
        if (Utils.hasPie_API28()) {
            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).stop()
        } else {
            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).stop()
        }
        // The overlay can only be drawn by a GBImageView; any other view just logs an error and
        // stays without an icon.
        if (mAddAnimationPauseOverlay) {
            if (mImageView!!.get() is GBImageView) {
                val gbImageView = mImageView!!.get() as GBImageView?
                if (mOverlayBitmap == null) {
                    mOverlayBitmap = BitmapFactory.decodeResource(
                        GBApplication.getAppResources(),
                        R.drawable.video_play_icon
                    )
                    mOverlayBitmap = UiUtils.resizeScaledBitmap(
                        mOverlayBitmap!!,
                        mImageView!!.get()!!.width,
                        mImageView!!.get()!!.height
                    )
                }
                gbImageView!!.addOverlayBitmap(mOverlayBitmap)
            } else {
                GBLog.e(
                    TAG,
                    "This view does not support animation pause icon overlay. Please use GBImageView instead"
                )
            }
        }
    }

    /**
     * Chainable setter; a stopped drawable shows the play icon only when this is true.
     */
    fun addOverlayOnAnimationPause(mAddAnimationPauseOverlay: Boolean): GBGifMediaHelper {
        this.mAddAnimationPauseOverlay = mAddAnimationPauseOverlay
        return this
    }

    /**
     * Returns the input untouched when there are no bytes. Non-animated mode yields only a bitmap.
     * On Pie, animated mode yields an animated drawable or falls back to a bitmap. Below Pie,
     * animated mode always goes through GifDecoder, with no bitmap fallback.
     */
    fun decodeImageData(gbImageData: GBImageData): GBImageData {
        if (gbImageData.mImageByteArray != null) {
            if (!mIsAnimated) {
                if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                    gbImageData.mBitmap = mImageBitmap
                }
                return gbImageData
            }
            if (Utils.hasPie_API28()) {
                if (decodeDrawable(gbImageData.mImageByteArray!!) == null) {
                    if (decodeBitmap(gbImageData.mImageByteArray!!) != null) {
                        gbImageData.mBitmap = mImageBitmap
                    }
                    return gbImageData
                }
                gbImageData.mAnimatedDrawable = mAnimatedDrawable
            } else {
                decodeGifDrawable(gbImageData.mImageByteArray!!)
                gbImageData.mAnimatedDrawable = mGifDrawable
            }
        }
        return gbImageData
    }

    /**
     * The file name is the cache key. Only animated results are stored, and a cache hit skips
     * decoding entirely, whatever mIsAnimated is set to.
     */
    fun decodeImageData(gbImageData: GBImageData, fileName: String): GBImageData {
        val loadedGifDrawable = ImageCacheManager.getLoadedGifFromCache(fileName)
        if (loadedGifDrawable != null) {
            gbImageData.mAnimatedDrawable = loadedGifDrawable
        } else {
            decodeImageData(gbImageData)
            if (gbImageData.mAnimatedDrawable != null) ImageCacheManager.saveLoadedGifInCache(
                fileName, gbImageData.mAnimatedDrawable!!
            )
        }
        return gbImageData
    }

    /**
     * Precedence is a bitmap when not animated, otherwise the animated drawable, otherwise a
     * bitmap. On Pie the cast requires that the drawable came from decodeDrawable, so cached
     * entries must match.
     */
    fun displayGIF(data: GBImageData?) {
        if (mImageView != null && mImageView!!.get() != null && data != null) {
            when {
                !mIsAnimated && data.mBitmap != null -> {
                    mImageView!!.get()!!.setImageBitmap(data.mBitmap)
                }
                data.mAnimatedDrawable != null -> {
                    if (Utils.hasPie_API28()) {
                        mImageView!!.get()!!.setImageDrawable(data.mAnimatedDrawable as AnimatedImageDrawable)
                        if (mIsAnimated) {
                            // The listener is attached only when both mIsAnimated and
                            // mShouldPauseOnClick are set, and this happens before playback
                            // starts.
                            if (mShouldPauseOnClick) mImageView!!.get()!!
                                .setOnClickListener(imageViewOnclickListener)
                            (mImageView!!.get()!!.drawable as AnimatedImageDrawable).start()
                        }
                    } else {
                        mImageView!!.get()!!.setImageDrawable(data.mAnimatedDrawable)
                        if (mIsAnimated) {
                            if (mShouldPauseOnClick) mImageView!!.get()!!
                                .setOnClickListener(imageViewOnclickListener)
                            (mImageView!!.get()!!.drawable as AnimatedGifDrawable).start()
                        }
                    }
                }
                data.mBitmap != null -> {
                    mImageView!!.get()!!.setImageBitmap(data.mBitmap)
                }
            }
        }
    }

    /**
     * Helper to pick the type of processing needed to handle the decoding:
     * animated drawables or plain bitmaps.
     *
     * @param mIsAnimated should be set true for animated images such as GIFs.
     */
    fun isAnimated(mIsAnimated: Boolean): GBGifMediaHelper {
        // Chainable setter that switches decodeImageData and displayGIF between the bitmap-only
        // path and the animated path.
        this.mIsAnimated = mIsAnimated
        return this
    }

    /**
     * Helper used to pause the animation on clicking.
     */
    fun stopAnimationOnClick(mShouldPauseOnClick: Boolean): GBGifMediaHelper {
        // Chainable setter; it takes effect only if it is set before displayGIF attaches the
        // listener.
        this.mShouldPauseOnClick = mShouldPauseOnClick
        return this
    }

    companion object {
        /**
         * Will initiate a fresh instance of this helper.
         * Note: Configure the helper before using it.
         */
        fun initMediaHelper(view: ImageView?): GBGifMediaHelper {
            // A new instance starts animated, with no click toggle and no pause overlay.
            return GBGifMediaHelper(view)
        }
    }
}
