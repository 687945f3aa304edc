package unnamed;

/** Stand-in for the media engine's player interface; it holds the player's listener. */
public interface my {

    /** The player's listener. */
    interface a {
        void onTimelineChanged(nq timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /** The repeat mode changed. */
        void a_(int repeatMode);

        void onPlaybackParametersChanged(nj playbackParameters);

        /** The position jumped. */
        void d_();

        void onPlayerError(ExoPlaybackException error);
    }
}
