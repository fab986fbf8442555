package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the browser; with no app to open it, nothing happens.
 */
public final class UrlOpener {
    public static void open(Activity activity, String url) {
        try {
            // A null url, or no app to open it, ends in a printed stack trace.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
