package com.obvizo.v2.core.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.DailymotionVideoPlayerActivity;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.activities.YoutubePlayerActivity;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Videos tab of the shipped settings: its list shows the backend's videos, a tap opens the
 * video detail page, and a tap on the page's video opens the video's player: ExoPlayer on an MP4,
 * the embedded Dailymotion player, the YouTube player.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSectionTest {

    @Test
    public void videoFromTheListPlaysInExoPlayer() throws Exception {
        Activity root = AppRunner.startFromLauncher();
        Activity list = AppRunner.clickText(root, "Videos");
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains("The new reading room in one minute"));
        assertTrue(texts.toString(), texts.contains("Skating rink opening night"));

        Activity detail = AppRunner.clickText(list, "Skating rink opening night");
        assertTrue(detail instanceof VideoDetailToolbarUpActivity);

        tapVideo(detail, "Skating rink opening night", "http://localhost:8642/media/skating-rink.mp4");
        Activity player = AppRunner.follow(detail, 5000);
        assertTrue(String.valueOf(player), player instanceof VideoPlayerActivity);
        // The player reached READY and plays (the view publishes VIDEO_PLAYING then).
        SimpleExoPlayer exo = null;
        for (int i = 0; i < 400 && (exo == null || exo.getPlaybackState() != Player.STATE_READY); i++) {
            // The player's thread waits on the clock, which moves only as the main looper's does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            exo = ((GBExoPlayer) player.findViewById(R.id.video_exoplayer)).getExoPlayer();
        }
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertTrue(exo.getPlayWhenReady());
        assertEquals(GBPiPVideoManager.VideoState.VIDEO_PLAYING, GBPiPVideoManager.INSTANCE.getVideoStateLiveData().getValue());
        // The player read the served MP4: one H.264 track of 16x16 pixels.
        Format video = exo.getCurrentTrackGroups().get(0).getFormat(0);
        assertEquals("video/avc", video.sampleMimeType);
        assertEquals(16, video.width);
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /media/skating-rink.mp4"));
    }

    @Test
    public void dailymotionAndYoutubeVideosOpenTheirPlayers() throws Exception {
        Activity list = AppRunner.clickText(AppRunner.startFromLauncher(), "Videos");
        scrollToEnd(list.getWindow().getDecorView());

        // Dailymotion: the embedded web player loads the video's embed page.
        Activity detail = AppRunner.clickText(list, "Winter market: the stalls open");
        tapVideo(detail, "Winter market: the stalls open", "https://www.dailymotion.com/video/x8k2m4q");
        Activity player = AppRunner.follow(detail, 5000);
        assertTrue(String.valueOf(player), player instanceof DailymotionVideoPlayerActivity);
        WebView web = player.findViewById(R.id.dailymotion_videoview);
        assertEquals("https://www.dailymotion.com/embed/video/x8k2m4q?autoplay=1", shadowOf(web).getLastLoadedUrl());
        player.finish();
        detail.finish();

        // YouTube: the player activity gets the video id; without the YouTube service (the
        // stand-in has none, as a device without the YouTube app) it closes again.
        scrollToEnd(list.getWindow().getDecorView());
        detail = AppRunner.clickText(list, "Council session highlights");
        tapVideo(detail, "Council session highlights", "https://www.youtube.com/embed/Qm3xT7vLw2A");
        Intent youtube = shadowOf(detail).peekNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), youtube.getComponent().getClassName());
        assertEquals("Qm3xT7vLw2A", youtube.getStringExtra("EXTRA_YOUTUBE_VIDEO_ID"));
        assertTrue(AppRunner.follow(detail, 5000) instanceof VideoDetailToolbarUpActivity);
    }

    @Test
    public void youtubePlayerThatFailsOpensTheVideoInTheBrowser() throws Exception {
        // The phone has a browser, but no YouTube app (the stand-in player fails to initialise).
        AppRunner.installApp("browser", Intent.ACTION_VIEW, "https");

        Activity list = AppRunner.clickText(AppRunner.startFromLauncher(), "Videos");
        scrollToEnd(list.getWindow().getDecorView());
        View row = AppRunner.findByText(list, "Council session highlights");
        while (!row.isClickable()) row = (View) row.getParent();
        row.performClick();
        // Detail and player started here, to drive their lifecycles as the device does.
        ActivityController<VideoDetailToolbarUpActivity> detail = Robolectric.buildActivity(
                VideoDetailToolbarUpActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        AppRunner.follow(detail.get(), 5000);
        tapVideo(detail.get(), "Council session highlights", "https://www.youtube.com/embed/Qm3xT7vLw2A");
        detail.pause();
        ActivityController<YoutubePlayerActivity> player = Robolectric.buildActivity(
                YoutubePlayerActivity.class, shadowOf(detail.get()).getNextStartedActivity()).create().start().resume();
        detail.stop();
        // The player's failure arrives once the detail behind it has stopped.
        AppRunner.idle();
        assertTrue(player.get().isFinishing());

        // Back on the detail, which restarts before the finished player is destroyed.
        player.pause();
        detail.restart().resume();
        player.stop().destroy();
        AppRunner.idle();
        Intent opened = shadowOf(detail.get()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.youtube.com/embed/Qm3xT7vLw2A", opened.getDataString());
    }

    /**
     * Makes the call the page's video block makes when tapped (VideoInterface.openVideo(url,
     * isMp4); the WebView runs no script here), after checking its URL.
     */
    private static void tapVideo(Activity detail, String title, String url) throws Exception {
        String html = pageShowing(detail.getWindow().getDecorView(), title);
        assertNotNull("no page shows " + title, html);
        Matcher call = Pattern.compile("VideoInterface\\.openVideo\\('([^']*)',(true|false)\\)").matcher(html);
        assertTrue(call.find());
        assertEquals(url, call.group(1));
        Object page = shadowOf(webShowing(detail.getWindow().getDecorView(), title)).getJavascriptInterface("VideoInterface");
        page.getClass().getMethod("openVideo", String.class, boolean.class)
                .invoke(page, call.group(1), Boolean.parseBoolean(call.group(2)));
    }

    /** Scrolls the first list on screen to its last item, as a finger would. */
    private static boolean scrollToEnd(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            RecyclerView list = (RecyclerView) view;
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            AppRunner.idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (scrollToEnd(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static String pageShowing(View view, String text) {
        WebView web = webShowing(view, text);
        return web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static WebView webShowing(View view, String text) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null
                && shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.contains(text)) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
