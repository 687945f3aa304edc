package unnamed;

/** Stand-in for the media engine's decoder input buffer: a sample's time, or the end of stream. */
public class DecoderInputBuffer {
    public long timeUs;
    public boolean endOfStream;

    public final boolean isEndOfStream() {
        return endOfStream;
    }
}
