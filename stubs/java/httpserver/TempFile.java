// Stand-in for the embedded HTTP server's temp file: a new empty file in the given folder.
package httpserver;

import java.io.File;
import java.io.IOException;

/**
 * A new temporary file in dir, deleted by its TempFileManager when the request is done.
 */
public final class TempFile {
    public final File file;

    public TempFile(File dir) throws IOException {
        file = File.createTempFile("upload-", ".tmp", dir);
    }
}
