/*
 * Counts the rows of the playlists' tracks table that carry a given playlist id, using a readable
 * handle from its own PlaylistDbHelper.
 */
package unnamed;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

/**
 * Counts the tracks stored for a playlist in the playlists' database. open() must run first.
 */
public class PlaylistTrackCounter {
    private final PlaylistDbHelper dbHelper;
    private SQLiteDatabase database;

    public PlaylistTrackCounter(Context context) {
        dbHelper = new PlaylistDbHelper(context);
    }

    public void open() {
        database = dbHelper.getReadableDatabase();
    }

    public int countTracks(int playlistId) {
        // queryNumEntries returns a long, which is narrowed to int. An id with no rows gives 0.
        return (int) DatabaseUtils.queryNumEntries(database, PlaylistDbHelper.tracksTable,
                PlaylistDbHelper.playlistIdColumn + " = ?", new String[]{String.valueOf(playlistId)});
    }

    public void close() {
        // Closing the helper also closes the handle that open() obtained.
        dbHelper.close();
    }
}
