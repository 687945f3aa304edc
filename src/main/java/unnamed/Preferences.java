/*
 * Reads and writes the app's settings in one private SharedPreferences file. Each setter opens the
 * file, writes one key and commits synchronously, returning whether the write succeeded. Each
 * getter supplies its own default for a missing key. Some keys have only a setter in this class
 * and some only a getter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    private static String SHARED_PREF_NAME = "com.elnonor.kangenbandmusikmp3";

    /**
     * Only a setter exists here for save_LoadingMp3.
     */
    public static boolean setSaveLoadingMp3(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("save_LoadingMp3", value);
        // commit writes on the calling thread, so the returned boolean reflects the write to
        // storage.
        return editor.commit();
    }

    public static boolean setShufflePlay(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_shuffle_play", value);
        return editor.commit();
    }

    /**
     * Shuffle reads as false until it has been set.
     */
    public static boolean isShufflePlay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_shuffle_play", false);
    }

    public static boolean setReplayingPlay(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("is_replaying_play", value);
        return editor.commit();
    }

    /**
     * Reads as 1 until it is stored. The setter accepts any int.
     */
    public static int getReplayingPlay(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("is_replaying_play", 1);
    }

    /**
     * The int is stored exactly as given.
     */
    public static boolean setLastPlayedDate(Context context, int dayOfTheMonth) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("last_played_date", dayOfTheMonth);
        return editor.commit();
    }

    /**
     * A value of 0 means no date was stored yet.
     */
    public static int getLastPlayedDate(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("last_played_date", 0);
    }

    /**
     * Only a setter exists here for tag_fragment.
     */
    public static boolean setTagFragment(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("tag_fragment", value);
        return editor.commit();
    }

    /**
     * Writes the whole value, so incrementing the count means a read, add and write by the caller,
     * and that sequence is not atomic across threads.
     */
    public static boolean setNumLaunch(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("num_launch", value);
        return editor.commit();
    }

    /**
     * Reads as 0 until it has been set.
     */
    public static int getNumLaunch(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt("num_launch", 0);
    }

    public static boolean set5Stars(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_5_stars", value);
        return editor.commit();
    }

    /**
     * Reads as false until it has been set.
     */
    public static boolean is5Stars(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("is_5_stars", false);
    }

    public static boolean setApiPlayerSoundcloud(Context context, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("api_player_soundcloud", id);
        return editor.commit();
    }

    /**
     * Returns null when nothing is stored, so callers must handle null.
     */
    public static String getApiPlayerSoundcloud(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("api_player_soundcloud", null);
    }

    public static boolean setNumberOfExistsDownload(Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The getter and setter share this key spelling. Changing it in only one of them would
        // lose the stored value.
        editor.putInt("NeumberOfExistsDownload", value);
        return editor.commit();
    }

    public static int getNumberOfExistsDownload(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Reads as 10 until it has been set.
        return sharedPreferences.getInt("NeumberOfExistsDownload", 10);
    }

    /**
     * Read-only here, and null when the key is absent.
     */
    public static String getStartAppId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString("StartAppID", null);
    }

    /**
     * Read-only here, and false when the key is absent.
     */
    public static boolean isStartAppIdUsed(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("StartAppID_IsUse", false);
    }

    public static boolean setShowMessageToApp(Context context, boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("showMessageToAPP", value);
        return editor.commit();
    }

    /**
     * Reads as false until it has been set.
     */
    public static boolean isShowMessageToApp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("showMessageToAPP", false);
    }

}
