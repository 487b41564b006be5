package com.obvizo.v2.core.common.utils.ui

import android.graphics.Bitmap

fun Bitmap.blur(blurFactor: Int): Bitmap {
    // negative radius or blur == no action should not be possible
    if (blurFactor <= 0) {
        // Returns the receiver itself, not a copy.
        return this
    }
    // The intrinsic maximum blur
    if (blurFactor <= 25) {
        return BlurBuilderV2.blur(this, blurFactor)
    } else {
        // 25 is the maximum radius, so to smoothly more blur an image, we use
        // a stacked blur
        // (ex: if blur is 67 we will stack 3 blurs of 25, 25, 17)
        var resultBitmap = this

        var blurRemaining: Int = blurFactor
        val stacked: Int = blurFactor / 25
        var done = 0
        while (done < stacked) {
            resultBitmap = BlurBuilderV2.blur(resultBitmap, 25)
            blurRemaining -= 25
            done++
        }
        // What is left is blurFactor % 25. It is skipped when zero, so 50 gives exactly two passes
        // of 25.
        if (blurRemaining > 0) {
            resultBitmap = BlurBuilderV2.blur(resultBitmap, blurRemaining)
        }
        return resultBitmap
    }
}
