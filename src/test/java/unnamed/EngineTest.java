/*
 * Tests the player engine's buffering policy, the base renderer's state machine and stream offset,
 * its DRM check, and the time conversions. DefaultLoadControl is driven with its allocator and a
 * priority task manager, whose add and remove calls are logged by RecordingTaskManager.
 * ScriptedStream returns whatever a test sets and remembers the last skip, so renderer reads and
 * skips can be traced. One test runs a real player over a silent file and polls the allocator from
 * the test thread, because loading happens on the player's own thread.
 */
package unnamed;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 to 18: the load control, the base renderer and the time conversions. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    /**
     * One second in microseconds, the unit of the buffered durations and stream positions below.
     */
    private static final long S = 1000000;

    /** Records the priorities added (+) and removed (-). */
    static class RecordingTaskManager extends PriorityTaskManager {
        /**
         * Entries are kept as strings so the exact order of adds and removes can be compared as
         * one list; super is never called, so the manager's own state is untouched.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public synchronized void add(int priority) {
            calls.add("+" + priority);
        }

        @Override
        public synchronized void remove(int priority) {
            calls.add("-" + priority);
        }
    }

    /** A stream giving what the test sets, and keeping the last skip. */
    static class ScriptedStream implements SampleStream {
        /**
         * The value readData returns; each test sets it before reading.
         */
        int result;
        long timeUs;
        boolean endOfStream;
        Format format;
        boolean ready;
        long skippedTo;

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void maybeThrowError() {
        }

        @Override
        public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
            // Copies the scripted time, end flag and format regardless of formatRequired.
            buffer.timeUs = timeUs;
            buffer.endOfStream = endOfStream;
            formatHolder.format = format;
            return result;
        }

        @Override
        public int skipData(long positionUs) {
            skippedTo = positionUs;
            return 0;
        }
    }

    @Test
    public void loadControlStartsPlaybackAfterEnoughIsBuffered() {
        DefaultLoadControl control = new DefaultLoadControl();
        // With default settings playback starts at 2,500,000 µs buffered, one microsecond less is
        // refused; when the second argument is true the bar is 5 s.
        assertFalse(control.shouldStartPlayback(2500 * 1000 - 1, false));
        assertTrue(control.shouldStartPlayback(2500 * 1000, false));
        assertFalse(control.shouldStartPlayback(5 * S - 1, true));
        assertTrue(control.shouldStartPlayback(5 * S, true));
        // Both start thresholds are 0 ms here, so even nothing buffered is enough.
        assertTrue(new DefaultLoadControl(new DefaultAllocator(true, 1024), 15000, 30000, 0, 0)
                .shouldStartPlayback(0, true));
    }

    @Test
    public void loadControlLoadsBetweenItsBoundsUntilTheSelectedTracksTargetAndPairsItsPriority() {
        DefaultAllocator allocator = new DefaultAllocator(true, 65536);
        RecordingTaskManager tasks = new RecordingTaskManager();
        // Buffer bounds 15 s and 30 s, start thresholds 2.5 s and 5 s, and the recording manager
        // for priorities.
        DefaultLoadControl control = new DefaultLoadControl(allocator, 15000, 30000, 2500, 5000, tasks);
        BaseRenderer audio = new BaseRenderer(1) {
        };
        BaseRenderer video = new BaseRenderer(2) {
        };
        control.onTracksSelected(new Renderer[]{audio, video}, new TrackGroupArray(),
                new TrackSelectionArray("audio", null));

        // Hysteresis: loading goes on up to 30 s inclusive, stops just past it, stays stopped at
        // 20 s, and resumes only below 15 s.
        assertTrue(control.shouldContinueLoading(10 * S));
        assertTrue(control.shouldContinueLoading(20 * S));
        assertTrue(control.shouldContinueLoading(30 * S));
        assertFalse(control.shouldContinueLoading(30 * S + 1));
        assertFalse(control.shouldContinueLoading(20 * S));
        assertTrue(control.shouldContinueLoading(15 * S - 1));
        while (allocator.getTotalBytesAllocated() < Util.getDefaultBufferSize(1)) {
            allocator.allocate();
        }
        // At 20 s loading would go on, but the allocator has reached the byte target, so it stops.
        assertFalse(control.shouldContinueLoading(20 * S));
        // Each start of loading adds priority 0 and each stop removes it: start at 10 s, stop past
        // 30 s, start below 15 s, stop on the byte target.
        assertEquals(List.of("+0", "-0", "+0", "-0"), tasks.calls);

        // 10 s is under the minimum, so loading resumes even with the allocator full, adding
        // another +0.
        assertTrue(control.shouldContinueLoading(10 * S));
        // onPrepared ends loading, logging -0, yet keeps the allocated bytes; onStopped then frees
        // them without another call, since loading had already ended.
        control.onPrepared();
        assertEquals(Util.getDefaultBufferSize(1), allocator.getTotalBytesAllocated());
        assertEquals(List.of("+0", "-0", "+0", "-0", "+0", "-0"), tasks.calls);
        control.onStopped();
        assertEquals(0, allocator.getTotalBytesAllocated());
        assertEquals(6, tasks.calls.size());

        // With nothing selected, 10 s still loads but 20 s stops even though the allocator is
        // empty, unlike the first selection.
        control.onTracksSelected(new Renderer[]{audio}, new TrackGroupArray(), new TrackSelectionArray((Object) null));
        assertTrue(control.shouldContinueLoading(10 * S));
        assertFalse(control.shouldContinueLoading(20 * S));
    }

    @Test
    public void thePlayerLoadsThroughTheLoadControlUpToItsBuffer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "long.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[60 * 16000]);
        }
        DefaultLoadControl control = new DefaultLoadControl();
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(RuntimeEnvironment.getApplication(), new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())), control);
        player.prepare(new ExtractorMediaSource(Uri.parse(file.getPath()), new DefaultDataSourceFactory(RuntimeEnvironment.getApplication(), "test", new DefaultBandwidthMeter()),
                new DefaultExtractorsFactory(), null, null));
        player.setPlayWhenReady(true);
        // Polls up to 100 × 20 ms for four 65,536-byte allocations, then sleeps and drains the
        // main looper so posted player events, such as the duration, arrive.
        for (int i = 0; i < 100 && control.getAllocator().getTotalBytesAllocated() < 4 * 65536; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(60000, player.getDuration());
        // Loading has stopped at exactly four allocations.
        assertEquals(4 * 65536, control.getAllocator().getTotalBytesAllocated());
        // Once the main looper's clock moves on 5 s, exactly one more allocation is expected; stop
        // then frees the allocator to zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        for (int i = 0; i < 100 && control.getAllocator().getTotalBytesAllocated() == 4 * 65536; i++) {
            Thread.sleep(20);
        }
        assertEquals(5 * 65536, control.getAllocator().getTotalBytesAllocated());
        player.stop();
        assertEquals(0, control.getAllocator().getTotalBytesAllocated());
        player.release();
    }

    @Test
    public void rendererMovesThroughItsStatesInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        BaseRenderer renderer = new BaseRenderer(1) {
            @Override
            protected void onEnabled(boolean joining) {
                calls.add("enabled");
            }

            @Override
            protected void onStreamChanged(Format[] formats, long offsetUs) {
                calls.add("stream " + offsetUs);
            }

            @Override
            protected void onPositionReset(long positionUs, boolean joining) {
                calls.add("reset " + positionUs);
            }
        };
        // With no stream set the renderer counts as read to the end, and start before enable is
        // refused.
        assertTrue(renderer.hasReadStreamToEnd());
        expectIllegalState(renderer::start);
        ScriptedStream stream = new ScriptedStream();
        // Position 7, not joining, offset 3: enable must call onEnabled, then onStreamChanged with
        // the offset, then onPositionReset with the position.
        renderer.enable(new RendererConfiguration(), new Format[0], stream, 7, false, 3);
        assertEquals(List.of("enabled", "stream 3", "reset 7"), calls);
        assertEquals(1, renderer.getState());
        assertFalse(renderer.hasReadStreamToEnd());
        renderer.start();
        assertEquals(2, renderer.getState());
        // A started renderer cannot be disabled; it has to be stopped first.
        expectIllegalState(renderer::disable);
        renderer.stop();
        renderer.setCurrentStreamFinal();
        expectIllegalState(() -> renderer.replaceStream(new Format[0], stream, 0));
        renderer.resetPosition(9);
        assertFalse(renderer.isCurrentStreamFinal());
        renderer.replaceStream(new Format[0], stream, 4);
        renderer.disable();
        // Disabling returns to state 0 and drops the stream, after which stop is refused.
        assertEquals(0, renderer.getState());
        assertNull(renderer.getStream());
        expectIllegalState(renderer::stop);
    }

    @Test
    public void rendererReadsAndSkipsWithTheStreamOffset() throws Exception {
        BaseRenderer renderer = new BaseRenderer(1) {
        };
        ScriptedStream stream = new ScriptedStream();
        // Offset 10 s: every time read from the stream is shifted forward by it and every skip
        // target shifted back.
        renderer.enable(new RendererConfiguration(), new Format[0], stream, 0, false, 10 * S);
        FormatHolder holder = new FormatHolder();
        DecoderInputBuffer buffer = new DecoderInputBuffer();

        stream.result = -4;
        stream.timeUs = 2 * S;
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        // A read of the -4 kind moves the buffer time from 2 s to 12 s.
        assertEquals(12 * S, buffer.timeUs);
        stream.result = -5;
        stream.format = new Format(5);
        assertEquals(-5, renderer.readSource(holder, buffer, false));
        // A format read adds the offset to subsampleOffsetUs, 5 becoming 10 s + 5, but
        // Long.MAX_VALUE is passed through unchanged.
        assertEquals(10 * S + 5, holder.format.subsampleOffsetUs);
        stream.format = new Format(Long.MAX_VALUE);
        renderer.readSource(holder, buffer, false);
        assertEquals(Long.MAX_VALUE, holder.format.subsampleOffsetUs);
        renderer.skipSource(12 * S);
        // Skipping to 12 s asks the stream for 12 s − 10 s = 2 s.
        assertEquals(2 * S, stream.skippedTo);

        stream.ready = true;
        assertTrue(renderer.isSourceReady());
        stream.result = -4;
        stream.endOfStream = true;
        // End of stream while not final gives -3 and marks the stream read to the end, so the
        // renderer reports not ready even though the stream is.
        assertEquals(-3, renderer.readSource(holder, buffer, false));
        assertTrue(renderer.hasReadStreamToEnd());
        assertFalse(renderer.isSourceReady());
        renderer.setCurrentStreamFinal();
        // After the stream is marked final the same read is returned as -4 and the renderer counts
        // as ready again.
        assertEquals(-4, renderer.readSource(holder, buffer, false));
        assertTrue(renderer.isSourceReady());
    }

    @Test
    public void drmSupportIsDecidedByTheSessionManager() {
        DrmInitData drm = new DrmInitData();
        // No DRM data is always supported; DRM data with no session manager is refused; otherwise
        // the manager's answer is used.
        assertTrue(BaseRenderer.supportsFormatDrm(null, null));
        assertFalse(BaseRenderer.supportsFormatDrm(null, drm));
        assertTrue(BaseRenderer.supportsFormatDrm(data -> data == drm, drm));
        assertFalse(BaseRenderer.supportsFormatDrm(data -> false, drm));
    }

    @Test
    public void timesConvertKeepingTheMarkersAndTheBufferSizeFollowsTheSdk() {
        // usToMs divides by 1000 and truncates toward zero, so -1500 gives -1; Long.MIN_VALUE and
        // Long.MIN_VALUE + 1 pass through both ways unchanged, which also keeps msToUs from
        // overflowing on them.
        assertEquals(2500, TimeUtil.usToMs(2500000));
        assertEquals(-1, TimeUtil.usToMs(-1500));
        assertEquals(-9223372036854775807L, TimeUtil.usToMs(-9223372036854775807L));
        assertEquals(Long.MIN_VALUE, TimeUtil.usToMs(Long.MIN_VALUE));
        assertEquals(3000, TimeUtil.msToUs(3));
        assertEquals(-9223372036854775807L, TimeUtil.msToUs(-9223372036854775807L));
        assertEquals(Long.MIN_VALUE, TimeUtil.msToUs(Long.MIN_VALUE));
        assertEquals(6396, TimeUtil.DEFAULT_BUFFER_SIZE_BYTES);
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Fails if the step completes; any exception other than IllegalStateException propagates and
     * fails the test as well.
     */
    private static void expectIllegalState(Step step) throws Exception {
        try {
            step.run();
            fail();
        } catch (IllegalStateException expected) {
            // refused
        }
    }
}
