// Stand-in for the embedded HTTP server's client connection (its socket and input stream).
package http;

import java.io.InputStream;
import java.net.Socket;

/**
 * One accepted client connection: the socket and the stream its requests are read from.
 */
public final class Connection {
    public final Socket socket;
    public final InputStream stream;

    public Connection(Socket socket, InputStream stream) {
        this.socket = socket;
        this.stream = stream;
    }
}
