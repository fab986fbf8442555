// Stand-in for the embedded HTTP server's temp file manager: the temp files of one request.
package httpserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder for one request's temp files and the files made there, deleted by clear().
 */
public final class TempFileManager {
    public final File tempDir;
    public final List<TempFile> tempFiles = new ArrayList<>();

    public TempFileManager(File tempDir) {
        this.tempDir = tempDir;
    }

    /** Deletes every temp file made for the request. */
    public void clear() {
        for (TempFile temp : tempFiles) {
            temp.file.delete();
        }
        tempFiles.clear();
    }
}
