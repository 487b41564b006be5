package com.obvizo.v2.core.data.images

import com.obvizo.v2.core.data.images.models.GBImageResponse

/**
 * Final callbacks of a GBImageLoader request. Started comes before a download begins (not for
 * images found in cache); then at most one of success or failure is called.
 */
interface ImageFileListener {

    fun onImageFileLoadStarted()

    fun onImageFileLoadSuccess(response: GBImageResponse)

    fun onImageFileLoadFailed(response: GBImageResponse)
}
