/*
 * Exercises ExoPlayerService as the app drives it. PlayerActivity, opened through Launch.open,
 * binds to the instance setUp created, and notification buttons are tapped through Launch.tap.
 * Tracks are zero-filled bodies on LocalServer whose length the tests expect at 16000 bytes per
 * second. The tests move playback by advancing the main looper's clock with idleFor and wait with
 * Launch.await for states reached on other threads. Preferences set before play are applied when
 * the activity connects.
 */
package com.elnonor.kangenbandmusikmp3;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elnonor.kangenbandmusikmp3.service.ExoPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.Database;
import unnamed.PlaybackHistory;
import unnamed.Preferences;
import unnamed.Track;

import static com.elnonor.kangenbandmusikmp3.Launch.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 6 and 10: the player service as PlayerActivity and the notification drive it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    private LocalServer server;
    private ExoPlayerService service;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // The service's static playing flag is cleared so that each test starts from the same
        // value.
        ExoPlayerService.playing = false;
        service = Launch.playerService();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Three tracks on the server, of 4, 5 and 6 seconds. */
    private ArrayList<Track> playlist() {
        ArrayList<Track> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // (3 + i) * 16000 gives 64000, 80000 and 96000 bytes, which are 4, 5 and 6 seconds.
            tracks.add(Launch.track(i, "Track " + i, server.put("/t" + i + ".mp3", new byte[(3 + i) * 16000])));
        }
        return tracks;
    }

    private ArrayList<Track> play(int position) throws Exception {
        ArrayList<Track> tracks = playlist();
        Launch.open(tracks, position);
        assertTrue(Launch.await(service::isPlaying));
        return tracks;
    }

    private static String notificationTitle() {
        View view = Launch.notificationView();
        return view == null ? null : ((TextView) view.findViewById(R.id.status_bar_track_name)).getText().toString();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsThePlaylistFromThePositionWithItsNotificationAndHistory() throws Exception {
        // Position 1 plays the second track, which is 5 seconds long.
        PlayerActivity activity = Launch.open(playlist(), 1);
        assertTrue(Launch.await(service::isPlaying));

        assertFalse(service.isBuffering());
        assertEquals(5000, service.getDuration());
        assertEquals("Track 2", notificationTitle());
        assertEquals(111, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("Track 2", ((TextView) activity.findViewById(R.id.player_track_title)).getText().toString());
        // The stream request carries the service's own User-Agent header.
        assertEquals("AndroidPlayerStream (Linux;Android 15)", server.lastHeaders.getFirst("User-Agent"));
        advance(1500);
        // Playback advances only with the looper's clock, so idling for 1500 ms moves the position
        // by exactly 1500 ms.
        assertEquals(1500, service.getPosition());
        PlaybackHistory history = new PlaybackHistory(app());
        history.open();
        assertEquals("Track 2", history.getTrack(2).getTitle());
        // Only the track actually played is added to the history.
        assertNull(history.getTrack(1));
        history.close();
    }

    @Test
    public void resolvesTheStreamUrlOfEachKindOfTrack() {
        // The client id is needed for tracks given by a numeric id rather than a URL.
        Preferences.setApiPlayerSoundcloud(app(), "client");
        Database database = new Database(app());
        database.open();
        Track saved = Launch.track(7, "Saved", "http://127.0.0.1/saved.mp3");
        saved.setAlbum("/sdcard/saved");
        database.insertTrack(saved);
        database.close();

        assertEquals("/sdcard/saved", service.getStreamUrl(saved));
        // No row has id -111, yet the track is still found by its URL through the duration column.
        assertEquals("/sdcard/saved", service.getStreamUrl(Launch.track(-111, "By url", "http://127.0.0.1/saved.mp3")));
        // With no row for it, a URL is streamed as it is.
        assertEquals("http://127.0.0.1/other.mp3", service.getStreamUrl(Launch.track(8, "Url", "http://127.0.0.1/other.mp3")));
        // A bare number becomes an API stream URL that carries the client id.
        assertEquals("https://api.soundcloud.com/tracks/4242/stream?client_id=client",
                service.getStreamUrl(Launch.track(9, "Id", "4242")));
    }

    @Test
    public void notificationButtonsToggleAndWrapAroundThePlaylist() throws Exception {
        play(0);
        // Previous from the first track wraps to the last, index 2, and next from there wraps back
        // to index 0.
        Launch.tap(R.id.status_bar_prev);
        assertEquals(2, service.getPlaylistIndex());
        assertEquals("Track 3", notificationTitle());
        Launch.tap(R.id.status_bar_next);
        assertEquals(0, service.getPlaylistIndex());
        assertTrue(Launch.await(service::isPlaying));

        Launch.tap(R.id.status_bar_play);
        assertTrue(Launch.await(() -> !service.isPlaying()));
        long position = service.getPosition();
        // While paused, a second of clock time leaves the position unchanged.
        advance(1000);
        assertEquals(position, service.getPosition());
        Launch.tap(R.id.status_bar_play);
        assertTrue(Launch.await(service::isPlaying));
        // Seeking to 3000 and then playing 500 ms gives 3500.
        service.seekTo(3000);
        advance(500);
        assertEquals(3500, service.getPosition());
    }

    @Test
    public void shuffleFromTheSettingsNeverRepeatsTheCurrentTrack() throws Exception {
        Preferences.setShufflePlay(app(), true);
        play(0);
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            int before = service.getPlaylistIndex();
            Launch.tap(R.id.status_bar_next);
            // Each next must land on a different index.
            assertTrue(before != service.getPlaylistIndex());
            // Records the step taken; for example, moving from index 0 to 2 records +2.
            seen.add(service.getPlaylistIndex() - before);
        }
        // sequential play would always step by +1 or -2
        assertTrue(seen.contains(-1) || seen.contains(2));
    }

    @Test
    public void repeatModesReplayOrMoveOnAtTheEndOfATrack() throws Exception {
        // Mode 2 replays the same track, mode 1 moves to the next track, and mode 0 stops at the
        // end, as the steps below check.
        Preferences.setReplayingPlay(app(), 2);
        play(0);
        // Four seconds is the first track's whole length, which brings playback to its end.
        advance(4000);
        assertTrue(Launch.await(() -> service.getPosition() < 100));
        assertEquals(0, service.getPlaylistIndex());
        assertTrue(service.isPlaying());

        service.setRepeatMode(1);
        advance(4000);
        assertTrue(Launch.await(() -> service.getPlaylistIndex() == 1 && service.isPlaying()));

        service.setRepeatMode(0);
        // Five seconds ends the second track, and with mode 0 playback stops there.
        advance(5000);
        assertTrue(Launch.await(() -> !service.isPlaying()));
        assertEquals(1, service.getPlaylistIndex());
    }

    @Test
    public void stopFromTheNotificationEndsTheService() throws Exception {
        play(0);
        // Collapse stops playback, removes the notification, leaves the foreground and stops the
        // service.
        Launch.tap(R.id.status_bar_collapse);
        assertNull(Launch.notificationView());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.isPlaying());
    }

    private static void phone(String state) {
        // The service reacts to the phone state action delivered as a broadcast.
        app().sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
    }

    @Test
    public void aPhoneCallOrALossOfFocusPausesAndItsEndResumes() throws Exception {
        play(0);
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        // Ringing followed by off-hook must pause playback.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertTrue(Launch.await(() -> !service.isPlaying()));
        long position = service.getPosition();
        advance(1000);
        assertEquals(position, service.getPosition());
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(Launch.await(service::isPlaying));

        AudioManager audioManager = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // The listener from the service's last focus request is called directly.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(Launch.await(() -> !service.isPlaying()));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(Launch.await(service::isPlaying));

        // paused by the user, it stays paused through a call
        service.togglePlayback();
        // Going back to idle after a call resumes only playback that the call paused.
        phone(TelephonyManager.EXTRA_STATE_RINGING);
        phone(TelephonyManager.EXTRA_STATE_IDLE);
        advance(1000);
        assertFalse(service.isPlaying());
    }

    @Test
    public void anUnplayableSourceFailsAndStopsTheService() throws Exception {
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(Launch.track(1, "Missing", server.url("/gone.mp3")));
        Launch.open(tracks, 0);
        // The server answers 404, so buffering ends with no playback and no duration.
        assertTrue(Launch.await(() -> !service.isBuffering()));

        assertFalse(service.isPlaying());
        assertEquals(0, service.getDuration());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The notification still names the failed track.
        assertEquals("Missing", notificationTitle());
        service.togglePlayback();
        // await must time out, since toggling does not start a failed source.
        assertFalse(Launch.await(service::isPlaying));
    }

    @Test
    public void aDownloadedTrackPlaysFromItsSavedFile() throws Exception {
        File file = new File(app().getFilesDir(), "saved.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 32000 zero bytes are expected to last 2 seconds, matching the 2000 ms checked below.
            out.write(new byte[32000]);
        }
        // The server has no body at this URL, so playback can only come from the saved file.
        Track track = Launch.track(5, "Saved", server.url("/unserved.mp3"));
        track.setAlbum(file.getPath());
        Database database = new Database(app());
        database.open();
        database.insertTrack(track);
        database.close();

        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(track);
        Launch.open(tracks, 0);
        assertTrue(Launch.await(service::isPlaying));
        assertEquals(2000, service.getDuration());
        assertNotNull(Launch.notificationView());
    }
}
