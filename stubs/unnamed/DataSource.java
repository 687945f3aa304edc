package unnamed;

import android.net.Uri;

import java.io.IOException;

/** Stand-in for the media engine's data source. */
public interface DataSource {

    /** Opens the source and gives its length in bytes, or -1 when it is not known. */
    long open(DataSpec dataSpec) throws IOException;

    /** The opened source's Uri, or null. */
    Uri getUri();

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    /** Stand-in for the data source factory. */
    interface Factory {
        DataSource createDataSource();
    }
}
