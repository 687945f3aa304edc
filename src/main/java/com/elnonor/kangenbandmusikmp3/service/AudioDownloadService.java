/*
 * Downloads each queued Track to a randomly named file in the download folder on external storage,
 * shows progress in a notification and in broadcasts on the service's action string, and then
 * records the finished track in Database. onStartCommand adds tracks to the pending list once per
 * getDuration() value, records cancellations and broadcasts the list before passing the intent to
 * the IntentService queue. onHandleIntent skips tracks that are cancelled or already saved and
 * calls downloadTrack for the rest. The download loop checks the cancelled list after every
 * 1024-byte read, so a cancel takes effect at the next chunk.
 */
package com.elnonor.kangenbandmusikmp3.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.elnonor.kangenbandmusikmp3.DownloadProgressActivity;
import com.elnonor.kangenbandmusikmp3.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.Database;
import unnamed.IntentKeys;
import unnamed.MediaUtils;
import unnamed.Track;

/**
 * Downloads queued tracks one at a time on the IntentService worker thread. onStartCommand runs
 * first on the main thread and maintains the pending and cancelled lists, which the download loop
 * reads between chunks; both threads touch the lists under the service's lock.
 */
public class AudioDownloadService extends IntentService {

    /**
     * Scratch intent that downloadTrack reassigns for each broadcast and for the notification's
     * content intent.
     */
    Intent intent;
    /**
     * Track that onHandleIntent took most recently; onStartCommand reads it to name the current
     * download in its progress broadcast.
     */
    Track track;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * Output path of the current download, reset to null at its start; the error and cancel paths
     * delete the file named here.
     */
    String filePath;
    /**
     * Kept as fields so the catch block in downloadTrack can close whichever streams were opened.
     */
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Tracks matched by getDuration() value; once a value is here, onHandleIntent skips later
     * intents for it and a running download of it stops. No code here removes entries.
     */
    private ArrayList<Track> cancelledTracks = new ArrayList<Track>();
    /**
     * Queue that listeners see; broadcastUpdate sends the whole list each time it changes.
     */
    private ArrayList<Track> pendingTracks = new ArrayList<Track>();
    /**
     * Last computed progress, 0 to 100, which onStartCommand also reports.
     */
    int percent;

    public AudioDownloadService() {
        // The name passed to IntentService labels its worker thread.
        super("");
        percent = 0;
    }

    public AudioDownloadService(String name) {
        super(name);
        percent = 0;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        intent = new Intent(
                "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");

    }

