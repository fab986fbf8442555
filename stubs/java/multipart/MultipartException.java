// Stand-in for the upload library's FileUploadIOException: an upload failure carried through
// an I/O call, to be rethrown as its cause.
package multipart;

import java.io.IOException;

/**
 * Carries an upload failure out of a call that may only throw IOException; cause is the failure.
 */
public final class MultipartException extends IOException {
    public final MultipartIoException cause;

    public MultipartException(MultipartIoException cause) {
        super(cause.getMessage(), cause);
        this.cause = cause;
    }
}
