package unnamed;

import android.net.Uri;
import android.os.Handler;

/** Stand-in for the media engine's extractor media source: a Uri and the factory that opens it. */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    /**
     * Extractors factory, handler and listener are dropped; no load events come.
     */
    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory, Handler eventHandler,
              Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }
}
