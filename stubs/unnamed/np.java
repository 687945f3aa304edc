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
public class np {
    private static final int BYTES_PER_MS = 16;

    private final LoadControl loadControl;
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<my.a> listeners = new CopyOnWriteArrayList<>();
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

    np(LoadControl loadControl) {
        this.loadControl = loadControl;
    }

    /** Adds a listener. */
    public void a(my.a listener) {
        listeners.add(listener);
    }

    /** Prepares the media source. */
    public void a(si source) {
        stopLoading();
        loadControl.onPrepared();
        loaded = false;
        loadedMs = 0;
        durationMs = 0;
        seek(0);
        setState(2);
        loader = new Thread(() -> load(source), "np-loader");
        loader.start();
    }

    /** Sets play-when-ready. */
    public void a(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            seek(g());
            this.playWhenReady = playWhenReady;
            changed();
        }
    }

    /** Whether it plays when ready. */
    public boolean a() {
        return playWhenReady;
    }

    /** Seeks, in ms; after the end the player is ready again. */
    public void a(long positionMs) {
        seek(positionMs);
        if (state == 4) {
            setState(3);
        } else {
            scheduleEnd();
        }
    }

    /** Stops loading and playing. */
    public void c() {
        stopLoading();
        loadControl.onStopped();
        setState(1);
    }

    /** Releases the player; it may come twice. */
    public void d() {
        if (!released) {
            released = true;
            stopLoading();
            loadControl.onReleased();
            handler.removeCallbacksAndMessages(null);
            listeners.clear();
        }
    }

    /** The position, in ms. */
    public long g() {
        long position = positionMs;
        if (state == 3 && playWhenReady) {
            position += SystemClock.elapsedRealtime() - clockMs;
        }
        return loaded ? Math.min(position, durationMs) : position;
    }

    /** The duration, in ms; 0 until the source is open. */
    public long h() {
        return durationMs;
    }

    private void seek(long positionMs) {
        this.positionMs = positionMs;
        clockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        seek(g());
        this.state = state;
        changed();
    }

    /** Tells the listeners of the state and play-when-ready, and plans the end. */
    private void changed() {
        boolean playWhenReady = this.playWhenReady;
        int state = this.state;
        handler.post(() -> {
            for (my.a listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (state == 3 && playWhenReady && loaded) {
            handler.postDelayed(end, Math.max(0, durationMs - g()));
        }
    }

    private void maybeReady() {
        if (state == 2 && (loaded
                || loadControl.shouldStartPlayback((loadedMs - g()) * 1000, false))) {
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

    private void load(si source) {
        va dataSource = source.getDataSourceFactory().a();
        try {
            long length = dataSource.a(new vc(source.getUri()));
            durationMs = Math.max(length, 0) / BYTES_PER_MS;
            post(() -> {
                for (my.a listener : listeners) {
                    listener.onTimelineChanged(new nq(), null);
                }
            });
            Allocator allocator = loadControl.getAllocator();
            long bytes = 0;
            int count = 0;
            while (count != -1) {
                if (loader != Thread.currentThread()) {
                    return;
                }
                if (!loadControl.shouldContinueLoading((loadedMs - g()) * 1000)) {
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
                state = 1;
                for (my.a listener : listeners) {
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
