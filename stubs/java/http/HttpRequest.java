// Stand-in for the embedded HTTP server's request session: the parsed request line, headers and
// body stream of one request, with the body decoders the app calls.
package http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.input.BoundedInputStream;

import httpserver.ContentType;
import httpserver.ResponseException;
import httpserver.Status;
import httpserver.TempFile;
import httpserver.TempFileManager;

/**
 * One HTTP request. uri is the percent-decoded path ('+' read as a space), queryParameterString
 * the percent-decoded query ('+' kept), parms the query's form-decoded pairs, headers keyed in
 * lower case. inputStream gives the body and ends after Content-Length bytes (none without it);
 * splitByte and readCount are both the size of the request head, as no body byte is read ahead.
 */
public final class HttpRequest {
    public final HashMap<String, String> headers = new HashMap<>();
    public final HashMap<String, String> parms = new HashMap<>();
    public String method;
    public String uri;
    public String queryParameterString = "";
    public InetAddress remoteAddress;
    public InputStream inputStream;
    public TempFileManager tempFileManager;
    public int splitByte;
    public int readCount;

    /**
     * Reads the request line and headers from in; null when the client closed the connection
     * before sending a request.
     */
    public static HttpRequest read(InputStream in, InetAddress remoteAddress, TempFileManager tempFileManager)
            throws IOException, ResponseException {
        HttpRequest request = new HttpRequest();
        request.remoteAddress = remoteAddress;
        request.tempFileManager = tempFileManager;
        String line = request.readLine(in);
        while (line != null && line.isEmpty()) {
            line = request.readLine(in);
        }
        if (line == null) {
            return null;
        }
        for (String header = request.readLine(in); header != null && !header.isEmpty(); header = request.readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        request.readCount = request.splitByte;
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error. Usage: GET /example/file.html");
        }
        request.method = parts[0];
        String target = parts[1];
        long length;
        try {
            int question = target.indexOf('?');
            if (question >= 0) {
                String query = target.substring(question + 1);
                request.queryParameterString = URLDecoder.decode(query.replace("+", "%2B"), "UTF-8");
                request.decodeParameters(query, request.parms);
                target = target.substring(0, question);
            }
            request.uri = URLDecoder.decode(target, "UTF-8");
            String contentLength = request.headers.get("content-length");
            length = contentLength == null ? 0 : Long.parseLong(contentLength);
        } catch (IllegalArgumentException e) {
            throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Malformed URL or Content-Length");
        }
        request.inputStream = BoundedInputStream.builder().setInputStream(in).setMaxCount(length).get();
        return request;
    }

    /** One head line without its line end, counted into splitByte; null at end of stream. */
    private String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            splitByte++;
            if (b == '\n') {
                break;
            }
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString("UTF-8");
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** Adds the form-encoded pairs of text (k=v&amp;k2=v2) to p, decoded. */
    public void decodeParameters(String text, Map<String, String> p) throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** The bytes of buffer from offset on as UTF-8 text. */
    public String decodeBuffer(ByteBuffer buffer, int offset, int length) throws UnsupportedEncodingException {
        byte[] bytes = new byte[length];
        ByteBuffer view = buffer.duplicate();
        view.position(offset);
        view.get(bytes);
        return new String(bytes, "UTF-8");
    }

    /**
     * Decodes a multipart/form-data body (by commons-fileupload): form fields go into parms, each
     * file into a temp file of this request whose path goes into files under the field name.
     */
    public void decodeMultipartData(ContentType contentType, ByteBuffer body, Map<String, String> parms,
            Map<String, String> files) throws IOException, FileUploadException {
        byte[] bytes = new byte[body.remaining()];
        body.duplicate().get(bytes);
        String header = headers.get("content-type");
        FileUpload upload = new FileUpload();
        upload.setHeaderEncoding(contentType.getEncoding());
        FileItemIterator parts = upload.getItemIterator(new RequestContext() {
            @Override
            public String getCharacterEncoding() {
                return contentType.getEncoding();
            }

            @Override
            public String getContentType() {
                return header;
            }

            @Override
            public int getContentLength() {
                return bytes.length;
            }

            @Override
            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }
        });
        while (parts.hasNext()) {
            FileItemStream part = parts.next();
            if (part.isFormField()) {
                parms.put(part.getFieldName(), Streams.asString(part.openStream(), contentType.getEncoding()));
            } else {
                TempFile temp = new TempFile(tempFileManager.tempDir);
                tempFileManager.tempFiles.add(temp);
                Streams.copy(part.openStream(), new FileOutputStream(temp.file), true);
                files.put(part.getFieldName(), temp.file.getAbsolutePath());
            }
        }
    }
}
