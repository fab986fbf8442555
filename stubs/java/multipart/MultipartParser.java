// Stand-in for the upload library's item iterator: walks the parts of a multipart request,
// handing the parsing on to commons-fileupload.
package multipart;

import java.io.IOException;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileUploadException;

import httpserver.MultipartFileStorage;
import httpserver.MultipartRequestContext;

/**
 * Walks the parts of the request's multipart body. closed is set once no part is left;
 * finished while a part has been found and not yet taken by nextPart.
 */
public final class MultipartParser {
    public boolean closed;
    public boolean finished;
    private final FileItemIterator iterator;

    /** Starts reading; the storage's items keep their temp files with the request's. */
    public MultipartParser(MultipartFileStorage storage, MultipartRequestContext context)
            throws MultipartIoException, IOException {
        storage.factory.tempFileManager = context.request.tempFileManager;
        try {
            iterator = storage.upload.getItemIterator(context);
        } catch (FileUploadException e) {
            throw new MultipartIoException(e.getMessage(), e);
        }
    }

    /** Whether another part follows; a malformed body throws a MultipartException. */
    public boolean hasNextPart() throws IOException {
        try {
            finished = iterator.hasNext();
        } catch (FileUploadException e) {
            throw new MultipartException(new MultipartIoException(e.getMessage(), e));
        }
        closed = !finished;
        return finished;
    }

    /** The next part. */
    public MultipartPart nextPart() throws IOException {
        finished = false;
        try {
            return new MultipartPart(iterator.next());
        } catch (FileUploadException e) {
            throw new MultipartException(new MultipartIoException(e.getMessage(), e));
        }
    }
}
