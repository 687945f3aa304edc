/*
 * Stores tracks in one SQLite table, one row per track, and reads them back by id or by the
 * duration column. The public constructor uses the downloads table; a subclass passes its own file
 * and table name and shares the columns and queries. open() caches the writable handle that every
 * query and insert uses. Before open(), those calls throw a NullPointerException.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The downloaded tracks, one row per track with each of its fields; album holds the local file's
 * path. open() must run before any query or insert.
 */
public class Database extends SQLiteOpenHelper {
    /** A track's columns, one per field. */
    static final String TRACK_COLUMNS =
            "id INTEGER, title TEXT, album TEXT, duration TEXT, image_url TEXT, artist TEXT";
    /**
     * Set once per instance. onCreate creates this table and every query targets it.
     */
    private final String table;
    /**
     * Null until open() runs.
     */
    SQLiteDatabase database;

    public Database(Context context) {
        this(context, "downloads.db", "downloads");
    }

    Database(Context context, String name, String table) {
        // Schema version 1. onCreate runs only when the file does not exist yet.
        super(context, name, null, 1);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (" + TRACK_COLUMNS + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    public void insertTrack(Track track) {
        ContentValues values = new ContentValues();
        // Every field is copied. The table has no key or unique constraint, so inserting the same
        // track twice adds a second row, and lookups return the first row the query yields.
        values.put("id", track.getId());
        values.put("title", track.getTitle());
        values.put("album", track.getAlbum());
        values.put("duration", track.getDuration());
        values.put("image_url", track.getImageUrl());
        values.put("artist", track.getArtist());
        database.insert(table, null, values);
    }

    /**
     * Any row with this id counts, whether or not its path is set.
     */
    public boolean isTrackSaved(int id) {
        return getTrack(id) != null;
    }

    /**
     * The saved path of the track with this id, or null.
     */
    public String getSavedPath(int id) {
        Track track = getTrack(id);
        return track == null ? null : track.getAlbum();
    }

    /**
     * The saved path of the track downloaded from this url (its getDuration()), or null.
     */
    public String getSavedPath(String url) {
        // SQLite's = compares text case-sensitively here, unlike the equalsIgnoreCase match in
        // DownloadProgressActivity.
        Track track = findTrack("duration = ?", url);
        return track == null ? null : track.getAlbum();
    }

    /**
     * The saved track with this id, or null.
     */
    public Track getTrack(int id) {
        // The id is bound as a string; the INTEGER column's affinity makes "3" match a row stored
        // with id 3.
        return findTrack("id = ?", String.valueOf(id));
    }

    private Track findTrack(String selection, String value) {
        // A null column list reads every column, and the last argument limits the result to one
        // row.
        Cursor cursor = database.query(table, null, selection, new String[]{value}, null, null, null, "1");
        Track track = null;
        // With no matching row, track stays null, and callers return that null.
        if (cursor.moveToFirst()) {
            track = new Track();
            track.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
            track.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            track.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow("album")));
            track.setDuration(cursor.getString(cursor.getColumnIndexOrThrow("duration")));
            track.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow("image_url")));
            track.setArtist(cursor.getString(cursor.getColumnIndexOrThrow("artist")));
        }
        // Closed on both the found and not-found paths before returning.
        cursor.close();
        return track;
    }
}
