package unnamed;

/** Stand-in for the media engine's track groups. */
public final class TrackGroupArray {
}
