// Stand-in for the embedded HTTP server's response status.
package httpserver;

/**
 * Response status with its code.
 */
public enum Status {
    BAD_REQUEST(400);

    public final int code;

    Status(int code) {
        this.code = code;
    }
}
