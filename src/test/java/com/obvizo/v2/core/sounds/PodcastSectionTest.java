/*
 * Drives the Podcasts section under More with the transport, session and audio track shadows from
 * the Config. One test plays episode 501 from its detail page, moves forward, pauses and resumes
 * from the notification and rewinds, each step waiting through MusicServiceRunner.runUntil on the
 * player manager's state and checking which media file the local backend served. Another pauses
 * and moves the clock past the service's stop delay. Two more change section 5's templates in the
 * settings: one checks the detail fragment's class, the other counts the player state's LiveData
 * observers through reflection around three list rebinds.
 */
package com.obvizo.v2.core.sounds;

import static com.obvizo.v2.core.common.music.MusicServiceRunner.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubs.backend.LocalBackend;
import com.obvizo.v2.AppRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.common.music.GBSoundPlayerManager;
import com.obvizo.v2.core.common.music.MusicServiceRunner;
import com.obvizo.v2.core.common.music.PlayerStatus;
import com.obvizo.v2.core.common.music.ShadowRealtimeAudioTrack;
import com.obvizo.v2.core.common.music.ShadowSessionController;
import com.obvizo.v2.core.common.music.ShadowTransportControls;
import com.obvizo.v2.core.sounds.detail.fragments.BaseSoundDetailFragment;
import com.obvizo.v2.core.sounds.detail.fragments.SoundPodcastDetailToolbarSlideGrenadineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The Podcasts section of the shipped settings (under More): its list shows the backend's
 * episodes, the detail's player plays them through MusicService (play, next, previous), whose
 * notification shows the episode and pauses and resumes it. With the grenadine templates (set in
 * the settings) the detail shows the episode and the list's cells keep one player observer each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTransportControls.class, ShadowSessionController.class, ShadowRealtimeAudioTrack.class})
public class PodcastSectionTest {

    @Test
    public void episodePlaysThroughMusicServiceAndItsNotification() throws Exception {
        // Installed first, before the launcher start and any play request, in the tests that drive
        // the service.
        MusicServiceRunner.install();
        Activity root = AppRunner.startFromLauncher();
        Activity list = AppRunner.clickText(AppRunner.clickText(root, "More"), "Podcasts");
        List<String> texts = AppRunner.texts(list);
        assertTrue(texts.toString(), texts.contains("Town council, December session"));
        assertTrue(texts.toString(), texts.contains("Library readings for children"));

        Activity detail = AppRunner.clickText(list, "Town council, December session");
        // Among the detail's fragments, page picks the sound detail whose sound_id argument ends
        // with 501; its mPlayer holds the play, forward and rewind buttons.
        BaseSoundDetailFragment page = page(detail, "501");
        page.mPlayer.findViewById(R.id.player_play).performClick();
        // runUntil polls with a 10 s limit; playing needs PLAYING status and a playing id ending
        // in 501, so a paused player or another episode does not pass.
        assertTrue(MusicServiceRunner.runUntil(() -> playing("501"), 10_000));
        // The audio is fetched from the local backend, so the request path ties the playing
        // episode to its file.
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /media/episode-1.wav"));
        // The service was started (startForegroundService) and shows the episode in its notification.
        Notification notification = notification();
        assertNotNull(MusicServiceRunner.diagnostics(), notification);
        assertEquals("Town council, December session", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Forward from 501 gives 502, checked both by the player state and by the episode-2.wav
        // request.
        page.mPlayer.findViewById(R.id.player_forward).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> playing("502"), 10_000));
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /media/episode-2.wav"));

