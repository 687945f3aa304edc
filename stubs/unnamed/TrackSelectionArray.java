package unnamed;

/** Stand-in for the media engine's track selections, one per renderer; null where none is selected. */
public final class TrackSelectionArray {
    private final Object[] selections;

    public TrackSelectionArray(Object... selections) {
        this.selections = selections;
    }

    public Object get(int index) {
        return selections[index];
    }
}
