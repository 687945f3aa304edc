package unnamed;

import com.google.android.exoplayer2.drm.DrmInitData;

/** Stand-in for the media engine's DRM session manager. */
public interface DrmSessionManager<T> {
    boolean canAcquireSession(DrmInitData drmInitData);
}
