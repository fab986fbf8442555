package app.account;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import connections.ConnectionRegistry;
import http.Connection;
import http.HttpRequest;
import httpserver.ResponseException;
import httpserver.TempFileManager;
import network.HttpStatus;
import network.NetworkUtils;

/**
 * The LAN web server: routes requests by method and path (exact routes first, then the path
 * prefixes), one thread per connection and one request per connection. Each request is parsed
 * into an HttpRequest, its handler fills an HttpResponse, and that is written back with its
 * status, headers, MIME type, length and body. No route gives 404, a handler's
 * ResponseException its status, any other failure 500.
 */
public final class IoUtils {
    public static final Logger logger = Logger.getLogger(IoUtils.class.getName());

    /**
     * start binds whatever port holds at that moment.
     */
    public int port;
    /** Exact routes: path, then method, to handler. */
    private final HashMap<String, Map<String, RequestHandler<HttpResponse>>> routes = new HashMap<>();
    /** Prefix routes: path prefix, then method, to handler. */
    public final HashMap<String, Map<String, RequestHandler<HttpResponse>>> prefixRoutes = new HashMap<>();
    /**
     * A connection is added on accept and removed in serve's finally.
     */
    public final ConnectionRegistry connectionRegistry = new ConnectionRegistry();
    public volatile ServerSocket serverSocket;
    public volatile Thread listenThread;

    public IoUtils(int port) {
        this.port = port;
    }

    /** Routes GET requests for path to the handler. */
    public void addRoute(String path, RequestHandler<HttpResponse> handler) {
        addRoute("GET", path, handler);
    }

    /** Routes requests with the method for path to the handler. */
    public void addRoute(String method, String path, RequestHandler<HttpResponse> handler) {
        Map<String, RequestHandler<HttpResponse>> methods = routes.get(path);
        if (methods == null) {
            methods = new HashMap<>();
            routes.put(path, methods);
        }
        // A second route for the same path and method replaces the first.
        methods.put(method, handler);
    }

    /** Binds the port (again, after serverSocket was closed) and starts accepting connections. */
    public void start() throws IOException {
        ServerSocket socket = new ServerSocket();
        // This must be set before bind. It lets a restart rebind the port while old connections
        // linger.
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        // If bind throws, serverSocket keeps its old value and no listen thread starts.
        serverSocket = socket;
        // The loop gets this socket, not the field, so a later start cannot change which socket an
        // old loop watches.
        Thread thread = new Thread(() -> listen(socket), "http-listen-" + port);
        thread.setDaemon(true);
        listenThread = thread;
        thread.start();
    }

    /** Closes the closeable (a socket, server socket, file or stream), ignoring null and errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            logger.log(Level.FINE, "Could not close", e);
        }
    }

    private void listen(ServerSocket socket) {
        // Closing the socket ends the loop. The accept failure that follows is not logged.
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Connection connection = new Connection(client, new BufferedInputStream(client.getInputStream()));
                connectionRegistry.connections.add(connection);
                Thread thread = new Thread(() -> serve(connection), "http-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    logger.log(Level.FINE, "Could not accept a connection", e);
                }
            }
        }
    }

    private void serve(Connection connection) {
        // Each connection gets its own temp files, cleared in the finally below.
        TempFileManager tempFiles = new TempFileManager(new File(System.getProperty("java.io.tmpdir")));
        try {
            OutputStream out = connection.socket.getOutputStream();
            HttpRequest request;
            try {
                request = HttpRequest.read(connection.stream, connection.socket.getInetAddress(), tempFiles);
            } catch (ResponseException e) {
                // A request that fails to parse gets a plain-text reply with the exception's
                // status. No handler runs.
                byte[] message = e.getMessage().getBytes("UTF-8");
                send(out, e.status.code, "text/plain", null, new ByteArrayInputStream(message), message.length);
                return;
            }
            if (request == null) {
                // No request means nothing is written. The finally still closes the connection.
                return;
            }
            HttpResponse response = new HttpResponse(request);
            RequestHandler<HttpResponse> handler = findHandler(request.method, request.uri);
            try {
                if (handler == null) {
                    response.sendNotFound();
                } else {
                    handler.handle(response);
                }
            } catch (ResponseException e) {
                // The handler's partial body is closed before the error page replaces it.
                closeQuietly(response.stream);
                response.sendHtmlMessage(e.getMessage(), e.status.code);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Could not answer " + request.method + " " + request.uri, e);
                closeQuietly(response.stream);
                response.sendHtmlMessage("500 Internal Server Error", 500);
            }
            send(out, response.statusCode, response.mimeType, response.headers, response.stream, response.length);
            // Reads what is left of the body, so that closing does not reset the connection.
            byte[] rest = new byte[8192];
            while (request.inputStream.read(rest) != -1) {
                // skipped
            }
        } catch (IOException e) {
            logger.log(Level.FINE, "Connection ended", e);
        } finally {
            // The cleanup runs on every path, including the early returns above.
            tempFiles.clear();
            closeQuietly(connection.stream);
            closeQuietly(connection.socket);
            connectionRegistry.connections.remove(connection);
        }
    }

    private RequestHandler<HttpResponse> findHandler(String method, String path) {
        Map<String, RequestHandler<HttpResponse>> methods = routes.get(path);
        // An exact path without this method does not end the search; the prefix routes are tried
        // next.
        if (methods != null && methods.containsKey(method)) {
            return methods.get(method);
        }
        for (Map.Entry<String, Map<String, RequestHandler<HttpResponse>>> prefix : prefixRoutes.entrySet()) {
            if (path.startsWith(prefix.getKey()) && prefix.getValue().containsKey(method)) {
                return prefix.getValue().get(method);
            }
        }
        return null;
    }

    /**
     * Writes the status line (with its reason phrase), the headers, Content-Type (text types in
     * UTF-8), Content-Length and "Connection: close", then the body; closes the body.
     */
    private static void send(OutputStream socketOut, int status, String mimeType, Map<?, ?> headers,
            InputStream body, long length) throws IOException {
        try {
            StringBuilder head = new StringBuilder();
            // A status with no phrase in the table gives a line ending in a space, e.g. "HTTP/1.1
            // 418 ".
            head.append("HTTP/1.1 ").append(status).append(' ').append(HttpStatus.reasonPhrase(status)).append("\r\n");
            if (headers != null) {
                for (Map.Entry<?, ?> header : headers.entrySet()) {
                    // Headers go out as given, so a Content-Type or Content-Length header set here
                    // would appear twice.
                    head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
                }
            }
            // mimeType must not be null.
            head.append("Content-Type: ").append(mimeType).append(mimeType.startsWith("text/") ? "; charset=utf-8" : "").append("\r\n");
            // length is trusted as given. The whole body is copied whatever its real size.
            head.append("Content-Length: ").append(length).append("\r\n");
            head.append("Connection: close\r\n\r\n");
            // The buffer is only flushed, never closed, so the socket stays open for the drain in
            // serve.
            OutputStream out = new BufferedOutputStream(socketOut);
            out.write(head.toString().getBytes("UTF-8"));
            if (body != null) {
                // false leaves the socket stream open; the body is closed in the finally.
                NetworkUtils.copyTo(body, out, false);
            }
            out.flush();
        } finally {
            closeQuietly(body);
        }
    }
}
