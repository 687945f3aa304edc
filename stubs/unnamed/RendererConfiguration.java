package unnamed;

/** Stand-in for the media engine's renderer configuration. */
public final class RendererConfiguration {
}
