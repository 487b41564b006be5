/*
 * Adds a picture-in-picture button to the platform media controller. The button is created when
 * the controller is built, but setAnchorView styles it and adds it to the layout only when
 * GBPiPVideoManager reports PiP as available. GBVideoPlayer exposes the button through
 * getPiPButton.
 */
package com.obvizo.v2.core.common.views.videoplayers.gbvideoview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import com.obvizo.v2.R
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager

/**
 * MediaController for VideoView including PiP button.
 */
class VideoController(context: Context) : MediaController(context) {
    var pipButton: ImageButton

    /**
     * Runs after super.setAnchorView, which rebuilds the controller's child views, so the button
     * added here is not cleared by it.
     */
    override fun setAnchorView(view: View) {
        super.setAnchorView(view)
        if (GBPiPVideoManager.isPiPAvailable) {
            pipButton.setImageResource(R.drawable.ic_picture_in_picture)
            pipButton.setBackgroundColor(Color.TRANSPARENT)
            pipButton.setPadding(resources.getDimensionPixelSize(R.dimen.video_pip_button_padding),
                resources.getDimensionPixelSize(R.dimen.video_pip_button_padding),
                resources.getDimensionPixelSize(R.dimen.video_pip_button_padding),
                resources.getDimensionPixelSize(R.dimen.video_pip_button_padding))
            val frameParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            // With no vertical gravity given, the button sits at the top end corner.
            frameParams.gravity = Gravity.END
            addView(pipButton, frameParams)
        }
    }

    /**
     * The button always exists, even when PiP is unavailable and it is never added.
     */
    init {
        pipButton = ImageButton(context)
    }
}
