/*
 * Pairs an image URL with an optional, replaceable bitmap. isValid accepts either a URL that
 * Utils.isStringValid approves or any non-null bitmap.
 */
package com.obvizo.gbuikit.styles

import android.graphics.Bitmap

import com.obvizo.gbuikit.utils.Utils

class GBUIImage(
    val imageUrl: String,
    var bitmap: Bitmap?
) {
    constructor(imageUrl: String) : this(imageUrl, null)
    constructor(bitmap: Bitmap) : this("", bitmap)

    enum class ScaleType {
        FIT_CENTER,
        CENTER_CROP,
        CENTER_INSIDE
    }

    fun isValid(): Boolean {
        return Utils.isStringValid(imageUrl) || bitmap != null
    }
}
