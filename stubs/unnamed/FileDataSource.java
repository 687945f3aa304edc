package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Stand-in for the media engine's file data source. */
public final class FileDataSource implements DataSource {
    private RandomAccessFile file;
    private Uri uri;

    /** Thrown when the file can't be opened. */
    public static final class FileDataSourceException extends IOException {
        public FileDataSourceException(IOException cause) {
            super(cause);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws FileDataSourceException {
        try {
            close();
            file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
            uri = dataSpec.uri;
            // Gives the whole file's length, where ExoPlayer's seeks to the spec's position and
            // gives what is left.
            return file.length();
        } catch (IOException e) {
            throw new FileDataSourceException(e);
        }
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return file.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        uri = null;
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
