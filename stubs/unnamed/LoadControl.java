package unnamed;

/** Stand-in for the media engine's load control interface, which DefaultLoadControl implements. */
public interface LoadControl {
    void onPrepared();

    void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
                          TrackSelectionArray trackSelections);

    void onStopped();

    void onReleased();

    Allocator getAllocator();

    boolean shouldStartPlayback(long bufferedDurationUs, boolean rebuffering);

    boolean shouldContinueLoading(long bufferedDurationUs);
}
