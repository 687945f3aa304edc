package unnamed;

import android.content.Context;

/** Stand-in for the media engine's player factory, which no registry here serves. */
public final class mz {

    /** Builds a player that loads through the given load control. */
    public static np a(Context context, uk trackSelector, LoadControl loadControl) {
        return new np(loadControl);
    }
}
