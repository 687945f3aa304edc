package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media engine's player, which no registry here serves. It decodes nothing and
 * plays no sound: it reads its source in chunks off the main thread through its LoadControl, and
 * moves a position with the clock, the media lasting its byte length at a nominal 128 kbit/s.
 * States: 1 idle, 2 buffering, 3 ready, 4 ended. Listener calls come on the thread that built it.
 */
public class SimpleExoPlayer {
    private static final int BYTES_PER_MS = 16;

    private final LoadControl loadControl;
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(4);
    private volatile Thread loader;
    private volatile int state = 1;
    private volatile boolean playWhenReady;
    private volatile boolean loaded;
    private volatile long loadedMs;
    private volatile long durationMs;
    /** The position at clockMs; it advances from there while ready and playing. */
    private volatile long positionMs;
    private volatile long clockMs;
    private boolean released;

    SimpleExoPlayer(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    /** Adds a listener. */
    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    /** Prepares the media source. */
    public void prepare(MediaSource source) {
        stopLoading();
        // onTracksSelected is never called here, though ExoPlayer's player calls it on the load
        // control once it picks tracks.
        loadControl.onPrepared();
        loaded = false;
        loadedMs = 0;
        durationMs = 0;
        seek(0);
        setState(2);
        // Neither onLoadingChanged nor onTracksChanged is ever sent here, while ExoPlayer's player
        // reports both as it prepares.
        loader = new Thread(() -> load(source), "SimpleExoPlayer-loader");
        loader.start();
    }

    /** Sets play-when-ready. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            seek(getCurrentPosition());
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    /** Whether it plays when ready. */
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Seeks, in ms; after the end the player is ready again. */
    public void seekTo(long positionMs) {
        // No onPositionDiscontinuity follows a seek here, unlike ExoPlayer's player.
        seek(positionMs);
        if (state == 4) {
            setState(3);
        } else {
            scheduleEnd();
        }
    }

    /** Stops loading and playing. */
    public void stop() {
        stopLoading();
        loadControl.onStopped();
        setState(1);
    }

    /** Releases the player; it may come twice. */
    public void release() {
        if (!released) {
            released = true;
            stopLoading();
            loadControl.onReleased();
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
        }
    }

    /** The position, in ms. */
    public long getCurrentPosition() {
        long position = positionMs;
        if (state == 3 && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockMs;
        }
        return loaded ? Math.min(position, durationMs) : position;
    }

    /** The duration, in ms; 0 until the source is open. */
    public long getDuration() {
        // ExoPlayer's player gives C.TIME_UNSET, not 0, while the duration is unknown.
        return durationMs;
    }

    private void seek(long positionMs) {
        this.positionMs = positionMs;
        clockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        seek(getCurrentPosition());
        this.state = state;
        changed();
    }

    /** Tells the listeners of the state and play-when-ready, and plans the end. */
    private void changed() {
        boolean playWhenReady = this.playWhenReady;
        int state = this.state;
        handler.post(() -> {
            for (ExoPlayer.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == 3 && playWhenReady && loaded) {
            handler.postDelayed(end, Math.max(0, durationMs - getCurrentPosition()));
        }
    }

    private void maybeReady() {
        if (state == 2 && (loaded
                || loadControl.shouldStartPlayback((loadedMs - getCurrentPosition()) * 1000, false))) {
            setState(3);
        }
    }

    private void stopLoading() {
        handler.removeCallbacks(end);
        Thread thread = loader;
        loader = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Runs a step on the player's thread, unless this loader was stopped meanwhile. */
    private void post(Runnable step) {
        Thread self = Thread.currentThread();
        handler.post(() -> {
            if (loader == self) {
                step.run();
            }
        });
    }

    private void load(MediaSource source) {
        DataSource dataSource = source.getDataSourceFactory().createDataSource();
        try {
            long length = dataSource.open(new DataSpec(source.getUri()));
            durationMs = Math.max(length, 0) / BYTES_PER_MS;
            post(() -> {
                for (ExoPlayer.EventListener listener : listeners) {
                    // An empty timeline with a null manifest, where ExoPlayer's carries the
                    // media's periods and duration.
                    listener.onTimelineChanged(new Timeline(), null);
                }
            });
            Allocator allocator = loadControl.getAllocator();
            long bytes = 0;
            int count = 0;
            while (count != -1) {
                if (loader != Thread.currentThread()) {
                    return;
                }
                if (!loadControl.shouldContinueLoading((loadedMs - getCurrentPosition()) * 1000)) {
                    Thread.sleep(10);
                    continue;
                }
                byte[] allocation = allocator.allocate();
                count = dataSource.read(allocation, 0, allocation.length);
                if (count > 0) {
                    bytes += count;
                    loadedMs = bytes / BYTES_PER_MS;
                }
                post(this::maybeReady);
            }
            durationMs = bytes / BYTES_PER_MS;
            loaded = true;
            post(() -> {
                maybeReady();
                scheduleEnd();
            });
        } catch (InterruptedException e) {
            // stopped
        } catch (Exception e) {
            post(() -> {
                loader = null;
                // The state drops to idle with no onPlayerStateChanged call, whereas ExoPlayer's
                // player also reports idle to its listeners after an error.
                state = 1;
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPlayerError(new ExoPlaybackException(e));
                }
            });
        } finally {
            try {
                dataSource.close();
            } catch (Exception ignored) {
                // nothing more to read
            }
        }
    }
}
