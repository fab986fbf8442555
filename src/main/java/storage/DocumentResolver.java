package storage;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Size;

import java.io.File;
import java.io.IOException;

import androidx.documentfile.provider.DocumentFile;

/**
 * Finds documents under a shared tree by path, and loads image and video thumbnails.
 */
public final class DocumentResolver {
    private static final Size THUMBNAIL = new Size(96, 96);

    /**
     * path is a file path, or a tree Uri followed by the names below it, e.g.
     * content://a/tree/x/docs/b.txt; null when nothing is found there.
     */
    public static DocumentFile resolve(Context context, String path) {
        if (!path.startsWith("content://")) {
            File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
            return file.exists() ? DocumentFile.fromSingleUri(context, Uri.fromFile(file)) : null;
        }
        int tree = path.indexOf("/tree/");
        int end = path.indexOf('/', tree + "/tree/".length());
        DocumentFile doc = documentFromPath(context, end < 0 ? path : path.substring(0, end));
        if (end < 0) return doc;
        for (String name : path.substring(end + 1).split("/")) {
            if (name.isEmpty()) continue;
            DocumentFile found = null;
            for (DocumentFile child : doc.listFiles()) {
                if (name.equals(child.getName())) {
                    found = child;
                    break;
                }
            }
            if (found == null) return null;
            doc = found;
        }
        return doc;
    }

    public static DocumentFile documentFromPath(Context context, String path) {
        return DocumentFile.fromTreeUri(context, Uri.parse(path));
    }

    public static Bitmap loadImageThumbnail(ContentResolver resolver, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return ThumbnailUtils.createImageThumbnail(new File(uri.getPath()), THUMBNAIL, null);
        }
        return resolver.loadThumbnail(uri, THUMBNAIL, null);
    }

    public static Bitmap loadVideoThumbnail(ContentResolver resolver, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return ThumbnailUtils.createVideoThumbnail(new File(uri.getPath()), THUMBNAIL, null);
        }
        return resolver.loadThumbnail(uri, THUMBNAIL, null);
    }
}
