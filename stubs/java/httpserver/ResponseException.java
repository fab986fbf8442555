// Stand-in for the embedded HTTP server's ResponseException: a request answered with a status.
package httpserver;

/**
 * Ends handling of a request; the server answers with the status and the message.
 */
public final class ResponseException extends Exception {
    public final Status status;

    public ResponseException(Status status, String message) {
        super(message);
        this.status = status;
    }
}
