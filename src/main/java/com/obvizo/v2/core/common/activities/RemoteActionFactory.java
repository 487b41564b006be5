/*
 * Wraps the RemoteAction constructor so VideoPlayerActivity can build the single play or pause
 * control shown in its Picture-in-Picture window.
 */
package com.obvizo.v2.core.common.activities;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

/**
 * Creates a new RemoteAction instance.
 */
public abstract class RemoteActionFactory {
    public static RemoteAction create(Icon icon,
                                      CharSequence title,
                                      CharSequence contentDescription,
                                      PendingIntent intent){
        // VideoPlayerActivity passes its title as both the title and the content description, so
        // the two always match there.
        return new RemoteAction(icon, title, contentDescription, intent);
    }
}