    /**
     * Synchronized on the service, so changes made here can't interleave with the download
     * thread's synchronized removals. A cancel needs both STOP_ID_KEY and the track; a new
     * download needs IntentKeys.TRACK.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        String str = intent.getExtras().getString("STOP_ID_KEY");
        if (intent.hasExtra("STOP_ID_KEY")
                && intent.hasExtra("Data_Mp3_Track")) {

            Log.i("CANCEL", str + "");
            Track track = (Track) intent.getSerializableExtra("Data_Mp3_Track");
            cancelledTracks.add(track);
            // The track from the extra goes to the cancelled list, but the entry dropped from
            // pending is the one at position pos: with pending [A, B, C] and pos 1, B is removed.
            // pos must be in range for the current list.
            int pos = intent.getExtras().getInt("STOP_ID_KEY");
            pendingTracks.remove(pos);
            broadcastUpdate();
        }
        if (intent.hasExtra(IntentKeys.TRACK)) {


            Track track = (Track) intent
                    .getSerializableExtra(IntentKeys.TRACK);
            // Case-insensitive match on getDuration(), so a second request for the same value is
            // not listed twice; the intent still reaches the worker, where onHandleIntent runs it
            // again.
            int index = indexOfUrl(pendingTracks, track.getDuration());
            if (index < 0) {
                pendingTracks.add(track);
            }
            Log.i("ADDED", "" + track.getTitle());

        }


        if (intent.hasExtra("Data_Mp3_Track")) {
            // the progress broadcast replaces the intent handed on to the service queue; it names
            // the download that onHandleIntent took last, if any
            intent = new Intent(
                    "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
            intent.putExtra("DOWNLOAD_PATH", track != null ? track.getDuration() : null);
            intent.putExtra("PERCENT_KEY", percent);
            this.sendBroadcast(intent);
            broadcastUpdate();
        }
        // The intent passed on may be the replaced broadcast intent; onHandleIntent acts only on
        // intents that carry IntentKeys.TRACK.
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * Synchronized so that the list is not changed while it is put into the intent under
     * Data_Mp3_Track.
     */
    private synchronized void broadcastUpdate() {
        Intent intent = new Intent(
                "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
        intent.putExtra("Data_Mp3_Track", pendingTracks);
        this.sendBroadcast(intent);
        Log.i("GET", "GETUPDATE");
    }

    /**
     * Linear scan that returns the first index whose getDuration() equals url ignoring case, or -1
     * for an empty list or no match.
     */
    private synchronized int indexOfUrl(ArrayList<Track> trackList, String url) {
        for (int i = 0; i < trackList.size(); i++) {
            Track track = trackList.get(i);
            if (track.getDuration().equalsIgnoreCase(url)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing when there is no network. Notification id 11556 is the single progress
     * notification that every outcome below cancels.
     */
    private void downloadTrack(Track track) {
        if (MediaUtils.isNetworkConnected(this)) {
            filePath = null;
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(this);
            intent = new Intent(this, DownloadProgressActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentTitle("Download " + track.getTitle())
                    .setContentText(getResources().getString(R.string.download_in_progress))
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentIntent(pendingIntent);
            // Indeterminate bar until the first chunk arrives and gives a percentage.
            notificationBuilder.setProgress(0, 0, true);
            notificationManager.notify(11556, notificationBuilder.build());
            try {
                URL target = new URL(track.getDuration());
                URLConnection urlConnection = target.openConnection();
                urlConnection.connect();
                // Content-Length from the connection is the divisor for progress; a length of 0
                // makes the division below throw, and the catch path then reports error 2.
                int fileLength = urlConnection.getContentLength();
                if (MediaUtils.createDirectory(getResources().getString(
                        R.string.download_folder))) {
                    long total = 0;
                    int count;
                    inputStream = new BufferedInputStream(target.openStream(), 8192);
                    // A UUID name means repeated downloads of the same track never overwrite each
                    // other.
                    filePath = Environment.getExternalStorageDirectory()
                            + "/"
                            + getResources().getString(R.string.download_folder)
                            + "/" + UUID.randomUUID().toString();
                    Log.i("tess", filePath);
                    outputStream = new FileOutputStream(filePath);
                    byte data[] = new byte[1024];
                    while ((count = inputStream.read(data)) != -1) {
                        // Checked before each write, so at most one chunk is read after a cancel
                        // and it is not written.
                        int index = indexOfUrl(cancelledTracks, track.getDuration());
                        if (index >= 0) {
                            notificationBuilder.setContentText(getResources().getString(R.string.download_cancel));
                            notificationManager.cancel(11556);
                            outputStream.flush();
                            outputStream.close();
                            inputStream.close();
                            synchronized (this) {
                                pendingTracks.remove(track);
                            }
                            broadcastUpdate();
                            intent = new Intent(
                                    "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
                            intent.putExtra("ERROR_DOWNLOAD", 3);
                            intent.putExtra("DOWNLOAD_PATH", track.getDuration());
                            intent.putExtra("PERCENT_KEY", 0);
                            this.sendBroadcast(intent);
                            break;
                        }
                        total += count;
                        // total is a long, so total*100 cannot overflow before the division; for
                        // example 524288 of 1048576 bytes gives 50.
                        percent = (int) (total * 100 / fileLength);
                        outputStream.write(data, 0, count);
                        notificationBuilder.setContentText(percent + " %");
                        notificationBuilder.setProgress(100, percent, false);
                        notificationManager.notify(11556, notificationBuilder.build());
                        intent = new Intent(
                                "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
                        intent.putExtra("DOWNLOAD_PATH", track.getDuration());
                        intent.putExtra("PERCENT_KEY", percent);
                        // Broadcast after every chunk, carrying the getDuration() value so
                        // listeners can tell which download moved.
                        this.sendBroadcast(intent);
                    }
                    // count is -1 only when the whole file was read; otherwise the download was cancelled
                    if (count == -1) {
                        notificationBuilder.setContentText(getResources().getString(R.string.download_ok));
                        notificationManager.cancel(11556);
                        outputStream.flush();
                        outputStream.close();
                        inputStream.close();
                        synchronized (this) {
                            pendingTracks.remove(track);
                        }
                        // The local path is set on the track before insertTrack, so the stored
                        // record has it.
                        track.setAlbum(filePath);
                        Database database = new Database(this);
                        database.open();
                        database.insertTrack(track);
                        database.close();
                        intent = new Intent(
                                "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
                        // ERROR_DOWNLOAD tells listeners the outcome: 0 for success here, 3 for a
                        // cancel and 2 for a failure.
                        intent.putExtra("ERROR_DOWNLOAD", 0);
                        intent.putExtra("COMPLETE_ID", track.getId());
                        track.setAlbum(filePath);
                        this.sendBroadcast(intent);
                        broadcastUpdate();
                        return;
                    }

                } else {
                    return;
                }
            } catch (Exception e) {
                // Any failure in connecting, reading, writing or the database lands here, drops
                // the track from pending and broadcasts error 2.
                e.printStackTrace();
                Log.e("DOWNLOAD ERROR", "download error");
                notificationManager.cancel(11556);
                intent = new Intent(
                        "com.elnonor.kangenbandmusikmp3.service.AudioDownloadService");
                intent.putExtra("DOWNLOAD_PATH", track.getDuration());
                intent.putExtra("ERROR_DOWNLOAD", 2);
                synchronized (this) {
                    pendingTracks.remove(track);
                }
                this.sendBroadcast(intent);
                try {
                    // Kept in its own try, so a null path or a stream that was never opened ends
                    // the cleanup quietly.
                    File file = new File(filePath);
                    file.delete();
                    inputStream.close();
                    outputStream.close();
                } catch (Exception ex) {

                }
                return;
            }
            // drop the partial file of a cancelled download
            try {
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {


            }
        }

    }

    /**
     * Runs on the worker thread one intent at a time, so downloads happen one after another in
     * queue order.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent.hasExtra(IntentKeys.TRACK)) {
            track = (Track) intent
                    .getSerializableExtra(IntentKeys.TRACK);
            int indexCancel = indexOfUrl(cancelledTracks, track.getDuration());
            if (indexCancel < 0) {
                Database database = new Database(this);
                database.open();
                // Looked up by id, while the cancel and duplicate checks use the getDuration()
                // value.
                boolean saved = database.isTrackSaved(track.getId());
                database.close();
                if (!saved) {
                    downloadTrack(track);
                } else {
                    synchronized (this) {
                        // Adding it to the cancelled list makes later intents for the same value
                        // skip the database lookup.
                        cancelledTracks.add(track);
                        pendingTracks.remove(track);
                    }
                }


            }


        }

    }

}
