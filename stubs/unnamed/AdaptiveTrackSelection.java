package unnamed;

/** Stand-in for the media engine's adaptive track selection. */
public final class AdaptiveTrackSelection {

    /** Stand-in for the adaptive selection factory. */
    public static final class Factory {
        /**
         * The meter goes unused here.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
