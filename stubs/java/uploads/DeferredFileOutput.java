// Stand-in for the upload library's deferred file output stream: memory first, a file past the
// limit.
package uploads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import httpserver.TempFile;
import httpserver.TempFileManager;

/**
 * Keeps what is written in byteStore while size stays within memoryLimit; the write that would go
 * past it moves everything into file (a temp file of the request) and byteStore becomes null.
 */
public final class DeferredFileOutput extends OutputStream {
    public final int memoryLimit;
    public long size;
    public ByteStore byteStore = new ByteStore();
    public File file;
    private final TempFileManager tempFiles;
    private OutputStream out = byteStore;

    public DeferredFileOutput(int memoryLimit, TempFileManager tempFiles) {
        this.memoryLimit = memoryLimit;
        this.tempFiles = tempFiles;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        if (file == null && size + len > memoryLimit) {
            TempFile temp = new TempFile(tempFiles.tempDir);
            tempFiles.tempFiles.add(temp);
            file = temp.file;
            out = new FileOutputStream(file);
            byteStore.writeTo(out);
            byteStore = null;
        }
        out.write(b, off, len);
        size += len;
    }

    @Override
    public void close() throws IOException {
        out.close();
    }
}
