// Stand-in for the upload library's request context over the embedded server's request: what
// commons-fileupload needs to read a multipart body.
package httpserver;

import java.io.InputStream;

import org.apache.commons.fileupload.UploadContext;

import http.HttpRequest;

/**
 * The request's Content-Type, charset, Content-Length and body stream, for commons-fileupload.
 */
public final class MultipartRequestContext implements UploadContext {
    public final HttpRequest request;

    public MultipartRequestContext(HttpRequest request) {
        this.request = request;
    }

    @Override
    public String getCharacterEncoding() {
        return new ContentType(getContentType()).encoding;
    }

    @Override
    public String getContentType() {
        return request.headers.get("content-type");
    }

    @Override
    public long contentLength() {
        String length = request.headers.get("content-length");
        return length == null ? -1 : Long.parseLong(length);
    }

    @Override
    public int getContentLength() {
        return (int) Math.min(Integer.MAX_VALUE, contentLength());
    }

    @Override
    public InputStream getInputStream() {
        return request.inputStream;
    }
}
