package unnamed;

import android.content.Context;

/** Stand-in for the media engine's player factory, which no registry here serves. */
public final class ExoPlayerFactory {

    /** Builds a player that loads through the given load control. */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector, LoadControl loadControl) {
        // Context and track selector go unused here.
        return new SimpleExoPlayer(loadControl);
    }
}
