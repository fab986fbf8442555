// Stand-in for the upload library's file upload handler: commons-fileupload's FileUpload with
// the factory that stores the parts.
package httpserver;

import org.apache.commons.fileupload.FileUpload;

import itemfactory.MultipartFactory;

/**
 * The multipart reader (part headers read as UTF-8) and the factory whose items keep the parts.
 */
public final class MultipartFileStorage {
    public final MultipartFactory factory;
    public final FileUpload upload = new FileUpload();

    public MultipartFileStorage(MultipartFactory factory) {
        this.factory = factory;
        upload.setHeaderEncoding("UTF-8");
    }
}
