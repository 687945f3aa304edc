/*
 * Reuses Database's columns and queries on a separate history file and table, so played tracks are
 * saved and looked up by id the same way as downloads.
 */
package unnamed;

import android.content.Context;

/**
 * The tracks played, kept as Database keeps the downloaded ones. open() must run first.
 */
public class PlaybackHistory extends Database {

    public PlaybackHistory(Context context) {
        super(context, "history.db", "history");
    }

    public void saveTrack(Track track) {
        insertTrack(track);
    }
}
