package com.google.android.exoplayer2;

/** Stand-in for the media engine's format, with the subsample offset w (microseconds). */
public final class Format {
    public final long w;

    public Format(long subsampleOffsetUs) {
        this.w = subsampleOffsetUs;
    }

    /** A copy with another subsample offset. */
    public Format a(long subsampleOffsetUs) {
        return new Format(subsampleOffsetUs);
    }
}
