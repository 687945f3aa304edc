package unnamed;

import android.content.Context;
import android.os.Build;

/** Stand-in for the media engine's utilities: buffer sizes and the user agent. */
public final class Util {
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    /** The default buffer size in bytes for a track type: 1 audio, 2 video, 3 text, 4 metadata. */
    public static int getDefaultBufferSize(int trackType) {
        switch (trackType) {
            case 1:
                return 54 * 65536;
            case 2:
                return 200 * 65536;
            case 3:
            case 4:
                return 2 * 65536;
            default:
                return 0;
        }
    }

    public static String getUserAgent(Context context, String applicationName) {
        // Leaves out the app version and library tag of ExoPlayer's user agent.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
