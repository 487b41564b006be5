package com.obvizo.v2.core.data.images.views;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.obvizo.v2.GBApplication;

/**
 * Frame animation of a decoded GIF (used below API 28, where AnimatedImageDrawable is missing).
 * Frames are added in order with their delay; start, stop, isRunning and setOneShot are those of
 * AnimationDrawable.
 */
public class AnimatedGifDrawable extends AnimationDrawable {

    /** Delay used for frames that give none, as browsers do. */
    private static final int DEFAULT_FRAME_DELAY_MS = 100;

    public AnimatedGifDrawable() {
        super();
    }

    /**
     * A null frame is skipped; a delay under 1 ms gets the default delay.
     */
    public void addBitmapFrame(Bitmap frame, int delayMillis) {
        if (frame == null) {
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(GBApplication.getAppResources(), frame);
        drawable.setBounds(0, 0, frame.getWidth(), frame.getHeight());
        addFrame(drawable, delayMillis > 0 ? delayMillis : DEFAULT_FRAME_DELAY_MS);
    }
}
