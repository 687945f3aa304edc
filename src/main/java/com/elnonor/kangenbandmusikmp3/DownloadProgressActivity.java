/*
 * Lists the download queue and lets a tap on a row cancel that download. Every broadcast the
 * receiver gets may replace the queue, update the running download's url and percent, or do both,
 * and each one rebuilds all rows from those fields. The receiver listens only between onResume and
 * onPause. A row's position is both the index into queue and the value the cancel intent sends to
 * the service.
 */
package com.elnonor.kangenbandmusikmp3;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnonor.kangenbandmusikmp3.service.AudioDownloadService;

import java.util.ArrayList;

import unnamed.Track;

/**
 * Lists the download queue that AudioDownloadService broadcasts, with the running download's
 * percent. Tapping a row cancels that download.
 */
public class DownloadProgressActivity extends Activity {
    /**
     * Replaced whole by each broadcast that carries a queue. Rows are built in this order, so a
     * row's position indexes this list.
     */
    private ArrayList<Track> queue = new ArrayList<>();
    /**
     * Url of the running download, compared with each track's getDuration() when rows are built.
     * It stays null until a progress broadcast arrives.
     */
    private String runningUrl;
    private int percent;
    private ArrayAdapter<String> adapter;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress-only broadcast keeps the last queue, and a queue-only broadcast keeps the
            // last url and percent.
            if (intent.hasExtra("Data_Mp3_Track")) {
                queue = (ArrayList<Track>) intent.getSerializableExtra("Data_Mp3_Track");
            }
            if (intent.hasExtra("PERCENT_KEY")) {
                runningUrl = intent.getStringExtra("DOWNLOAD_PATH");
                percent = intent.getIntExtra("PERCENT_KEY", 0);
            }
            showQueue();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_progress);
        ListView list = (ListView) findViewById(R.id.download_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // position equals the queue index because showQueue adds one row per track in queue order.
        // The service receives both the index and the track itself.
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent cancel = new Intent(this, AudioDownloadService.class);
            cancel.putExtra("STOP_ID_KEY", position);
            cancel.putExtra("Data_Mp3_Track", queue.get(position));
            startService(cancel);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the start request below, so the broadcast that request triggers is not
        // missed.
        registerReceiver(receiver, new IntentFilter("com.elnonor.kangenbandmusikmp3.service.AudioDownloadService"));
        // asks the service to broadcast its progress and queue
        startService(new Intent(this, AudioDownloadService.class).putExtra("Data_Mp3_Track", queue));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(receiver);
        super.onPause();
    }

    private void showQueue() {
        adapter.clear();
        for (Track track : queue) {
            // equalsIgnoreCase returns false on a null runningUrl, so no row shows a percent
            // before the first progress broadcast. For example, with percent 42 the running row
            // reads "Song 1  42 %".
            boolean running = track.getDuration().equalsIgnoreCase(runningUrl);
            adapter.add(track.getTitle() + (running ? "  " + percent + " %" : ""));
        }
    }
}
