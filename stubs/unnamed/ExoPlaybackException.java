package unnamed;

/** Stand-in for the media engine's playback error. */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
