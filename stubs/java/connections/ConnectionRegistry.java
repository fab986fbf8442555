// Stand-in for the embedded HTTP server's runner bookkeeping: the connections being served.
package connections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import http.Connection;

/**
 * The connections currently open, so that stopping the server can close them all.
 */
public final class ConnectionRegistry {
    public final List<Connection> connections = Collections.synchronizedList(new ArrayList<>());
}
