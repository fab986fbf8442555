package network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Network helpers: this machine's addresses and stream copying.
 */
public final class NetworkUtils {
    /**
     * The addresses of the interfaces that are up, loopback left out; IPv6 ones (in brackets,
     * without the zone) only when ipv6 is set.
     */
    public static List<String> getAddresses(boolean ipv6) throws SocketException {
        ArrayList<String> addresses = new ArrayList<>();
        for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (!face.isUp() || face.isLoopback()) {
                continue;
            }
            for (InetAddress address : Collections.list(face.getInetAddresses())) {
                // IPv4 addresses are added as the host address, unchanged.
                if (!(address instanceof Inet6Address)) {
                    addresses.add(address.getHostAddress());
                } else if (ipv6) {
                    String text = address.getHostAddress();
                    int zone = text.indexOf('%');
                    // e.g. "fe80::1%wlan0" becomes "[fe80::1]", ready for a URL.
                    addresses.add("[" + (zone < 0 ? text : text.substring(0, zone)) + "]");
                }
            }
        }
        return addresses;
    }

    /** Copies in to out and returns the byte count; closeWhenDone closes both afterwards. */
    public static long copyTo(InputStream in, OutputStream out, boolean closeWhenDone) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long count = 0;
            int read;
            // e.g. a 20000-byte stream takes three reads of 8192, 8192 and 3616 bytes and returns
            // 20000.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                count += read;
            }
            // out is flushed even when it is left open.
            out.flush();
            return count;
        } finally {
            if (closeWhenDone) {
                try {
                    in.close();
                } finally {
                    // The nested finally closes out even when in.close throws.
                    out.close();
                }
            }
        }
    }
}
