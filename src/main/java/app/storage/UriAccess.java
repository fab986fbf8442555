package app.storage;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the read and write grant on a picked document tree across restarts.
 */
public final class UriAccess {
    public static void persist(ContentResolver resolver, Uri uri) {
        try {
            // A uri with no persistable grant throws SecurityException. It is only printed, and
            // the caller is not told.
            resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
