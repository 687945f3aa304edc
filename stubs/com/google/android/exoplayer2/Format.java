package com.google.android.exoplayer2;

/** Stand-in for the media engine's format, with its subsample offset (microseconds). */
public final class Format {
    public final long subsampleOffsetUs;

    public Format(long subsampleOffsetUs) {
        this.subsampleOffsetUs = subsampleOffsetUs;
    }

    /** A copy with another subsample offset. */
    public Format copyWithSubsampleOffsetUs(long subsampleOffsetUs) {
        // ExoPlayer's copy also keeps every other field.
        return new Format(subsampleOffsetUs);
    }
}
