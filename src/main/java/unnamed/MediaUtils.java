/*
 * Static helpers for track lists, connectivity, duration formatting, percent and time conversion,
 * and creating a folder on external storage.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

public class MediaUtils {
    /**
     * Returns a new list, leaving the input list as it was.
     */
    public static ArrayList<Track> removeNulls(ArrayList<Track> tracks) {
        ArrayList<Track> r = new ArrayList<Track>();
        for (int i = 0; i < tracks.size(); i++) {
            Track track = tracks.get(i);
            if (track != null) {
                r.add(track);
            }
        }
        return r;
    }

    /**
     * Matches tracks by id, and two null ids count as equal. A miss returns 0, the same as a match
     * at the first position. A null element in the list throws.
     */
    public static int indexOfTrack(ArrayList<Track> tracks, Track track) {
        for (int i = 0; i < tracks.size(); i++) {
            Integer id = tracks.get(i).getId();
            if (id == null ? track.getId() == null : id.equals(track.getId())) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean r = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] networks = cm.getAllNetworkInfo();
            if (networks != null) {
                for (int j = 0; j < networks.length; j++) {
                    if (networks[j].getState() == NetworkInfo.State.CONNECTED) {
                        r = true;
                        break;
                    }
                }
            }
        }

        return r;
    }

    public static int percentOf(long progress, long duration) {
        // Both values are cut to whole seconds first, so 45 500 ms of 180 000 ms gives 45 / 180 *
        // 100 = 25. A duration under one second makes dur 0.
        double d = (int) (progress / 1000);
        int dur = (int) (duration / 1000);
        return (int) ((d / dur) * 100);
    }

    public static String formatDuration(long duration) {
        StringBuffer buffer = new StringBuffer();
        // For 3 725 000 ms this gives 1 hour, 2 minutes and 5 seconds, printed as 01:02:05. Under
        // one hour the hour field is left out, so 125 000 ms prints as 02:05.
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        if (hours > 0) {
            buffer.append(String.format("%02d", hours));
            buffer.append(":");
        }

        buffer.append(String.format("%02d", minutes));
        buffer.append(":");
        buffer.append(String.format("%02d", seconds));
        return buffer.toString();
    }

    public static boolean createDirectory(String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/" + suffix);
        // mkdir creates only the last path element. If the path already exists, the method returns
        // true even when it is a file.
        if (!dir.exists()) {
            return dir.mkdir();
        }
        return true;
    }

    /**
     * Works in whole seconds: 25 percent of 181 500 ms uses 181 s, gives 45 s and returns 45 000.
     */
    public static int percentToMillis(long percent, long duration) {
        int seconds = (int) (duration / 1000);
        int p = (int) ((percent / 100d) * seconds);
        return p * 1000;
    }

}
