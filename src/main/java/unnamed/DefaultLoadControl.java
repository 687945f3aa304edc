package unnamed;

/**
* Default {@link LoadControl} implementation.
*/
public final class DefaultLoadControl implements LoadControl {

    private final DefaultAllocator allocator;
    private final PriorityTaskManager priorityTaskManager;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;

    private int targetBufferSize;
    private boolean isBuffering;

    /** Constructs a new instance with a new {@link DefaultAllocator} and default buffer durations. */
    public DefaultLoadControl() {
        this(new DefaultAllocator(true, 65536));
    }

    /**
     * Constructs a new instance with buffer durations of 15 s minimum, 30 s maximum, 2.5 s for
     * playback and 5 s for playback after a rebuffer.
     * @param allocator The {@link DefaultAllocator} used by the loader.
     */
    public DefaultLoadControl(DefaultAllocator allocator) {
        // 15000, 30000, 2500 and 5000 ms match the durations in the documentation above.
        this(allocator, 1000 * 15, 1000 * 30, 2500, 5000);
    }

    /**
     * Constructs a new instance.
     * @param allocator The {@link DefaultAllocator} used by the loader.
     * @param minBufferMs The minimum duration of media that the player will attempt to ensure is
    *     buffered at all times, in milliseconds.
     * @param maxBufferMs The maximum duration of media that the player will attempt to buffer, in
*                    milliseconds.
     * @param bufferForPlaybackMs The duration of media that must be buffered for playback to start
*                    or resume following a user action such as a seek, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs The default duration of media that must be buffered
    *                                         for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be
    *                                         caused by buffer depletion rather than a user action.
     */
    public DefaultLoadControl(
         DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
         long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
        this(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs, null);
    }

    /**
     * Constructs a new instance.
     * @param allocator The {@link DefaultAllocator} used by the loader.
     * @param minBufferMs The minimum duration of media that the player will attempt to ensure is
*                     buffered at all times, in milliseconds.
     * @param maxBufferMs The maximum duration of media that the player will attempt to buffer, in
     *     milliseconds.
     * @param bufferForPlaybackMs The duration of media that must be buffered for playback to start
     *     or resume following a user action such as a seek, in milliseconds.
     * @param bufferForPlaybackAfterRebufferMs The default duration of media that must be buffered
    *     for playback to resume after a rebuffer, in milliseconds. A rebuffer is defined to be
    *     caused by buffer depletion rather than a user action.
     * @param priorityTaskManager If not null, priority 0 is added to it while loading and removed
     *     from it when loading stops.
     */
    public DefaultLoadControl(
         DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
         long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs,
         PriorityTaskManager priorityTaskManager) {
        this.allocator = allocator;
        // Multiplying by 1000L keeps the product long, so large millisecond values do not overflow
        // int. Example: 15000 ms becomes 15000000 us.
        minBufferUs = minBufferMs * 1000L;
        maxBufferUs = maxBufferMs * 1000L;
        bufferForPlaybackUs = bufferForPlaybackMs * 1000L;
        bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferMs * 1000L;
        this.priorityTaskManager = priorityTaskManager;
    }

    @Override
    public void onPrepared() {
        // Preparation keeps the allocator's memory. Stopping and releasing also reset the
        // allocator.
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
                                 TrackSelectionArray trackSelections) {
        // Recomputed from zero on each selection. Only renderers with a selected track add their
        // type's default size. renderers and trackSelections share indices.
        targetBufferSize = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelections.get(i) != null) {
                targetBufferSize += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering) {
        long minBufferDurationUs = rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        // A threshold of zero or less starts playback at once. With the defaults, a rebuffer needs
        // 5 s instead of 2.5 s.
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs) {
        int bufferTimeState = getTargetBufferState(bufferedDurationUs);
        boolean targetBufferReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
        boolean wasBuffering = isBuffering;
        // Keeps loading below the minimum and stops above the maximum. Between the two, loading
        // continues only if it was already running and the byte target is not yet reached. With 15
        // s and 30 s, loading started at 10 s runs on to 30 s, unless the byte target stops it
        // first. It then restarts only once the buffer falls below 15 s.
        isBuffering = bufferTimeState == 2
                || (bufferTimeState == 1 && isBuffering && !targetBufferReached);

        // Priority 0 is added or removed only on a change of state, so every add pairs with
        // exactly one remove.
        if (priorityTaskManager != null && isBuffering != wasBuffering) {
            if (isBuffering) {
                priorityTaskManager.add(0);
            } else {
                priorityTaskManager.remove(0);
            }
        }
        return isBuffering;
    }

    /**
     * Defines a state for the current buffering time.
     * @param bufferedDurationUs The current buffered duration in microseconds.
     * @return 0 if the buffered duration is above the maximum buffer, 2 if it is below the minimum
     *     buffer and 1 if it lies between them.
     */
    private int getTargetBufferState(long bufferedDurationUs) {
        // A duration exactly at the minimum or maximum counts as between them, returning 1.
        return bufferedDurationUs > maxBufferUs ? 0 : bufferedDurationUs < minBufferUs ? 2 : 1;
    }

    private void reset(boolean resetAllocator) {
        targetBufferSize = 0;
        // Removes priority 0 only if it is currently held, keeping add and remove paired.
        if (priorityTaskManager != null && isBuffering) {
            priorityTaskManager.remove(0);
        }
        isBuffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }

}
