package com.obvizo.v2.core.common.music;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.support.v4.media.MediaMetadataCompat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaController;

/**
 * The other half of the media session relay (see {@link ShadowTransportControls}): a controller of
 * MusicService's session reads the metadata the session was last given, as the system passes it
 * on. Robolectric's controller only returns metadata a test sets on it.
 */
@Implements(MediaController.class)
public class ShadowSessionController extends ShadowMediaController {

    @RealObject
    private MediaController controller;

    @Implementation
    @Override
    protected MediaMetadata getMetadata() {
        MediaMetadataCompat metadata = MusicServiceRunner.sessionMetadata(controller.getSessionToken());
        return metadata != null ? (MediaMetadata) metadata.getMediaMetadata() : super.getMetadata();
    }
}
