// Stand-in for the upload library's IOFileUploadException: storing a part failed.
package multipart;

import java.io.IOException;

/**
 * Storing one part of a multipart request failed with an I/O error.
 */
public final class MultipartProcessingException extends MultipartIoException {
    public MultipartProcessingException(String message, IOException cause) {
        super(message, cause);
    }
}
