/*
 * Keeps two pieces of shared static state: the created services keyed by class name, and the last
 * start id handed out. A test first creates its services with playerService or start. It then
 * opens screens or starts intents, calls deliver to hand them over, and polls with await. deliver
 * throws a NullPointerException for an intent whose service was never created. Run on its own,
 * start plays tracks or downloads a url taken from system properties and prints what the screen
 * and notification show.
 */
package com.elnonor.kangenbandmusikmp3;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elnonor.kangenbandmusikmp3.service.AudioDownloadService;
import com.elnonor.kangenbandmusikmp3.service.ExoPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.Database;
import unnamed.IntentKeys;
import unnamed.Track;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its Android host here, and does the host's part: it builds the
 * services, hands bindService the player's binder and delivers started intents to the running
 * service. mvn -q test -Dtest=Launch -Dtracks=URL-or-path,... [-Dtaps=next,play,prev,collapse]
 * [-Ddownload=URL]. A path is played as a downloaded track, recorded in the Database.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /**
     * Keyed by class name, the same string deliver reads from each intent's component. Starting
     * the same class again replaces the entry.
     */
    static final Map<String, Service> running = new HashMap<>();
    /**
     * Incremented before each delivery, so it always holds the id of the latest delivered intent.
     * DownloadServiceTest compares it with the service's stopSelf id.
     */
    static int startId;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds and creates ExoPlayerService, whose binder bindService then hands out. */
    static ExoPlayerService playerService() {
        ExoPlayerService service = start(ExoPlayerService.class);
        // Registering the binder under this component makes bindService connect PlayerActivity to
        // this very instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ExoPlayerService.class), service.onBind(null));
        return service;
    }

    static <T extends Service> T start(Class<T> type) {
        // create() runs onCreate but not onStartCommand; intents reach the service only through
        // deliver.
        T service = Robolectric.buildService(type).create().get();
        running.put(type.getName(), service);
        return service;
    }

    /** Opens PlayerActivity with the tracks and the position, as the launcher would. */
    static PlayerActivity open(ArrayList<Track> tracks, int position) {
        Intent intent = new Intent(app(), PlayerActivity.class)
                .putExtra(IntentKeys.TRACKS, tracks)
                .putExtra(IntentKeys.POSITION, position);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        shadowOf(app()).clearStartedServices(); // Robolectric records bindService as a start; a host doesn't
        // Idling runs the queued onServiceConnected, so the playlist has been handed over when
        // open returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Track track(int id, String title, String url) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        // The url goes in the duration field, the field Database looks tracks up by.
        track.setDuration(url);
        return track;
    }

    /** The player notification's view, or null when none is shown. */
    static View notificationView() {
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(111);
        // The RemoteViews are inflated against the application so that tests can read their texts
        // and click their buttons.
        return notification == null ? null : notification.contentView.apply(app(), null);
    }

    /** Taps a button of the player notification. */
    static void tap(int buttonId) {
        // deliver then hands any service start recorded by the click to its service.
        notificationView().findViewById(buttonId).performClick();
        deliver();
    }

    /** Delivers the started intents to the services running. */
    static void deliver() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            // Looping until none remain also delivers intents started during an earlier delivery.
            running.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, ++startId);
        }
    }

    /** The broadcasts sent so far, copied under the recording list's lock, as services send them from other threads. */
    static List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(app()).getBroadcastIntents());
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each of the 1000 rounds idles the looper and checks the condition, then sleeps 10 ms so
        // background threads can progress. The first check comes before any sleep.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        String tracks = System.getProperty("tracks");
        if (tracks != null) {
            ArrayList<Track> playlist = new ArrayList<>();
            Database database = new Database(app());
            database.open();
            for (String item : tracks.split(",")) {
                // Ids count from 1 in list order, and the title is the last path segment.
                Track track = track(playlist.size() + 1, new File(item).getName(), item);
                // Only an existing local file gets a row, with its path stored as album, so the
                // player treats it as downloaded.
                if (new File(item).exists()) {
                    track.setAlbum(item);
                    database.insertTrack(track);
                }
                playlist.add(track);
            }
            database.close();
            // The player service and its binder must exist before open binds to them.
            ExoPlayerService service = playerService();
            PlayerActivity activity = open(playlist, 0);
            show(service, activity);
            String taps = System.getProperty("taps", "");
            // An empty property means no taps; splitting "" on commas would give one empty name.
            for (String button : taps.isEmpty() ? new String[0] : taps.split(",")) {
                System.out.println("tap " + button);
                // Each name maps to a status_bar_ id resource; for example, next becomes
                // status_bar_next.
                tap(app().getResources().getIdentifier("status_bar_" + button, "id", app().getPackageName()));
                // onResume is called directly so that the screen reloads the title after the tap.
                activity.onResume();
                show(service, activity);
            }
        }
        String url = System.getProperty("download");
        if (url != null) {
            start(AudioDownloadService.class);
            app().startService(new Intent(app(), AudioDownloadService.class)
                    .putExtra(IntentKeys.TRACK, track(1, new File(url).getName(), url)));
            deliver();
            // await's result is ignored, so a download still running after ten seconds is printed
            // as it stands.
            await(() -> broadcasts().stream().anyMatch(i -> i.hasExtra("ERROR_DOWNLOAD")));
            for (Intent broadcast : broadcasts()) {
                System.out.println("broadcast " + broadcast.getExtras());
            }
            Database database = new Database(app());
            database.open();
            // Looks the path up by the url, the value the track carried in its duration field.
            System.out.println("saved at " + database.getSavedPath(url));
            database.close();
        }
    }

    private static void show(ExoPlayerService service, PlayerActivity activity) throws InterruptedException {
        // Waits out buffering so the printed state is settled. An example line: "notification:
        // a.mp3, playing at 1500 of 5000 ms".
        await(() -> !service.isBuffering());
        View notification = notificationView();
        System.out.println("screen: " + ((TextView) activity.findViewById(R.id.player_track_title)).getText());
        System.out.println("notification: " + (notification == null ? "none"
                : ((TextView) notification.findViewById(R.id.status_bar_track_name)).getText())
                + (service.isPlaying() ? ", playing" : service.isBuffering() ? ", buffering" : ", stopped")
                + " at " + service.getPosition() + " of " + service.getDuration() + " ms");
    }
}
