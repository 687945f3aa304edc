package unnamed;

import android.content.Context;
import android.os.Build;

/** Stand-in for the media engine's utilities: the user agent. */
public final class wh {

    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
