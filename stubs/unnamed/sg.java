package unnamed;

import android.net.Uri;
import android.os.Handler;

/** Stand-in for the media engine's extractor media source: a Uri and the factory that opens it. */
public final class sg implements si {
    private final Uri uri;
    private final va.a dataSourceFactory;

    public sg(Uri uri, va.a dataSourceFactory, os extractorsFactory, Handler eventHandler,
              Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public va.a getDataSourceFactory() {
        return dataSourceFactory;
    }
}
