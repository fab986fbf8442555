// Stand-in for AndroidX's DocumentFile: a file, a single document or a document tree, read
// through java.io.File or the content resolver's document columns.
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.File;
import java.util.ArrayList;

public final class DocumentFile {
    private final Context context;
    private final Uri uri;
    private final boolean tree;

    private DocumentFile(Context context, Uri uri, boolean tree) {
        this.context = context;
        this.uri = uri;
        this.tree = tree;
    }

    public static DocumentFile fromSingleUri(Context context, Uri uri) {
        return new DocumentFile(context, uri, false);
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        String documentId = DocumentsContract.isDocumentUri(context, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(treeUri, documentId), true);
    }

    /**
     * AndroidX has no fromUri; this stub picks a tree or a single document by whether the path
     * starts with "/tree/".
     */
    public static DocumentFile fromUri(Context context, Uri uri) {
        String path = uri.getPath();
        return path != null && path.startsWith("/tree/") ? fromTreeUri(context, uri) : fromSingleUri(context, uri);
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return isLocal() ? file().getName() : queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public boolean isFile() {
        if (isLocal()) {
            return file().isFile();
        }
        String type = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // The fallback to the resolver's getType is only in this stub; AndroidX reads just the
        // mime type column.
        if (type == null) {
            type = context.getContentResolver().getType(uri);
        }
        return type != null && !type.isEmpty() && !DocumentsContract.Document.MIME_TYPE_DIR.equals(type);
    }

    public long length() {
        return isLocal() ? file().length() : queryLong(DocumentsContract.Document.COLUMN_SIZE);
    }

    public long lastModified() {
        return isLocal() ? file().lastModified() : queryLong(DocumentsContract.Document.COLUMN_LAST_MODIFIED);
    }

    /**
     * A single document gives an empty array here, where AndroidX's single document throws
     * UnsupportedOperationException.
     */
    public DocumentFile[] listFiles() {
        ArrayList<DocumentFile> children = new ArrayList<>();
        if (isLocal()) {
            File[] files = file().listFiles();
            if (files != null) {
                for (File child : files) {
                    children.add(new DocumentFile(context, Uri.fromFile(child), false));
                }
            }
        } else if (tree) {
            Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
            try (Cursor cursor = context.getContentResolver().query(childrenUri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null)) {
                while (cursor != null && cursor.moveToNext()) {
                    children.add(new DocumentFile(context, DocumentsContract.buildDocumentUriUsingTree(uri, cursor.getString(0)), true));
                }
            }
        }
        return children.toArray(new DocumentFile[0]);
    }

    /**
     * Here file Uris are read through java.io.File, while AndroidX's single and tree documents
     * query the resolver.
     */
    private boolean isLocal() {
        return "file".equals(uri.getScheme());
    }

    private File file() {
        return new File(uri.getPath());
    }

    private String queryString(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private long queryLong(String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } catch (Exception e) {
            return 0L;
        }
    }
}
