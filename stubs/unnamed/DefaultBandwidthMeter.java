package unnamed;

/** Stand-in for the media engine's bandwidth meter. */
public final class DefaultBandwidthMeter {
}
