package com.obvizo.v2.core.data.images.helpers

import com.obvizo.v2.core.common.utils.GBLog
import com.obvizo.v2.core.data.images.helpers.gifdecoder.GifDecoder

/**
 * Decode listener of GBGifMediaHelper: logs the outcome of each GIF decoding. A failed decoding
 * leaves the helper with an empty animation.
 */
class GifDecoderListener : GifDecoder.DecodeListener {

    private val TAG = "GifDecoderListener"

    override fun onDecodeFinished(status: Int, frameCount: Int) {
        if (status == GifDecoder.STATUS_OK) {
            GBLog.d(TAG, "GIF decoded with $frameCount frames")
        } else {
            GBLog.w(TAG, "GIF decoding failed with status $status")
        }
    }
}
