package unnamed;

import java.io.IOException;

/** Stand-in for the media engine's sample stream, which a renderer reads. */
public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    /** Gives -4 for a buffer, -5 for a format, -3 for nothing read. */
    int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired);

    int skipData(long positionUs);
}
