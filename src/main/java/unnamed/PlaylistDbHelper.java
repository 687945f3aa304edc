/*
 * On first open, creates two tables in the playlists file. The first holds playlists with an
 * autoincrementing id, a title and a count, named by PlaylistDao's constants. The second holds
 * tracks, with a playlist id column placed before Database's track columns.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The playlists' database: PlaylistDao's table, and the tracks stored for each playlist.
 */
public class PlaylistDbHelper extends SQLiteOpenHelper {
    /**
     * Public and non-final. PlaylistTrackCounter reads both names when it builds its query.
     */
    public static String tracksTable = "_playlist_tracks";
    public static String playlistIdColumn = "_playlist_id";

    public PlaylistDbHelper(Context context) {
        super(context, "playlists.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + PlaylistDao.playlistTable + " (" + PlaylistDao.idColumn
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PlaylistDao.titleColumn + " TEXT, "
                + PlaylistDao.countColumn + " INTEGER)");
        db.execSQL("CREATE TABLE " + tracksTable + " (" + playlistIdColumn + " INTEGER, "
                + Database.TRACK_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
