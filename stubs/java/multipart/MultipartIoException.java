// Stand-in for the upload library's FileUploadException: reading a multipart request failed.
package multipart;

/**
 * Reading the multipart request failed.
 */
public class MultipartIoException extends Exception {
    public MultipartIoException(String message, Throwable cause) {
        super(message, cause);
    }
}
