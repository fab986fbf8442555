// Stand-in for the upload library's disk item factory: makes the item that keeps one part.
package itemfactory;

import httpserver.TempFileManager;
import uploads.DeferredFileOutput;
import uploads.MultipartItem;

/**
 * Makes the items that keep uploaded parts: up to memoryLimit bytes in memory, beyond that in a
 * temp file of the request (tempFileManager, set by the parser), deleted when the request is done.
 */
public final class MultipartFactory {
    public final int memoryLimit;
    public TempFileManager tempFileManager;

    public MultipartFactory(int memoryLimit) {
        this.memoryLimit = memoryLimit;
    }

    /** A new empty item for the part; only the file name is kept, as nothing reads the others. */
    public MultipartItem createItem(String name, String contentType, String fileName) {
        return new MultipartItem(fileName, new DeferredFileOutput(memoryLimit, tempFileManager));
    }
}
