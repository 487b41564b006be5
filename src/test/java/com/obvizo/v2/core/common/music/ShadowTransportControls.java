/*
 * Each shadowed control turns into the name of a session callback method plus its own arguments
 * and goes through relay. relay finds the controller that owns these controls, checks it against
 * the session MusicServiceRunner holds, and calls the matching method on that session's callback
 * stub by reflection. The stub's methods take the caller's package, pid and uid ahead of the
 * control's arguments, so relay puts those three first. A name with no matching callback, or any
 * reflection failure, ends the test with IllegalStateException.
 */
package com.obvizo.v2.core.common.music;

import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The media session service's relay, which Robolectric lacks: a transport control sent through a
 * controller of MusicService's session reaches that session's callback (as ISessionCallback, the
 * way the system delivers it). Controls for any other session go nowhere, as before.
 */
@Implements(MediaController.TransportControls.class)
public class ShadowTransportControls {

    @RealObject
    private MediaController.TransportControls realControls;

    @Implementation
    protected void play() {
        relay("onPlay");
    }

    @Implementation
    protected void pause() {
        relay("onPause");
    }

    @Implementation
    protected void stop() {
        relay("onStop");
    }

    @Implementation
    protected void skipToNext() {
        relay("onNext");
    }

    @Implementation
    protected void skipToPrevious() {
        relay("onPrevious");
    }

    @Implementation
    protected void seekTo(long position) {
        relay("onSeekTo", position);
    }

    @Implementation
    protected void playFromMediaId(String mediaId, Bundle extras) {
        relay("onPlayFromMediaId", mediaId, extras);
    }

    @Implementation
    protected void sendCustomAction(String action, Bundle args) {
        relay("onCustomAction", action, args);
    }

    /**
     * A method matches by name and by taking three more parameters than the control passed; for
     * example, seekTo passes one value, so it needs an onSeekTo with four parameters.
     */
    private void relay(String name, Object... args) {
        try {
            // TransportControls is an inner class of MediaController, and this field holds its
            // enclosing controller, whose token identifies the session.
            Field outer = MediaController.TransportControls.class.getDeclaredField("this$0");
            outer.setAccessible(true);
            MediaController controller = (MediaController) outer.get(realControls);
            MediaSession session = MusicServiceRunner.session();
            // Tokens are compared rather than controller objects, so any controller built on the
            // service session's token is relayed.
            if (session == null || !session.getSessionToken().equals(controller.getSessionToken())) return;
            // mCbStub is the session's own callback binder, the object the system would call into.
            Field stubField = MediaSession.class.getDeclaredField("mCbStub");
            stubField.setAccessible(true);
            Object stub = stubField.get(session);
            Class<?> callback = Class.forName("android.media.session.ISessionCallback");
            for (Method method : callback.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length + 3) {
                    Object[] all = new Object[args.length + 3];
                    all[0] = controller.getPackageName();
                    // The control is sent from inside the test process, so that process's own pid
                    // and uid stand for the caller.
                    all[1] = Process.myPid();
                    all[2] = Process.myUid();
                    System.arraycopy(args, 0, all, 3, args.length);
                    method.invoke(stub, all);
                    return;
                }
            }
            // Reached only when no callback method fits the name and argument count, so a wrong
            // name fails loudly instead of doing nothing.
            throw new IllegalStateException("No session callback " + name);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked so the shadowed methods keep their plain
            // signatures.
            throw new IllegalStateException(e);
        }
    }
}
