package com.obvizo.v2.core.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.common.views.videoplayers.GBPiPVideoManager;
import com.obvizo.v2.core.common.views.videoplayers.gbexoplayer.GBExoPlayer;
import com.obvizo.v2.core.videos.detail.activities.VideoDetailToolbarUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Videos tab of the shipped settings: its list shows the backend's videos, a tap opens the
 * video detail page, and a tap on the page's video opens the ExoPlayer player on the video's MP4.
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

        // The page's video block calls VideoInterface.openVideo(url, isMp4) when tapped; the
        // WebView runs no script here, so the test makes that call as the page would.
        String html = pageShowing(detail.getWindow().getDecorView(), "Skating rink opening night");
        assertNotNull("no page shows the video", html);
        Matcher call = Pattern.compile("VideoInterface\\.openVideo\\('([^']*)',(true|false)\\)").matcher(html);
        assertTrue(call.find());
        assertEquals("http://localhost:8642/media/skating-rink.mp4", call.group(1));
        WebView web = webShowing(detail.getWindow().getDecorView(), "Skating rink opening night");
        Object page = shadowOf(web).getJavascriptInterface("VideoInterface");
        page.getClass().getMethod("openVideo", String.class, boolean.class)
                .invoke(page, call.group(1), Boolean.parseBoolean(call.group(2)));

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
