package strings;

/**
 * Joins the parts of an address or document text.
 */
public final class UriUtils {
    /** a followed by b. */
    public static String concat(String a, String b) {
        return a + b;
    }
}
