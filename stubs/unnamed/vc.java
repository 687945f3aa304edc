package unnamed;

import android.net.Uri;

/** Stand-in for the media engine's data spec: what a data source is to open. */
public final class vc {
    public final Uri uri;

    public vc(Uri uri) {
        this.uri = uri;
    }
}
