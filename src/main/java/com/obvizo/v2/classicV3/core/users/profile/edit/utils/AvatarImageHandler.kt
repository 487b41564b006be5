/*
 * Decodes an image from a content Uri into a bitmap shrunk toward a target size set beforehand,
 * then passes it to UiUtils.imageFileRotationFix. setImageSize stores that target in the object's
 * shared state, and getPhotoBitmap reads it, so the size must be set before decoding.
 */
package com.obvizo.v2.classicV3.core.users.profile.edit.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.common.utils.ui.UiUtils

import java.io.IOException

object AvatarImageHandler {
    /**
     * Target size shared by every caller of this object; both must be non-zero before
     * getPhotoBitmap, because the decoded dimensions are divided by them.
     */
    private var mWidth = 0
    private var mHeight = 0

    fun getPhotoBitmap(uri: Uri?, context: Activity): Bitmap? {

        if (uri != null) {
            try {
                context.contentResolver.openFileDescriptor(uri, "r")?.use { parcelFileDescriptor ->
                    // Read only the image dimensions first.
                    val options = BitmapFactory.Options()
                    options.inJustDecodeBounds = true
                    // With inJustDecodeBounds set, this pass only fills outWidth and outHeight, so
                    // the image size is known without allocating pixels.
                    BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.fileDescriptor, null, options)
                    val width = options.outWidth
                    val height = options.outHeight

                    // Determine how much to scale down the image.
                    options.inSampleSize = (width / mWidth).coerceAtMost(height / mHeight)

                    // Decode the file, specifying that we want a bitmap this time.
                    options.inJustDecodeBounds = false
                    return UiUtils.imageFileRotationFix(uri, BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.fileDescriptor, null, options))
                }
            } catch (e: IOException) {
                // A failed open or read is logged and falls through to return null, as does a null
                // Uri.
                GBLog.e(AvatarImageHandler::class.simpleName, "Impossible to retrive photo")
            }
        }
        return null
    }

    /**
     * Returns the object itself so the call can be chained straight into getPhotoBitmap.
     */
    fun setImageSize(width: Int, height: Int): AvatarImageHandler {
        mWidth = width
        mHeight = height
        return this
    }
}
