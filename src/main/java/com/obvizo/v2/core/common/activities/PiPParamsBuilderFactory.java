/*
 * Supplies a fresh PictureInPictureParams builder, which VideoPlayerActivity keeps and reuses for
 * its aspect ratio and action updates.
 */
package com.obvizo.v2.core.common.activities;

import android.app.PictureInPictureParams;

/**
 * Creates a PiP params builder.
 */
public abstract class PiPParamsBuilderFactory {
    public static PictureInPictureParams.Builder create() {
        return new PictureInPictureParams.Builder();
    }
}
