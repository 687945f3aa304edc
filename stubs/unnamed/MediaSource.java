package unnamed;

import android.net.Uri;

/** Stand-in for the media engine's media source: what the player is to load. */
public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();
}
