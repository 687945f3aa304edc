/*
 * Plays a single track or a playlist through a SimpleExoPlayer and keeps a foreground notification
 * with previous, play/pause, next and collapse buttons. It also pauses for phone calls and for
 * loss of audio focus. Activities bind through LocalBinder and call playPlaylist or playTrack;
 * both resolve a stream address with getStreamUrl, which prefers a saved local path over a web
 * address, and pass it to playUrl. Notification buttons return as onStartCommand actions that
 * drive playPrevious, togglePlayback, playNext or a full stop. The static playing flag is the
 * shared play state: player callbacks, the phone receiver and the focus listener all change it and
 * then redraw the notification.
 */
package com.elnonor.kangenbandmusikmp3.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.elnonor.kangenbandmusikmp3.PlayerActivity;
import com.elnonor.kangenbandmusikmp3.R;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.Random;

import unnamed.AdaptiveTrackSelection;
import unnamed.ArtworkUtils;
import unnamed.DataSource;
import unnamed.DataSpec;
import unnamed.Database;
import unnamed.DefaultBandwidthMeter;
import unnamed.DefaultDataSourceFactory;
import unnamed.DefaultExtractorsFactory;
import unnamed.DefaultLoadControl;
import unnamed.DefaultTrackSelector;
import unnamed.ExoPlaybackException;
import unnamed.ExoPlayer;
import unnamed.ExoPlayerFactory;
import unnamed.ExtractorMediaSource;
import unnamed.FileDataSource;
import unnamed.MediaSource;
import unnamed.PlaybackHistory;
import unnamed.PlaybackParameters;
import unnamed.Preferences;
import unnamed.SimpleExoPlayer;
import unnamed.Timeline;
import unnamed.Track;
import unnamed.TrackGroupArray;
import unnamed.TrackSelectionArray;
import unnamed.Util;

