/*
 * Extends the disk-level image data with a decoded bitmap or animated drawable and the size of the
 * view showing it. Assigning either image records its pixel width and height through
 * setImageDimensions, so the image size always follows the last non-null image set.
 */
package com.obvizo.v2.core.data.images.models

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

class GBImageData : GBImageDiskData {

    var mBitmap: Bitmap? = null
        set(value) {
            field = value
            // Assigning null keeps the previous width and height rather than resetting them to
            // zero.
            if (value != null) {
                setImageDimensions(value.width, value.height)
            }
        }

    var mAnimatedDrawable: Drawable? = null
        set(value) {
            field = value
            if (value != null) {
                // Android reports -1 for a drawable with no intrinsic size, and that -1 is stored
                // as is.
                setImageDimensions(value.intrinsicWidth, value.intrinsicHeight)
            }
        }

    var mImageWidth: Int = 0
    var mImageHeight: Int = 0
    var mViewWidth: Int = 0
    var mViewHeight: Int = 0
    var mIsDefaultData = false

    constructor() : super()

    constructor(imageDiskData: GBImageDiskData) : super(imageDiskData)

    private fun setImageDimensions(imageWidth: Int, imageHeight: Int) {
        mImageWidth = imageWidth
        mImageHeight = imageHeight
    }

    fun setViewDimensions(viewWidth: Int, viewHeight: Int) {
        mViewWidth = viewWidth
        mViewHeight = viewHeight
    }

}
