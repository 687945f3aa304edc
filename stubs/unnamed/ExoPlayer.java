package unnamed;

/** Stand-in for the media engine's player interface; it holds the player's listener. */
public interface ExoPlayer {

    /** The player's listener. */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onRepeatModeChanged(int repeatMode);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPositionDiscontinuity();

        void onPlayerError(ExoPlaybackException error);
    }
}
