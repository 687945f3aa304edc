package unnamed;

/** Stand-in for the media engine's media clock. */
public interface MediaClock {
}
