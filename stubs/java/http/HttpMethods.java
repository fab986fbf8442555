// Stand-in for the embedded HTTP server's request methods, which the app compares by code.
package http;

/**
 * Request methods by code: 2 PUT, 3 POST.
 */
public final class HttpMethods {
    /** Whether the method name is the one the code stands for. */
    public static boolean matches(int code, String method) {
        String name = code == 2 ? "PUT" : code == 3 ? "POST" : null;
        return name != null && name.equals(method);
    }
}
