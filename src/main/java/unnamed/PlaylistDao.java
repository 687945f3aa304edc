/*
 * Stores playlists in a SQLite table with id, title and count columns, through a writable database
 * from PlaylistDbHelper. open must run before insert, update, query or delete, because the
 * database field stays null until then; close releases it. getAll reads rows newest first and gets
 * each track count from PlaylistTrackCounter instead of the stored count column.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class PlaylistDao {
    public static String idColumn = "_id";
    public static String titleColumn = "_title";
    public static String countColumn = "_count";
    public static String playlistTable = "_track_playlists";

    SQLiteDatabase database;
    PlaylistDbHelper dbHelper;
    Context context;
    ContentResolver resolver;

    public PlaylistDao(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public void open() {
        dbHelper = new PlaylistDbHelper(this.context);
        database = dbHelper.getWritableDatabase();
    }

    public Long insert(String title) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(titleColumn, title);
        // Each new playlist starts with a stored count of 0. SQLiteDatabase.insert returns the new
        // row id, or -1 when the insert fails.
        contentValues.put(countColumn, 0);
        long id = database.insert(playlistTable, null, contentValues);
        return id;
    }

    public void updateTitle(String title, int id) {

        // Negative ids are ignored. The id is concatenated into the where clause, and the number
        // of updated rows is discarded.
        if (id >= 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(titleColumn, title);
            database.update(playlistTable, contentValues, idColumn + "=" + id, null);
        }

    }

    public ArrayList<Playlist> getAll() {
        String query = "SELECT * FROM " + playlistTable + " ORDER BY " + idColumn + " DESC";
        Cursor cursor = database.rawQuery(query, null);
        return readPlaylists(cursor);
    }

    /**
     * Returns true only when at least one row with that id was removed.
     */
    public boolean delete(int id) {
        boolean result = false;
        int rowsAffected = database.delete(playlistTable, idColumn + "=" + id, null);
        if (rowsAffected > 0) {
            result = true;
        }
        return result;
    }

    private ArrayList<Playlist> readPlaylists(Cursor cursor) {
        // Opens a separate counter connection once per read and closes it after the cursor is
        // closed.
        PlaylistTrackCounter playlistTrackCounter = new PlaylistTrackCounter(this.context);
        playlistTrackCounter.open();
        ArrayList<Playlist> playlists = new ArrayList<>();
        // An empty result skips the loop and gives an empty list, and the cursor is still closed.
        if (cursor.moveToFirst()) {
            do {
                Playlist p = new Playlist();
                if (cursor != null) {
                    int id = cursor.getInt(cursor.getColumnIndex(idColumn));
                    String title = cursor.getString(cursor.getColumnIndex(titleColumn));
                    int countTracks = playlistTrackCounter.countTracks(id);
                    Log.d("tess", String.valueOf(cursor.getPosition()));
                    p.set(id, title, countTracks);
                    playlists.add(p);

                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        playlistTrackCounter.close();

        return playlists;
    }

    public void close() {
        if (database != null) {
            this.database.close();
        }
    }

}
