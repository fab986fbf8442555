package androidx.activity;

import java.net.InetAddress;

/**
 * String helpers: joins of two or three parts, and a client address as text.
 */
public final class f_2 {
    public static String i(String first, String second) {
        return first + second;
    }

    public static String k(StringBuilder builder, String middle, String end) {
        return builder.append(middle).append(end).toString();
    }

    public static String v(InetAddress address) {
        return address == null ? "" : address.getHostAddress();
    }
}
