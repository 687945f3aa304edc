package unnamed;

/** Stand-in for the media engine's extractors factory; the stand-in player decodes nothing. */
public final class DefaultExtractorsFactory {
}
