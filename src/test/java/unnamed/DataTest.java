/*
 * Exercises the playlist DAO against a Robolectric SQLite database and the Preferences helpers
 * against the app's shared preferences. The playlist test writes rows both through the DAO and
 * straight into the tables, then checks order, counts, renames and deletion. The settings test
 * reads every default before writing anything, then writes and reads each value back.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 11 and 12: playlists and settings. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playlistsAreCreatedRenamedListedNewestFirstWithTheirCountsAndDeleted() {
        PlaylistDao dao = new PlaylistDao(context);
        // The DAO is opened before any call and closed at the end of the test.
        dao.open();
        // insert hands back a boxed id, unboxed here so it can be passed to later calls.
        int rock = dao.insert("Rock").intValue();
        int jazz = dao.insert("Jazz").intValue();
        // A second helper writes rows the DAO never saw; the test relies on both using the same
        // tables.
        SQLiteDatabase database = new PlaylistDbHelper(context).getWritableDatabase();
        // A row with id -1 and count 0; the later updateTitle on -1 must leave its title as
        // "Hidden", as asserted below.
        database.execSQL("INSERT INTO _track_playlists (_id, _title, _count) VALUES (-1, 'Hidden', 0)");
        // Two track rows point at Jazz, so its listed count must come out as 2, while Rock/Blues
        // has none and reads 0.
        for (int i = 0; i < 2; i++) {
            database.execSQL("INSERT INTO _playlist_tracks (_playlist_id, id) VALUES (?, ?)", new Object[]{jazz, i});
        }
        dao.updateTitle("Blues", rock);
        dao.updateTitle("Renamed", -1);

        // Expected order is Jazz, Blues, Hidden: the later insert first and the -1 row last, which
        // fits descending id.
        ArrayList<Playlist> playlists = dao.getAll();
        assertEquals(3, playlists.size());
        assertEquals("Jazz", playlists.get(0).getTitle());
        assertEquals(2, playlists.get(0).getCount());
        assertEquals("Blues", playlists.get(1).getTitle());
        assertEquals(0, playlists.get(1).getCount());
        assertEquals("Hidden", playlists.get(2).getTitle());

        // delete reports true only when a row goes; a second delete of the same id gives false.
        assertTrue(dao.delete(jazz));
        assertFalse(dao.delete(jazz));
        // With Jazz gone, the renamed Rock row is now first.
        assertEquals(rock, dao.getAll().get(0).getId());
        dao.close();
    }

    @Test
    public void settingsHaveTheirDefaultsAndReadBackWhatIsStored() {
        // Defaults: flags false, replay mode 1, date and launch count 0, the Soundcloud key and
        // StartApp id null, download count 10.
        assertFalse(Preferences.isShufflePlay(context));
        assertEquals(1, Preferences.getReplayingPlay(context));
        assertEquals(0, Preferences.getLastPlayedDate(context));
        assertEquals(0, Preferences.getNumLaunch(context));
        assertFalse(Preferences.is5Stars(context));
        assertNull(Preferences.getApiPlayerSoundcloud(context));
        assertEquals(10, Preferences.getNumberOfExistsDownload(context));
        assertNull(Preferences.getStartAppId(context));
        assertFalse(Preferences.isStartAppIdUsed(context));
        assertFalse(Preferences.isShowMessageToApp(context));

        assertTrue(Preferences.setShufflePlay(context, true));
        assertTrue(Preferences.setReplayingPlay(context, 0));
        assertTrue(Preferences.setLastPlayedDate(context, 14));
        assertTrue(Preferences.setNumLaunch(context, 3));
        assertTrue(Preferences.set5Stars(context, true));
        assertTrue(Preferences.setApiPlayerSoundcloud(context, "client"));
        assertTrue(Preferences.setNumberOfExistsDownload(context, 4));
        assertTrue(Preferences.setShowMessageToApp(context, true));
        assertTrue(Preferences.setSaveLoadingMp3(context, true));
        assertTrue(Preferences.setTagFragment(context, 2));
        assertTrue(Preferences.isShufflePlay(context));
        assertEquals(0, Preferences.getReplayingPlay(context));
        assertEquals(14, Preferences.getLastPlayedDate(context));
        assertEquals(3, Preferences.getNumLaunch(context));
        assertTrue(Preferences.is5Stars(context));
        assertEquals("client", Preferences.getApiPlayerSoundcloud(context));
        assertEquals(4, Preferences.getNumberOfExistsDownload(context));
        assertTrue(Preferences.isShowMessageToApp(context));
        SharedPreferences stored = context.getSharedPreferences("com.elnonor.kangenbandmusikmp3", Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean("save_LoadingMp3", false));
        assertEquals(2, stored.getInt("tag_fragment", 0));
        // The StartApp values have no setter exercised, so they are written straight in; commit is
        // synchronous, so the reads below see them.
        stored.edit().putString("StartAppID", "start").putBoolean("StartAppID_IsUse", true).commit();
        assertEquals("start", Preferences.getStartAppId(context));
        assertTrue(Preferences.isStartAppIdUsed(context));
    }
}
