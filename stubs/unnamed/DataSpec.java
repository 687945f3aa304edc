package unnamed;

import android.net.Uri;

/** Stand-in for the media engine's data spec: what a data source is to open. */
public final class DataSpec {
    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
