package unnamed;

/** Stand-in for the media engine's playback parameters. */
public final class PlaybackParameters {
}
