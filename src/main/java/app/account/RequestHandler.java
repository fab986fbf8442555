package app.account;

/**
 * Answers one routed web request by filling in the given target.
 */
public interface RequestHandler<T> {
    /**
     * A ResponseException answers with its own status; any other throw gives 500.
     */
    void handle(T target) throws Exception;
}
