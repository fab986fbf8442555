package strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * String helpers: cutting at a delimiter, prefix removal, replacing, and URL query building.
 */
public final class StringUtils {
    /** The part before the last delim, or ifMissing when delim does not occur. */
    public static String substringBeforeLast(String s, String delim, String ifMissing) {
        int index = s.lastIndexOf(delim);
        return index < 0 ? ifMissing : s.substring(0, index);
    }

    /** The part after the last delim, or ifMissing when delim does not occur. */
    public static String substringAfterLast(String s, String delim, String ifMissing) {
        int index = s.lastIndexOf(delim);
        return index < 0 ? ifMissing : s.substring(index + delim.length());
    }

    /** The part after the first delim, or "" when delim does not occur. */
    public static String substringAfter(String s, String delim) {
        int index = s.indexOf(delim);
        return index < 0 ? "" : s.substring(index + delim.length());
    }

    /** s without the leading prefix; s itself when it does not start with it. */
    public static String removePrefix(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    /** s with every occurrence of target replaced. */
    public static String replace(String s, String target, String replacement) {
        return s.replace(target, replacement);
    }

    /** The entries as k=v&amp;k2=v2, keys and values URL-encoded in UTF-8. */
    public static String buildQuery(Map<?, ?> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return query.toString();
    }
}