        // The notification's middle action pauses, then plays again.
        notification().actions[1].actionIntent.send();
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PAUSED, 5_000));
        notification().actions[1].actionIntent.send();
        assertTrue(MusicServiceRunner.runUntil(() -> playing("502"), 5_000));

        // Previous from the first episode's page wraps round to the last episode.
        page.mPlayer.findViewById(R.id.player_rewind).performClick();
        // Rewind is pressed on 501's page while 502 plays; the result, 503 and its episode-3.wav
        // request, is the last of the three episodes.
        assertTrue(MusicServiceRunner.runUntil(() -> playing("503"), 10_000));
        assertTrue(LocalBackend.ensureStarted().received().toString().contains("GET /media/episode-3.wav"));
    }

    @Test
    public void pausedEpisodeLetsTheServiceStop() throws Exception {
        MusicServiceRunner.install();
        Activity root = AppRunner.startFromLauncher();
        Activity list = AppRunner.clickText(AppRunner.clickText(root, "More"), "Podcasts");
        Activity detail = AppRunner.clickText(list, "Town council, December session");
        page(detail, "501").mPlayer.findViewById(R.id.player_play).performClick();
        assertTrue(MusicServiceRunner.runUntil(() -> playing("501"), 10_000));

        // Paused from its notification, the service stops itself once its 30 s delay has passed.
        notification().actions[1].actionIntent.send();
        assertTrue(MusicServiceRunner.runUntil(() -> status() == PlayerStatus.PAUSED, 5_000));
        // Moves the service clock 31 s, one second past its 30 s delay, so the delayed stop runs;
        // isStoppedBySelf on the shadow tells a self-stop apart, and diagnostics is the failure
        // message.
        MusicServiceRunner.advance(Duration.ofSeconds(31));
        assertTrue(MusicServiceRunner.diagnostics(), shadowOf(MusicServiceRunner.service()).isStoppedBySelf());
    }

    @Test
    public void slideGrenadineDetailShowsTheEpisode() throws Exception {
        // Section 5's detail node gets the slide-grenadine sound template, the classic-grenadine
        // content template and show.thumb set, before the app starts and reads its settings.
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("5").get("detail"))
                        .put("template", "GBSoundDetailTemplateTypeToolbarSlideGrenadine")
                        .put("contentTemplate", "GBArticleContentTemplateTypeClassicGrenadine")
                        .putObject("show").put("thumb", true));
        Activity list = AppRunner.clickText(AppRunner.clickText(root, "More"), "Podcasts");
        Activity detail = AppRunner.clickText(list, "Town council, December session");

        // The page for 501 must be the slide-grenadine fragment, showing that the detail template
        // setting chose the fragment class.
        assertTrue(page(detail, "501") instanceof SoundPodcastDetailToolbarSlideGrenadineFragment);
        List<String> texts = AppRunner.texts(detail);
        assertTrue(texts.toString(), texts.contains("Town council, December session"));
    }

    @Test
    public void grenadineListRebindKeepsThePlayerObservers() throws Exception {
        // Only section 5's list template changes, to grenadine; its detail keeps the shipped
        // template.
        Activity root = AppRunner.startWithSettings(settings ->
                ((ObjectNode) settings.get("gbsettings").get("sections").get("5")).put("template", "GBSoundListTemplateTypeGrenadine"));
        Activity list = AppRunner.clickText(AppRunner.clickText(root, "More"), "Podcasts");
        assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("Town council, December session"));
        // LiveData keeps its observers in the private mObservers map; its size is the count of
        // observers on the player state.
        Field observers = LiveData.class.getDeclaredField("mObservers");
        observers.setAccessible(true);
        LiveData<?> state = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData();
        // Counted once the list shows, so it already includes the observers of the cells bound the
        // first time.
        int before = ((SafeIterableMap<?, ?>) observers.get(state)).size();

        // The list's cells bound again, as a refresh does.
        RecyclerView cells = AppRunner.findVisible(list.getWindow().getDecorView(), RecyclerView.class);
        // Three rebinds: if a bind added an observer without dropping the old one, the count would
        // grow by the bound cells each pass, and the equality below would fail.
        for (int i = 0; i < 3; i++) {
            cells.getAdapter().notifyDataSetChanged();
            AppRunner.idle();
            assertTrue(AppRunner.texts(list).toString(), AppRunner.texts(list).contains("Town council, December session"));
        }
        assertEquals(before, ((SafeIterableMap<?, ?>) observers.get(state)).size());
    }

    private static BaseSoundDetailFragment page(Activity detail, String itemId) {
        for (Fragment fragment : ((FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseSoundDetailFragment
                    && fragment.getArguments().getString("sound_id").endsWith(itemId)) {
                return (BaseSoundDetailFragment) fragment;
            }
        }
        throw new AssertionError("no page for " + itemId);
    }

    private static boolean playing(String itemId) {
        // The id is null while nothing plays, which makes playing false rather than failing on
        // endsWith.
        String id = GBSoundPlayerManager.INSTANCE.getPlayerStateLiveData().getValue().getPlayingSoundId();
        return status() == PlayerStatus.PLAYING && id != null && id.endsWith(itemId);
    }

    /** The service's media notification as last shown. */
    private static Notification notification() {
        return MusicServiceRunner.foregroundNotification();
    }
}
