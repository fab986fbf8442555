package app.account;

/**
 * Receives the error text of a failed account API call.
 */
public interface ApiErrorCallback {
    /**
     * Gets an exception's message, which can be null, or the server's error text.
     */
    void onError(String message);
}
