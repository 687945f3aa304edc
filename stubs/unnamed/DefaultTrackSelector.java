package unnamed;

/** Stand-in for the media engine's track selector. */
public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
