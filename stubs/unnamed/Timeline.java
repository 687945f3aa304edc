package unnamed;

/** Stand-in for the media engine's timeline; the player hands one on when its source opens. */
public final class Timeline {
}
