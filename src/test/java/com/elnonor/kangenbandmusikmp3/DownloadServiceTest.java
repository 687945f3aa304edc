/*
 * Drives AudioDownloadService through Launch with tracks served by LocalServer. It checks the
 * outcome broadcasts, the saved file, the Database row and the download notification. Each test
 * gets a fresh server and service, and a download is an intent carrying the track that
 * Launch.deliver hands over. Waits use Launch.await because the download runs off the main thread.
 * The tests expect ERROR_DOWNLOAD to carry 0 on success, 2 on failure and 3 on a cancel, with
 * PERCENT_KEY broadcasts reporting progress.
 */
package com.elnonor.kangenbandmusikmp3;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;

import com.elnonor.kangenbandmusikmp3.service.AudioDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import unnamed.Database;
import unnamed.IntentKeys;
import unnamed.Track;

import static com.elnonor.kangenbandmusikmp3.Launch.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 to 9: downloads, their cancel, and the queue screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * The folder the downloaded files are expected in; files() lists it.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "MusicDownloads");
    private LocalServer server;
    private AudioDownloadService service;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Created before each test so that Launch.deliver has a running instance to hand intents
        // to.
        service = Launch.start(AudioDownloadService.class);
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static byte[] body(int id, int size) {
        byte[] body = new byte[size];
        // Seeding with the id makes the bytes repeatable, so body(3, 20000) rebuilds exactly the
        // content that was served.
        new Random(id).nextBytes(body);
        return body;
    }

    private Track served(int id, int size) {
        // Launch.track puts the served URL in the track's duration field, which the test later
        // uses to look up the saved path.
        return Launch.track(id, "Song " + id, server.put("/s" + id + ".mp3", body(id, size)));
    }

    private static void download(Track track) {
        app().startService(new Intent(app(), AudioDownloadService.class).putExtra(IntentKeys.TRACK, track));
        Launch.deliver();
    }

    /** The outcomes broadcast so far: ERROR_DOWNLOAD of each. */
    private static List<Integer> outcomes() {
        // -1 is only a default, since every filtered intent carries the extra.
        return Launch.broadcasts().stream().filter(i -> i.hasExtra("ERROR_DOWNLOAD"))
                .map(i -> i.getIntExtra("ERROR_DOWNLOAD", -1)).collect(Collectors.toList());
    }

    private static Object notification() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is looked up by its id; null means none is shown.
        return shadowOf(manager).getNotification(11556);
    }

    private String[] files() {
        String[] names = folder.list();
        // list() returns null while the folder does not exist, and that is taken as empty.
        return names == null ? new String[0] : names;
    }

    @Test
    public void downloadsATrackIntoTheFolderAndRecordsIt() throws Exception {
        Track track = served(3, 20000);
        download(track);
        // The first outcome broadcast marks the end of the download.
        assertTrue(Launch.await(() -> !outcomes().isEmpty()));

        assertEquals(List.of(0), outcomes());
        List<Intent> broadcasts = Launch.broadcasts();
        Intent done = broadcasts.stream().filter(i -> i.hasExtra("ERROR_DOWNLOAD")).findFirst().get();
        assertEquals(3, done.getIntExtra("COMPLETE_ID", -1));
        // The largest percent reported must reach 100.
        assertEquals(100, broadcasts.stream().filter(i -> i.hasExtra("PERCENT_KEY"))
                .mapToInt(i -> i.getIntExtra("PERCENT_KEY", -1)).max().getAsInt());
        Database database = new Database(app());
        database.open();
        String path = database.getSavedPath(3);
        // Lookups by id and by url give the same path, so the row keeps both values.
        assertEquals(path, database.getSavedPath(track.getDuration()));
        assertTrue(database.isTrackSaved(3));
        database.close();
        assertEquals(folder, new File(path).getParentFile());
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), body(3, 20000));
        // The notification is removed once the download ends.
        assertNull(notification());

        // a later download that fails before it has a file leaves the earlier one
        download(Launch.track(9, "Gone", server.url("/gone.mp3")));
        assertTrue(Launch.await(() -> outcomes().size() == 2));
        // The missing path gets a 404 from LocalServer, which is reported as outcome 2.
        assertEquals(List.of(0, 2), outcomes());
        assertTrue(new File(path).exists());
    }

    @Test
    public void savedTracksAreSkippedAndFailuresLeaveNoFile() throws Exception {
        Track saved = served(4, 1000);
        saved.setAlbum("/sdcard/s4.mp3");
        Database database = new Database(app());
        database.open();
        database.insertTrack(saved);
        database.close();
        download(saved);
        // With a row for id 4 already present, the service stops itself without a request or any
        // broadcast.
        assertTrue(Launch.await(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals(List.of(), outcomes());
        assertNull(server.lastUri);

        // Slow chunked serving keeps the 100000-byte body in flight: 98 pieces of up to 1024 bytes
        // at 100 ms each, about 9.8 seconds. That lets the cut below land mid-download.
        server.delayMs = 100;
        server.chunked = true;
        download(served(5, 100000));
        // Waits for both the partial file and the notification, so the failure comes after a file
        // was created.
        assertTrue(Launch.await(() -> notification() != null && files().length == 1));
        // From now on the server throws at its next piece and drops the connection. With no
        // content length, the client cannot take the body as complete.
        server.cut = true;
        assertTrue(Launch.await(() -> !outcomes().isEmpty()));
        assertEquals(List.of(2), outcomes());
        // The partial file of the failed download is removed.
        assertEquals(0, files().length);
        assertNull(notification());
    }

    @Test
    public void withoutANetworkNothingHappens() throws Exception {
        // Every network is marked disconnected before the download is requested.
        for (NetworkInfo network : ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        download(served(6, 1000));
        // Nothing is broadcast, the server gets no request, and no notification appears.
        assertTrue(Launch.await(() -> shadowOf(service).isStoppedBySelf()));
        assertEquals(0, Launch.broadcasts().size());
        assertNull(server.lastUri);
        assertNull(notification());
    }

    @Test
    public void theQueueScreenListsTheDownloadsAndATapCancelsOne() throws Exception {
        // The delay stretches the first track to about ten seconds, so the queue still holds both
        // tracks when the screen asks.
        server.delayMs = 100;
        Track first = served(1, 100000);
        Track second = served(2, 2000);
        // setup() runs onResume, whose start request Launch.deliver hands over. The reply
        // broadcast carries an empty queue.
        ActivityController<DownloadProgressActivity> screen = Robolectric.buildActivity(DownloadProgressActivity.class).setup();
        Launch.deliver();
        ListView list = screen.get().findViewById(R.id.download_list);
        assertTrue(Launch.await(() -> !Launch.broadcasts().isEmpty()));
        assertEquals(0, list.getCount());

        download(first);
        // The same track is started twice, yet the list ends with two rows, so the duplicate is
        // not queued again.
        download(first);
        download(second);
        // A single file means the first download has begun.
        assertTrue(Launch.await(() -> files().length == 1));
        // Pausing and resuming makes the screen ask the service again for its queue and progress.
        screen.pause().resume();
        Launch.deliver();
        // the percent that the screen's request brings is the running download's, not the last queued
        assertTrue(Launch.broadcasts().stream().noneMatch(i -> second.getDuration().equals(i.getStringExtra("DOWNLOAD_PATH"))));
        // The first row carries a percent of 1 to 99, for example "Song 1  37 %". The second row,
        // not running, shows only its title.
        assertTrue(Launch.await(() -> list.getCount() == 2
                && String.valueOf(list.getItemAtPosition(0)).matches("Song 1  [1-9][0-9]? %")));
        assertEquals("Song 2", list.getItemAtPosition(1));

        // Tapping row 0 cancels the running first download.
        list.performItemClick(null, 0, 0);
        Launch.deliver();
        // The service stops itself with the id of the last delivered start, after the second
        // download has finished too.
        assertTrue(Launch.await(() -> shadowOf(service).getStopSelfId() == Launch.startId));
        // Outcome 3 for the cancel, then 0 for the second track.
        assertEquals(List.of(3, 0), outcomes());
        // Only the second track's file remains, and only that track has a row.
        assertEquals(1, files().length);
        Database database = new Database(app());
        database.open();
        assertNull(database.getSavedPath(1));
        assertNotNull(database.getSavedPath(2));
        database.close();
        // The last broadcast carries an empty queue, which clears the list.
        assertEquals(0, list.getCount());
    }
}
