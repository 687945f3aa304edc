package unnamed;

/** Stand-in for the media engine's renderer capabilities. */
public interface RendererCapabilities {
    int getTrackType();

    int getAdaptiveSupport();
}
