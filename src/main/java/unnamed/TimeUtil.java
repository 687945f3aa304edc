package unnamed;

import java.util.UUID;

public final class TimeUtil {

    public static final int DEFAULT_BUFFER_SIZE_BYTES;

    static {
        // Fixed once at class load from Util.SDK_INT.
        DEFAULT_BUFFER_SIZE_BYTES = Util.SDK_INT < 23 ? 1020 : 6396;
    }

    /**
     * A UUID consisting of all zeroes.
     */
    public static final UUID UUID_ZERO = new UUID(0L, 0L);
    public static final UUID COMMON_PSSH_UUID = new UUID(0x1077EFECC0B24D02L, 0xACE33C1E52E2FB4BL);
    public static final UUID CLEARKEY_UUID =
            new UUID(-2129748144642739255L, 8654423357094679310L);
    public static final UUID  WIDEVINE_UUID =
            new UUID(-1301668207276963122L, -6645017420763422227L);
    public static final UUID PLAYREADY_UUID =
            new UUID(-7348484286925749626L, -6083546864340672619L);

    /**
     * Static members only, so no instances are made.
     */
    private TimeUtil() {}

    /**
     * Converts a time in microseconds to the corresponding time in milliseconds, leaving
     * -9223372036854775807 and {@link Long#MIN_VALUE} unchanged.
     *
     * @param timeUs The time in microseconds.
     * @return The corresponding time in milliseconds.
     */
    public static long usToMs(long timeUs) {
        // The two marker values pass through unscaled. Division truncates toward zero: 2500000
        // gives 2500, and -1500 gives -1.
        return (timeUs == -9223372036854775807L || timeUs == Long.MIN_VALUE) ? timeUs : (timeUs / 1000);
    }

    /**
     * Converts a time in milliseconds to the corresponding time in microseconds, leaving
     * -9223372036854775807 and {@link Long#MIN_VALUE} unchanged.
     *
     * @param timeMs The time in milliseconds.
     * @return The corresponding time in microseconds.
     */
    public static long msToUs(long timeMs) {
        // Other values beyond about ±9.2e15 ms overflow on multiplication.
        return (timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE) ? timeMs : (timeMs * 1000);
    }

}
