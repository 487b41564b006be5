/*
 * Serializable holder for an image's stored form (bytes, Base64 text, file path, format and
 * response headers), with a copy constructor that subclasses use to carry these fields over.
 */
package com.obvizo.v2.core.data.images.models

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

open class GBImageDiskData : Serializable {

    var mHeaders: HashMap<String?, ArrayList<String?>>? = null

    var mBase64Data: String? = null
    /**
     * New instances report PNG until another format is assigned.
     */
    var mFileFormat: FileFormat? = FileFormat.PNG
    var mBitmapPath: String? = null
    var mBitmapAbsolutePath = ""
    var mImageByteArray: ByteArray? = null

    constructor()

    protected constructor(data: GBImageDiskData?) {
        // if we got an imagediskdata we must copy all the gb image data information to the
        // new object
        if (data != null) {
            mBase64Data = data.mBase64Data
            mFileFormat = data.mFileFormat
            mBitmapPath = data.mBitmapPath
            // Plain assignment shares the byte array and the header map with the source, so
            // changes made through either object show in both.
            mImageByteArray = data.mImageByteArray
            mHeaders = data.mHeaders
        }
    }

    enum class FileFormat {
        PNG,
        JPEG,
        GIF,
        BASE64
    }

    companion object {
        /**
         * A fixed id keeps Java serialization from rejecting stored instances over a computed id
         * mismatch.
         */
        private const val serialVersionUID = -2152461237347911562L
    }
}
