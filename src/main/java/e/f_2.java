package e;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a web address in the browser; with no app to open it, nothing happens.
 */
public final class f_2 {
    public static void i(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
