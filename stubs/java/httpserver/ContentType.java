// Stand-in for the embedded HTTP server's ContentType: a Content-Type header taken apart.
package httpserver;

import java.util.Locale;

/**
 * A Content-Type header: the MIME type, and the charset and boundary parameters (null if absent).
 */
public final class ContentType {
    public final String contentType;
    public final String encoding;
    public final String boundary;

    public ContentType(String header) {
        String[] parts = header == null ? new String[] {""} : header.split(";");
        contentType = parts[0].trim();
        String charset = null;
        String boundaryValue = null;
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = parts[i].substring(0, eq).trim().toLowerCase(Locale.ROOT);
            String value = parts[i].substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (name.equals("charset")) {
                charset = value;
            } else if (name.equals("boundary")) {
                boundaryValue = value;
            }
        }
        encoding = charset;
        boundary = boundaryValue;
    }

    /** The charset, UTF-8 when the header names none. */
    public String getEncoding() {
        return encoding == null ? "UTF-8" : encoding;
    }
}
