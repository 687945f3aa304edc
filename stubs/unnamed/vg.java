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
public final class vg implements va.a {
    private final String userAgent;

    public vg(Context context, String userAgent, ve bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public va a() {
        return new va() {
            private final vj file = new vj();
            private InputStream stream;
            private Uri uri;

            @Override
            public long a(vc dataSpec) throws IOException {
                String scheme = dataSpec.uri.getScheme();
                if (!"http".equals(scheme) && !"https".equals(scheme)) {
                    return file.a(dataSpec);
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
            public Uri a() {
                return stream != null ? uri : file.a();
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
