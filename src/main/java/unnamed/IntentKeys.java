/*
 * Holds the extra names under which a track, a track list and a start position travel between
 * screens and services.
 */
package unnamed;

/**
 * Keys of the extras that the app's intents carry.
 */
public class IntentKeys {
    public static final String TRACK = "track";
    public static final String TRACKS = "tracks";
    public static final String POSITION = "position";
}
