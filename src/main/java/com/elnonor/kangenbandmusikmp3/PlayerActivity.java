/*
 * Binds to ExoPlayerService on creation. Once connected, it applies the stored shuffle and repeat
 * settings, hands over the tracks and start position from the launching intent, and shows the
 * current track's title. Without a tracks extra, the service keeps what it is playing and only the
 * title is refreshed.
 */
package com.elnonor.kangenbandmusikmp3;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import com.elnonor.kangenbandmusikmp3.service.ExoPlayerService;

import java.util.ArrayList;

import unnamed.IntentKeys;
import unnamed.Preferences;
import unnamed.Track;

/**
 * Plays the tracks it is given from the given position through ExoPlayerService, and shows the
 * current track's title. Opened from the player notification, it shows the track playing.
 */
public class PlayerActivity extends Activity {
    private TextView titleView;
    /**
     * Null until onServiceConnected and again after a disconnect. showCurrentTrack checks it
     * because onResume can run before the bind completes.
     */
    private ExoPlayerService service;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((ExoPlayerService.LocalBinder) binder).getService();
            // Read from Preferences on each connection, before playPlaylist is called.
            service.setShuffle(Preferences.isShufflePlay(PlayerActivity.this));
            service.setRepeatMode(Preferences.getReplayingPlay(PlayerActivity.this));
            ArrayList<Track> tracks = (ArrayList<Track>) getIntent().getSerializableExtra(IntentKeys.TRACKS);
            if (tracks != null) {
                // A missing position extra defaults to 0, the first track.
                service.playPlaylist(tracks, getIntent().getIntExtra(IntentKeys.POSITION, 0));
            }
            showCurrentTrack();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        titleView = (TextView) findViewById(R.id.player_track_title);
        bindService(new Intent(this, ExoPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCurrentTrack();
    }

    private void showCurrentTrack() {
        if (service != null && service.getCurrentTrack() != null) {
            titleView.setText(service.getCurrentTrack().getTitle());
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the bind made in onCreate. Unbinding does not call onServiceDisconnected, so
        // service is left set.
        unbindService(connection);
        super.onDestroy();
    }
}
