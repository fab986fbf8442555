// Stand-in for the upload library's disk file item: one uploaded part.
package uploads;

import java.io.OutputStream;

/**
 * One uploaded part. fileInfo receives its bytes (getOutput) and holds them in memory or a temp
 * file; data caches the bytes once read; discarded marks a part with no file name (a form field
 * or an empty file input), which carries no file.
 */
public final class MultipartItem {
    public final String fileName;
    public final DeferredFileOutput fileInfo;
    public byte[] data;
    public boolean discarded;

    public MultipartItem(String fileName, DeferredFileOutput fileInfo) {
        this.fileName = fileName;
        this.fileInfo = fileInfo;
        discarded = fileName == null || fileName.isEmpty();
    }

    /** The file name the client sent. */
    public String getName() {
        return fileName;
    }

    /** The number of bytes written. */
    public long getSize() {
        return fileInfo.size;
    }

    /** The stream the part's bytes are written to. */
    public OutputStream getOutput() {
        return fileInfo;
    }
}
