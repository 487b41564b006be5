package com.obvizo.v2.core.data.images.v2

import com.obvizo.v2.core.data.images.models.GBImageData

// Simple class to keep all info about an image download in progress
data class ImageDownloadStack(
    val imageUrl: String,
    var imageData: GBImageData? = null,
    val observers: ArrayList<(GBImageData?) -> Unit> = ArrayList()
)
