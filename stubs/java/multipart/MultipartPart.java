// Stand-in for the upload library's item stream: the headers and body of one part.
package multipart;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.fileupload.FileItemStream;

/**
 * One part of a multipart body: the field name, content type, file name (null for a form field)
 * and its body stream.
 */
public final class MultipartPart {
    public final String name;
    public final String contentType;
    public final String fileName;
    private final FileItemStream part;

    public MultipartPart(FileItemStream part) {
        this.part = part;
        name = part.getFieldName();
        contentType = part.getContentType();
        fileName = part.getName();
    }

    /** The part's body; read it before asking for the next part. */
    public InputStream openStream() throws IOException {
        return part.openStream();
    }
}
