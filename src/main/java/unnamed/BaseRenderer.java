package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.io.IOException;

/**
* An abstract base class suitable for most {@link Renderer} implementations.
*/
public abstract class BaseRenderer implements Renderer, RendererCapabilities {

    private final int trackType;

    private RendererConfiguration configuration;
    private int index;
    // 0 = disabled, 1 = enabled, 2 = started.
    private int state;
    private SampleStream stream;
    /**
     * Set by setCurrentStreamFinal and cleared by resetPosition and disable. While it is set,
     * replaceStream fails its state check.
     */
    private boolean streamFinal;
    /**
     * Starts true, so a renderer that has no stream yet reports it has read to the end. Cleared
     * whenever a stream is set or the position is reset.
     */
    private boolean readEndOfStream;
    /**
     * Added to every sample time read from the stream and subtracted from every skip position.
     */
    private long offsetUs;

    /**
     * @param trackType The type of the track that the renderer handles.
     */
    public BaseRenderer(int trackType) {
        this.trackType = trackType;
        readEndOfStream = true;
    }

    @Override
    public final int getTrackType() {
        return trackType;
    }

    @Override
    public final RendererCapabilities getCapabilities() {
        return this;
    }

    @Override
    public MediaClock getMediaClock() {
        return null;
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void enable(RendererConfiguration configuration, Format[] formats,
                             SampleStream stream,
                             long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException {
        // Allowed only from disabled. The order is onEnabled, then onStreamChanged through
        // replaceStream, then onPositionReset, as the onPositionReset documentation states.
        Assertions.checkState(state == 0);
        this.configuration = configuration;
        state = 1;
        onEnabled(joining);
        replaceStream(formats, stream, offsetUs);
        onPositionReset(positionUs, joining);
    }

    @Override
    public final void start() {
        // Allowed only from enabled.
        Assertions.checkState(state == 1);
        state = 2;
        onStarted();
    }

    @Override
    public final void replaceStream(Format[] formats, SampleStream stream, long offsetUs) {
        // A stream marked final cannot be replaced until resetPosition or disable clears the mark.
        // Clearing readEndOfStream lets the new stream be read.
        Assertions.checkState(!streamFinal);
        this.stream = stream;
        readEndOfStream = false;
        this.offsetUs = offsetUs;
        onStreamChanged(formats, offsetUs);
    }

    @Override
    public final SampleStream getStream() {
        return stream;
    }

    @Override
    public final boolean hasReadStreamToEnd() {
        return readEndOfStream;
    }

    @Override
    public final void setCurrentStreamFinal() {
        streamFinal = true;
    }

    @Override
    public final boolean isCurrentStreamFinal() {
        return streamFinal;
    }

    @Override
    public final void maybeThrowStreamError() throws IOException {
        // stream is null after disable, so this must only run while enabled.
        stream.maybeThrowError();
    }

    @Override
    public final void resetPosition(long positionUs) throws ExoPlaybackException {
        // Clears the final mark, so the stream may be replaced again after a position reset.
        streamFinal = false;
        readEndOfStream = false;
        onPositionReset(positionUs, false);
    }

    @Override
    public final void stop() {
        // Allowed only from started, and returns the renderer to enabled.
        Assertions.checkState(state == 2);
        state = 1;
        onStopped();
    }

    @Override
    public final void disable() {
        // Allowed only from enabled, so a started renderer must be stopped first. readEndOfStream
        // and offsetUs keep their values.
        Assertions.checkState(state == 1);
        state = 0;
        stream = null;
        streamFinal = false;
        onDisabled();
    }

    // RendererCapabilities implementation.

    @Override
    public int getAdaptiveSupport() {
        return 0;
    }

    @Override
    public void handleMessage(int what, Object object) throws ExoPlaybackException {
        // Do nothing.
    }

    // Methods to be called by subclasses.

    /**
     * Returns the configuration set when the renderer was most recently enabled.
     * @return The renderer configuration.
     */
    protected final RendererConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the index of the renderer within the player.
     * @return The renderer index.
     */
    protected final int getIndex() {
        return index;
    }

    /**
     * Reads from the enabled upstream source and shifts read sample times and format offsets by
     * the stream offset. When the end of the stream has been read, -4 is only returned if
     * {@link #setCurrentStreamFinal()} has been called and -3 is returned otherwise.
     *
     * @param formatHolder A {@link FormatHolder} to populate in the case of reading a format.
     * @param buffer A {@link DecoderInputBuffer} to populate in the case of reading a sample or the
     *     end of the stream.
     * @param formatRequired Whether the caller requires that the format of the stream be read.
     * @return The result of the read: -4 for a buffer, -5 for a format, -3 for nothing read.
     */
    protected final int readSource(
         FormatHolder formatHolder,
         DecoderInputBuffer buffer,
         boolean formatRequired) {
        int result = stream.readData(formatHolder, buffer, formatRequired);
        // End of stream reaches the caller as a buffer only once the stream is final. Otherwise -3
        // is returned so the caller waits for a replacement stream. Example: a sample at 2000000
        // us with offset 10000000 becomes 12000000.
        if (result == -4) {
            if (buffer.isEndOfStream()) {
                readEndOfStream = true;
                return streamFinal ? -4 : -3;
            }
            buffer.timeUs += offsetUs;
        } else if (result == -5) {
            Format format = formatHolder.format;
            // A value of Long.MAX_VALUE is kept as is, so adding the offset cannot overflow it.
            if (format.subsampleOffsetUs != Long.MAX_VALUE) {
                formatHolder.format =
                    format.copyWithSubsampleOffsetUs(format.subsampleOffsetUs + offsetUs);
            }
        }
        return result;
    }

    /**
     * Skips source data up to the specified position, taking the stream offset into account.
     *
     * @param positionUs The position in microseconds.
     * @return The value returned by the stream.
     */
    protected int skipSource(long positionUs) {
        // Converts back to the stream's own times. Example: 12000000 with offset 10000000 skips to
        // 2000000.
        return stream.skipData(positionUs - offsetUs);
    }

    /**
     * Returns whether the upstream source is ready.
     *
     * @return Whether the source is ready.
     */
    protected final boolean isSourceReady() {
        // After the end has been read, the source counts as ready only when the stream is final.
        // Otherwise the stream itself decides.
        return readEndOfStream ? streamFinal : stream.isReady();
    }

    /**
     * Called when the renderer is enabled.
     * <p>
     * The default implementation is a no-op.
     *
     * @param joining See {@link #enable(RendererConfiguration, Format[], SampleStream,
     *     long, boolean, long)}.
     */
    protected void onEnabled(boolean joining) {
        // Do nothing.
    }

    /**
     * Called when the renderer's stream has changed. This occurs when the renderer is enabled and
     * when {@link #replaceStream(Format[], SampleStream, long)} is called.
     * <p>
     * The default implementation is a no-op.
     *
     * @param formats See {@link #enable(RendererConfiguration, Format[], SampleStream,
     *     long, boolean, long)} and {@link #replaceStream(Format[], SampleStream, long)}.
     * @param offsetUs See {@link #enable(RendererConfiguration, Format[], SampleStream,
     *     long, boolean, long)} and {@link #replaceStream(Format[], SampleStream, long)}.
     */
    protected void onStreamChanged(Format[] formats, long offsetUs) {
        // Do nothing.
    }

    /**
     * Called when the position is reset. This occurs when the renderer is enabled after
     * {@link #onStreamChanged(Format[], long)} has been called, and when
     * {@link #resetPosition(long)} is called.
     * <p>
     * The default implementation is a no-op.
     *
     * @param positionUs The new playback position in microseconds.
     * @param joining See {@link #enable(RendererConfiguration, Format[], SampleStream,
     *     long, boolean, long)}.
     * @throws ExoPlaybackException Thrown if a position reset cannot be performed.
     */
    protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
        // Do nothing.
    }

    /**
     * Called when the renderer is started.
     */
    protected void onStarted() {
        // Do nothing.
    }

    /**
     * Called when the renderer is stopped.
     */
    protected void onStopped() {
        // Do nothing.
    }

    /**
     * Called when the renderer is disabled.
     */
    protected void onDisabled() {
        // Do nothing.
    }

    /**
     * Returns whether the specified {@link DrmInitData} can be handled: always when it is null,
     * never without a {@link DrmSessionManager}, and otherwise as the session manager decides.
     *
     * @param drmSessionManager The renderer's {@link DrmSessionManager}.
     * @param drmInitData The {@link DrmInitData} to check.
     * @return Whether the {@link DrmInitData} is supported.
     */
    protected static boolean supportsFormatDrm(DrmSessionManager<?> drmSessionManager,
                                               DrmInitData drmInitData) {
        if (drmInitData == null) {
            return true;
        } else if (drmSessionManager == null) {
            return false;
        } else {
            return drmSessionManager.canAcquireSession(drmInitData);
        }
    }

}
