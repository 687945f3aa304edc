package com.google.android.exoplayer2.drm;

/** Stand-in for the media engine's DRM init data. */
public final class DrmInitData {
}