public class ExoPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Static, so it can be read without binding; only togglePlayback and the ready-state callback
     * set it to true.
     */
    public static boolean playing;

    /**
     * Installed as the process-wide default handler in onCreate, with its policy set in the static
     * block below.
     */
    private static final CookieManager cookieManager = new CookieManager();
    /**
     * Whether the player wanted to play when focus was lost, so a later focus gain resumes only in
     * that case.
     */
    private boolean wasPlaying;
    /**
     * Set only when a call interrupted actual playback, so the end of a call never starts playback
     * the user had paused.
     */
    private boolean pausedByCall;
    Notification notification;

    boolean shuffle;
    Intent initIntent;
    private final String logTag = "NotificationService";
    /**
     * Static address of the current track, as resolved by getStreamUrl.
     */
    private static String currentUrl = "";
    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;
    private AudioManager audioManager;
    /**
     * True while the player reports buffering; updateNotification then leaves the play button icon
     * as it was.
     */
    boolean buffering = false;
    NotificationManager notificationManager;
    private boolean playbackFailed;
    private MediaSession mediaSession;
    private MediaController mediaController;
    private ArrayList<Track> playlist;
    /**
     * Index into playlist; playNext and playPrevious wrap it at both ends.
     */
    private Integer playlistIndex;
    private Track currentTrack;
    /**
     * Reset to 0 each time initPlayer is granted audio focus.
     */
    private int retryCount;
    boolean active = true;
    /**
     * Any phone state other than idle pauses playback, and a return to idle resumes it if the call
     * paused it. EXTRA_STATE must be present.
     */
    BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (pausedByCall) {
                    pausedByCall = false;
                    resumePlayback();
                }

            } else {
                if (playing) {
                    pausedByCall = true;
                }
                pausePlayback();

            }
        }
    };
    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Read when a track ends: 2 replays the track, 1 moves to the next one, and any other value
     * stops.
     */
    private int repeatMode;


    public ExoPlayerService() {
    }

    /**
     * Acts only while playing; it keeps the player for a resume but leaves the foreground state
     * and removes the notification.
     */
    public void pausePlayback() {

        if (player != null) {
            try {
                if (playing) {
                    player.setPlayWhenReady(false);
                    playing = false;
                    removeForeground();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Does not set playing itself; the ready-state callback sets it from playWhenReady. The
     * notification redraw also puts the service back into the foreground.
     */
    public void resumePlayback() {

        if (player != null) {
            try {
                player.setPlayWhenReady(true);
                updateNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Builds the collapsed and expanded layouts and posts them with startForeground, so
     * currentTrack must be set before the first call. All four button PendingIntents use request
     * code 0 but differ in action, so the system keeps them distinct.
     */
    private void updateNotification() {

        final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.status_bar);
        final RemoteViews expanded = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        rv.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        rv.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        expanded.setImageViewBitmap(R.id.status_bar_album_art, ArtworkUtils.getDefaultArtwork(this));

        // With no player, or while buffering, no play or pause icon is set on the button.
        if (player != null && !buffering) {
            if (playing) {
                rv.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);
                expanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_pause);

            } else {
                rv.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);
                expanded.setImageViewResource(R.id.status_bar_play, R.drawable.apollo_holo_dark_play);

            }
        }

        rv.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());
        expanded.setTextViewText(R.id.status_bar_track_name, currentTrack.getTitle());

        Intent notificationIntent = new Intent(this, PlayerActivity.class);
        notificationIntent.setAction("com.elnonor.kangenbandmusikmp3.service.main");
        // Reopens PlayerActivity as the top activity in a cleared task instead of stacking another
        // copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Intent previousIntent = new Intent(this, ExoPlayerService.class);
        previousIntent.setAction("com.elnonor.kangenbandmusikmp3.service.prev");
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0, previousIntent, 0);

        Intent playIntent = new Intent(this, ExoPlayerService.class);
        playIntent.setAction("com.elnonor.kangenbandmusikmp3.service.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0, playIntent, 0);

        Intent nextIntent = new Intent(this, ExoPlayerService.class);
        nextIntent.setAction("com.elnonor.kangenbandmusikmp3.service.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0, nextIntent, 0);

        Intent stopForegroundIntent = new Intent(this, ExoPlayerService.class);
        stopForegroundIntent.setAction("com.elnonor.kangenbandmusikmp3.service.stopforeground");
        PendingIntent stopForegroundPendingIntent = PendingIntent.getService(this, 0, stopForegroundIntent, 0);


        rv.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        expanded.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        rv.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        expanded.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        rv.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        expanded.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        rv.setOnClickPendingIntent(R.id.status_bar_collapse, stopForegroundPendingIntent);
        expanded.setOnClickPendingIntent(R.id.status_bar_collapse, stopForegroundPendingIntent);

        // On Android O and later the notification must name a channel; onCreate creates
        // channel_01.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, "channel_01").build();
            notification.contentView = rv;
            notification.bigContentView = expanded;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingIntent;

        } else {
            notification = new Notification.Builder(this).build();
            notification.contentView = rv;
            notification.bigContentView = expanded;
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.ic_launcher;
            notification.contentIntent = pendingIntent;
        }
        // Each call both posts and replaces the notification under id 111 and keeps the service in
        // the foreground.
        startForeground(111, notification);
    }


    @Override
    public void onAudioFocusChange(int focusChange) {
        // Values of zero or below mean focus was lost, so record whether playback was running and
        // pause it; a gain resumes it if it was.
        if ( focusChange <= 0 ) {
            try {
                // Taken from the player's playWhenReady rather than the static flag, so it is
                // false when there is no player.
                wasPlaying = player != null && player.getPlayWhenReady();
                pausePlayback();


            } catch ( Exception e ) {
                e.printStackTrace();
            }
        } else {
            if ( wasPlaying ) {
                resumePlayback();
            }

        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public Boolean getBuffering() {
        return buffering;
    }


    /**
     * Creates the notification channel, installs the cookie handler and registers the phone-state
     * receiver, which onDestroy unregisters.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        player = null;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // if the device is on oreo or greater, then create the channel
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // IMPORTANCE_NONE with secret lockscreen visibility keeps the channel quiet; the
            // notification still carries the foreground state.
            NotificationChannel channel = new NotificationChannel("channel_01", "default", NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.TRANSPARENT);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            notificationManager.createNotificationChannel(channel);
        }
        // Installed only if another handler is current, so repeated creations don't replace it
        // needlessly.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }


        initIntent = new Intent("com.elnonor.kangenbandmusikmp3.service.init");

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(phoneStateReceiver, filter);

    }

    /**
     * Returns START_STICKY, so the system may restart the service with a null intent, which the
     * null check covers. A non-null intent must carry an action, because each branch calls equals
     * on it. On Lollipop and later the same action also goes to the media controller, whose
     * session callbacks only call super.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            if ( mediaSession == null ) {

                // Created lazily on the first start command and kept until onUnbind releases it.
                initMediaSession();
            }
        }


        if (intent != null) {
            if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.startforeground")) {
                updateNotification();
            } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.prev")) {
                playPrevious();
            } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.play")) {

                togglePlayback();
            } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.next")) {

                playNext();
            } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.stopforeground")) {

                // Same teardown as stopPlayback, but without redrawing the notification, because
                // the service is leaving the foreground here.
                if (player != null) {
                    player.stop();
                    player.seekTo(1L);
                    playing = false;
                    player.release();
                    player = null;
                }
                stopForeground(true);
                stopSelf();
            }

            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {

                if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.startforeground")) {

                } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.prev")) {
                    mediaController.getTransportControls().skipToPrevious();
                } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.play")) {
                    mediaController.getTransportControls().play();
                } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.next")) {
                    mediaController.getTransportControls().skipToNext();
                } else if (intent.getAction().equals("com.elnonor.kangenbandmusikmp3.service.stopforeground")) {

                    NotificationManager notifManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                    notifManager.cancel(7953);
                }


            }


        }


        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Gives up audio focus and releases the player, then unregisters the receiver that
        // onCreate registered.
        super.onDestroy();

        if ( audioManager != null ) {
            audioManager.abandonAudioFocus( this );
        }

        if ( player != null ) {
            player.release();
        }
        this.unregisterReceiver(phoneStateReceiver);
    }



    /**
     * Returned from onBind so that clients in the same process can call the service's methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public ExoPlayerService getService() {
            return ExoPlayerService.this;
        }
    }

    public Track getCurrentTrack() {
        return currentTrack;
    }


    public ArrayList<Track> getPlaylist() {
        return playlist;
    }


    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    /**
     * position must be a valid index into the list. stopPlayback releases the old player, so
     * playUrl builds a new one and prepares the new source.
     */
    public void playPlaylist(ArrayList<Track> playlist, Integer position) {
        playlistIndex = position;
        this.playlist = playlist;
        playbackFailed = false;
        currentTrack = playlist.get( playlistIndex );
        stopPlayback();
        currentUrl = getStreamUrl(currentTrack);
        playUrl( currentUrl );
    }

    /**
     * Leaves playlist and index unchanged, so next and previous continue from the last playlist.
     */
    public void playTrack(Track track) {
        playbackFailed = false;
        currentTrack = track;
        stopPlayback();
        currentUrl = getStreamUrl(currentTrack);
        stopPlayback();
        playUrl( currentUrl );
    }

    /**
     * The lookup uses currentTrack's id while the save uses the argument; playUrl, the only caller
     * shown, passes currentTrack, so both refer to the same track.
     */
    public void saveTrack(Track track) {

        PlaybackHistory playbackHistory = new PlaybackHistory(this);
        playbackHistory.open();
        if (playbackHistory.getTrack(currentTrack.getId()) == null )
            playbackHistory.saveTrack(track);
        playbackHistory.close();


    }


    /**
     * Records the track in playback history, then builds or reuses the player.
     */
    public void playUrl(String url) {
        saveTrack(currentTrack);

        // True when there was no player before initPlayer, which means a fresh player that needs a
        // media source; an existing player only resumes.
        boolean hasPlayerBeenInitialised = player == null;
        initPlayer();


        // If audio focus is refused, player stays null, prepare throws, and the catch path redraws
        // the notification and stops the service.
        if ( hasPlayerBeenInitialised ) {
            try {
                // Web addresses stream through a DefaultDataSourceFactory; an existing local file,
                // such as a saved download path, goes through buildMediaSource. Anything else
                // prepares nothing.
                if(URLUtil.isValidUrl(url)) {
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    DefaultDataSourceFactory dataSourceFactory =
                            new DefaultDataSourceFactory(this,
                                    Util.getUserAgent(this, "AndroidPlayerStream"), bandwidthMeter);
                    DefaultExtractorsFactory extractorsFactory =
                            new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);
                    player.prepare(mediaSource);
                    player.setPlayWhenReady(true);
                } else if(new File(url).exists()) {
                    player.prepare(buildMediaSource(Uri.parse(url)));
                    player.setPlayWhenReady(true);
                }
            } catch ( Exception e ) {
                e.printStackTrace();
                updateNotification();
                player = null;
                playbackFailed = true;
                stopSelf();
            }
        } else {
            player.setPlayWhenReady(true);
        }

    }

    /**
     * Player position in milliseconds cast to int, or 0 without a player.
     */
    public int getPosition() {
        int position = 0;

        if ( player != null ) {
            position = (int) player.getCurrentPosition();
        }

        return position;
    }

    /**
     * Player duration cast to int, or 0 without a player.
     */
    public int getDuration() {
        int duration = 0;

        if ( player != null ) {
            duration = (int) player.getDuration();
        }

        return duration;
    }

    public boolean isBuffering() {
        return buffering;
    }


    public void seekTo(int ms) {

        if ( player != null ) {
            player.seekTo( ms);
        }

    }

    public boolean isPlaying() {
        if ( playing ) {
            return true;
        }
        return false;
    }

    /**
     * Flips playWhenReady and the static flag together and redraws the button; without a player it
     * does nothing.
     */
    public void togglePlayback() {
        if ( player != null ) {
            if ( playing ) {
                player.setPlayWhenReady(false);
                playing = false;
            } else {

                player.setPlayWhenReady(true);
                playing = true;
            }

            updateNotification();
        }
    }

    /**
     * Releases the current player before choosing, so playUrl always starts a fresh one. The
     * playlist must be set and non-empty.
     */
    public void playNext() {
        stopPlayback();

        if ( !shuffle ) {
            // Sequential mode wraps around: with 5 tracks, index 4 moves to 0.
            playlistIndex++;
            playbackFailed = false;
            if (playlistIndex >= playlist.size())
                playlistIndex = 0;
        } else {
            Random random = new Random();
            int randomIndex = random.nextInt( playlist.size() );

            // A different track is drawn only for three or more tracks; with two, a random pick
            // may repeat the current one, and with one it is always index 0.
            while ( randomIndex == playlistIndex && playlist.size() > 2 ) {
                randomIndex = random.nextInt( playlist.size() );
            }
            playlistIndex = randomIndex;
        }

        currentTrack = playlist.get( playlistIndex );
        stopPlayback();

        currentUrl = getStreamUrl(currentTrack);
        playUrl( currentUrl );
    }


    /**
     * Wraps backwards: index 0 moves to the last track.
     */
    public void playPrevious() {
        stopPlayback();
        playbackFailed = false;

        playlistIndex--;
        if (playlistIndex < 0) {
            playlistIndex = playlist.size() - 1;
        }
        currentTrack = playlist.get( playlistIndex );
        stopPlayback();

        currentUrl = getStreamUrl(currentTrack);
        playUrl( currentUrl );
    }

    /**
     * Seeks to 1 ms and releases the player, so the next playUrl builds a new one. stopSelf ends
     * only the started state, and bound clients keep the service alive. The redraw that follows
     * needs currentTrack and posts the foreground notification again.
     */
    public void stopPlayback() {
        if ( player != null ) {
            player.stop();
            player.seekTo(1L);
            playing = false;
            player.release();
            player = null;
        }

        stopSelf();
        updateNotification();
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void removeForeground() {
        stopForeground( true );
    }


    public Integer getSelectedIndex() {
        return playlistIndex;
    }

    public int getRetryCount() {
        return retryCount;
    }



    /**
     * Requests focus on every call and builds a player only when focus is granted and there is
     * none yet; the listener below keeps the flags and the notification in step with the player.
     */
    public void initPlayer() {

        audioManager = (AudioManager) getSystemService( AUDIO_SERVICE );

        if ( audioManager.requestAudioFocus( this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN ) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ) {
            retryCount = 0;

            if ( player == null ) {
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                        new AdaptiveTrackSelection.Factory(bandwidthMeter);

                player = ExoPlayerFactory.newSimpleInstance( this, new DefaultTrackSelector(videoTrackSelectionFactory), new DefaultLoadControl() );
                player.addListener(new ExoPlayer.EventListener() {
                    @Override
                    public void onTimelineChanged(Timeline timeline, Object manifest) {
                        // A new timeline clears the playing flag until the ready state reports
                        // playWhenReady again.
                        playing = false;
                        updateNotification();
                    }

                    @Override
                    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                    }

                    @Override
                    public void onLoadingChanged(boolean isLoading) {

                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // 4: ended, 2: buffering, 3: ready
                        if (playbackState == 4) {
                            playing = false;

                            // repeat mode 2 replays the current track, 1 moves on to the next one
                            if ( repeatMode == 2 ) {
                                playbackFailed = false;
                                player.seekTo(1L);
                                player.setPlayWhenReady(true);
                            } else if ( repeatMode == 1 ) {
                                playNext();
                            }

                            updateNotification();
                        } else if ( playbackState == 2 ) {
                            playing = false;
                            buffering = true;
                            updateNotification();
                        } else if ( playbackState == 3 ) {
                            // Mirrors playWhenReady, so a ready but paused player shows the play
                            // icon.
                            playing = playWhenReady;
                            buffering = false;
                            playbackFailed = false;
                            updateNotification();
                        }
                    }

                    @Override
                    public void onRepeatModeChanged(int i) {

                    }

                    @Override
                    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                    }

                    @Override
                    public void onPositionDiscontinuity() {

                    }

                    // Releases and clears the player so that the next playUrl builds and prepares
                    // a fresh one.
                    @Override
                    public void onPlayerError(ExoPlaybackException error) {
                        error.printStackTrace();
                        playbackFailed = true;
                        buffering = false;
                        player.release();
                        player = null;
                        playing = false;
                        updateNotification();
                        stopSelf();
                    }
                });

            }
        }
    }

    /**
     * The session's callbacks only call super, so transport commands sent through mediaController
     * change no playback here.
     */
    private void initMediaSession() {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            mediaSession = new MediaSession(getApplicationContext(), "Player Session");
            mediaController = new MediaController(getApplicationContext(), mediaSession.getSessionToken());

            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    super.onPlay();

                }

                @Override
                public void onPause() {
                    super.onPause();

                }

                @Override
                public void onSkipToPrevious() {
                    super.onSkipToPrevious();


                }

                @Override
                public void onSkipToNext() {
                    super.onSkipToNext();


                }


            });
        }
    }

    /**
     * Releases the session when a client unbinds, but the field stays set, so onStartCommand does
     * not create a new one.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            if ( mediaSession != null ) {

                mediaSession.release();
            }
        }

        return super.onUnbind( intent );
    }
    /**
     * Opens the file once and returns that same opened FileDataSource from every createDataSource
     * call; the source's address is taken from the opened data source.
     */
    private MediaSource buildMediaSource(Uri uri) {

        final DataSpec dataSpec = new DataSpec(uri);
        final FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        MediaSource audioSource = new ExtractorMediaSource(fileDataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        return audioSource;
    }

    public String getStreamUrl( Track track ) {

        Database database = new Database(this);
        database.open();
        String streamUrl;
        if ( track.getId() != -111)
            streamUrl = database.getSavedPath(track.getId());
        else
            streamUrl= database.getSavedPath(track.getDuration());
        if (streamUrl == null) {
            streamUrl= track.getDuration();
            if (streamUrl.contains("archive.org")||streamUrl.contains("mediafire.com")||streamUrl.contains("google.com")||streamUrl.contains("dropbox.com")||streamUrl.contains("http://")||streamUrl.contains("https://")) {

            } else {
                streamUrl = "https://api.soundcloud.com/tracks/"+track.getDuration()+"/stream?client_id="+Preferences.getApiPlayerSoundcloud(this);
            }

        }
        database.close();
        return streamUrl;
    }


}
