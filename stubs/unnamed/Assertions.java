package unnamed;

/** Stand-in for the media engine's assertions. */
public final class Assertions {

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
