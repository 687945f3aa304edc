/*
 * Declares fewer members than the media engine's Renderer interface, which also has render,
 * isReady and isEnded; this stub has none of these.
 */
package unnamed;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

/** Stand-in for the media engine's renderer interface, with the members BaseRenderer implements. */
public interface Renderer {
    int getTrackType();

    RendererCapabilities getCapabilities();

    MediaClock getMediaClock();

    void setIndex(int index);

    int getState();

    void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream,
                long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException;

    void start();

    void replaceStream(Format[] formats, SampleStream stream, long offsetUs);

    SampleStream getStream();

    boolean hasReadStreamToEnd();

    void setCurrentStreamFinal();

    boolean isCurrentStreamFinal();

    void maybeThrowStreamError() throws IOException;

    void resetPosition(long positionUs) throws ExoPlaybackException;

    void stop();

    void disable();

    void handleMessage(int what, Object object) throws ExoPlaybackException;
}
