package network;

/**
 * Reason phrases of HTTP status codes.
 */
public final class HttpStatus {
    /** The reason phrase of the status, "" when it is not in the table. */
    public static String reasonPhrase(int status) {
        switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 401: return "Unauthorized";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 409: return "Conflict";
            case 429: return "Too Many Requests";
            case 500: return "Internal Server Error";
            case 502: return "Bad Gateway";
            case 503: return "Service Unavailable";
            case 504: return "Gateway Timeout";
            // Codes not listed give "", so a status line ends after the number and a space.
            default: return "";
        }
    }
}
