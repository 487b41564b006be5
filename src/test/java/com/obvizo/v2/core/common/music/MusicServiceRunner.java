package com.obvizo.v2.core.common.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.lifecycle.MutableLiveData;

import com.obvizo.v2.core.common.music.sleepmode.handler.SleepModeTimerHandler;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the system's part for MusicService under Robolectric: the service is created when the app
 * binds to it (GBSoundPlayerManager's MediaBrowser), the starts the app sends it
 * (startForegroundService from onPlaybackStart, notification commands) reach its onStartCommand,
 * and transport controls sent to its media session reach the session's callback and its metadata
 * reaches its controllers (see {@link ShadowTransportControls} and {@link ShadowSessionController};
 * Robolectric has no media session service to relay them).
 * Call {@link #install()} before the app first plays a sound.
 */
public final class MusicServiceRunner {

    private static ServiceController<MusicService> controller;
    private static int startId;

    private MusicServiceRunner() {
    }

    /** Answers the app's bind to MusicService with the service's binder, created on first use. */
    public static void install() {
        if (controller != null) {
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // Its context belonged to the earlier test's application.
            }
        }
        controller = null;
        startId = 0;
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName(app, MusicService.class);
        Intent bind = new Intent("android.media.browse.MediaBrowserService").setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return serviceBinder(bind).queryLocalInterface(descriptor);
            }
        });
    }

    /**
     * Tests share the app's singletons where a device would start each in a new process: the
     * earlier test's service ends, and the player manager forgets its browser, controller,
     * receiver and state, and the sleep timer its countdown.
     */
    @SuppressWarnings("unchecked")
    private static void freshProcess() {
        try {
            Field callbackField = GBSoundPlayerManager.class.getDeclaredField("mediaControllerCallback");
            callbackField.setAccessible(true);
            Field controllerField = GBSoundPlayerManager.class.getDeclaredField("sysMediaController");
            controllerField.setAccessible(true);
            MediaControllerCompat oldController = (MediaControllerCompat) controllerField.get(null);
            if (oldController != null) {
                oldController.unregisterCallback((MediaControllerCompat.Callback) callbackField.get(null));
            }
            for (String name : new String[]{"sysMediaBrowser", "sysMediaController", "sysMediaSession", "metadataBroadcastReceiver"}) {
                Field field = GBSoundPlayerManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            for (String name : new String[]{"isInitialized", "tempPlaySoundAfterInit"}) {
                Field field = GBSoundPlayerManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setBoolean(null, false);
            }
            Field state = GBSoundPlayerManager.class.getDeclaredField("playerStateData");
            state.setAccessible(true);
            ((MutableLiveData<PlayerState>) state.get(null)).setValue(new PlayerState());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SleepModeTimerHandler.INSTANCE.stopTimer();
    }

    private static IBinder serviceBinder(Intent bind) {
        return service().onBind(bind);
    }

    /** The service, created (onCreate) the first time it is needed. */
    public static MusicService service() {
        if (controller == null) {
            controller = Robolectric.buildService(MusicService.class).create();
        }
        return controller.get();
    }

    /** True once the app has bound or started the service. */
    public static boolean created() {
        return controller != null;
    }

    /** The player's status, as the app's player state last gave it. */
    public static PlayerStatus status() {
        return GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getStatus();
    }

    /** Runs the app for this long, delivering the starts it sends to the service. */
    public static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            step(Duration.ofMillis(20));
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Moves the app's clock on by this much, in steps of 200 ms, delivering starts as it goes. */
    public static void advance(Duration time) throws InterruptedException {
        for (long done = 0; done < time.toMillis(); done += 200) {
            step(Duration.ofMillis(200));
            Thread.sleep(10);
        }
    }

    /** Runs the app until the condition holds or the time is out; returns the condition. */
    public static boolean runUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * One step of the app's time: the main looper runs the tasks that are due, at most 300 (a
     * device's looper interleaves; the live player's spinner reposts itself without delay for as
     * long as it spins, so waiting for an idle looper would never end), the clock moves on (the
     * players' own threads wait on it), and the service gets the starts sent to it.
     */
    private static void step(Duration time) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 300 && !main.isIdle(); i++) main.runOneTask();
        ShadowSystemClock.advanceBy(time);
        deliverStarts();
    }

    private static void deliverStarts() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null && MusicService.class.getName().equals(started.getComponent().getClassName())) {
                service().onStartCommand(started, 0, ++startId);
            }
        }
    }

    /** For failure messages: the player's state and the app's last warnings and errors. */
    public static String diagnostics() {
        StringBuilder out = new StringBuilder("state=" + GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue());
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        int shown = 0;
        for (int i = logs.size() - 1; i >= 0 && shown < 25; i--) {
            ShadowLog.LogItem item = logs.get(i);
            if (item.type >= android.util.Log.WARN && !item.tag.equals("BitmapDrawable")) {
                out.append("\n  ").append(item.tag).append(": ").append(item.msg)
                        .append(item.throwable == null ? "" : " " + item.throwable);
                shown++;
            }
        }
        return out.toString();
    }

    /** The notification the service shows in the foreground, or null. */
    public static Notification foregroundNotification() {
        return controller == null ? null : shadowOf(controller.get()).getLastForegroundNotification();
    }

    /** The metadata MusicService's session was last given, when the token is that session's. */
    static MediaMetadataCompat sessionMetadata(android.media.session.MediaSession.Token token) {
        MediaSession session = session();
        if (session == null || !session.getSessionToken().equals(token)) return null;
        try {
            Field field = MusicService.class.getDeclaredField("mMediaSession");
            field.setAccessible(true);
            Field impl = MediaSessionCompat.class.getDeclaredField("mImpl");
            impl.setAccessible(true);
            Object sessionImpl = impl.get(field.get(controller.get()));
            Class<?> type = sessionImpl.getClass();
            while (type != null) {
                try {
                    Field metadata = type.getDeclaredField("mMetadata");
                    metadata.setAccessible(true);
                    return (MediaMetadataCompat) metadata.get(sessionImpl);
                } catch (NoSuchFieldException notHere) {
                    type = type.getSuperclass();
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The service's framework media session, which the transport controls reach. */
    static MediaSession session() {
        if (controller == null) return null;
        try {
            Field field = MusicService.class.getDeclaredField("mMediaSession");
            field.setAccessible(true);
            MediaSessionCompat session = (MediaSessionCompat) field.get(controller.get());
            return session == null ? null : (MediaSession) session.getMediaSession();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
