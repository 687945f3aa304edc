package unnamed;

import com.google.android.exoplayer2.Format;

/** Stand-in for the media engine's format holder. */
public final class FormatHolder {
    public Format format;
}
