package unnamed;

/** Stand-in for the media engine's adaptive track selection. */
public final class ui {

    /** Stand-in for the adaptive selection factory. */
    public static final class a {
        public a(ve bandwidthMeter) {
        }
    }
}
