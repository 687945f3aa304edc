package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the media engine's default data source factory: its sources open http(s) URLs,
 * sending the user agent, and local files.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    /**
     * Context and bandwidth meter go unused.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private final FileDataSource file = new FileDataSource();
            private InputStream stream;
            private Uri uri;

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                // Every other scheme, content and asset included, goes to the file source as a
                // path, where ExoPlayer's DefaultDataSource has a source for each.
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return file.open(dataSpec);
                }
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
                connection.setRequestProperty("User-Agent", userAgent);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + dataSpec.uri);
                }
                stream = connection.getInputStream();
                uri = dataSpec.uri;
                return connection.getContentLengthLong();
            }

            @Override
            public Uri getUri() {
                return stream != null ? uri : file.getUri();
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                return stream != null ? stream.read(buffer, offset, length) : file.read(buffer, offset, length);
            }

            @Override
            public void close() throws IOException {
                if (stream != null) {
                    stream.close();
                }
                file.close();
            }
        };
    }
}
