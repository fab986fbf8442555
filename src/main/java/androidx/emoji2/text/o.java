package androidx.emoji2.text;

import android.app.AlertDialog;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import app.account.SessionManager;
import app.files.FileItem;
import app.ui.DialogClickListener;
import app.ui.DialogClickListener2;
import app.ui.LanguageAdapter;
import app.ui.UiActionRunnable;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * Mode 2 writes a shared file into the Uri a create-document picker chose, 3 shows the main
 * screen's update dialog, 4 is the shared-list listener, and any other mode shows the about
 * page's update dialog.
 */
public final class o implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int mode;

    public o(Object a, Object b, Object c, int mode) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2: {
                MainActivity activity = (MainActivity) a;
                FileItem item = (FileItem) c;
                try (InputStream in = new FileInputStream(item.path);
                     OutputStream out = activity.getContentResolver().openOutputStream((Uri) b)) {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new UiActionRunnable(activity, e.getLocalizedMessage(), 0));
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) a;
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.new_version) + " " + b)
                        .setPositiveButton(R.string.go_download, new DialogClickListener(activity, (String) c, 1))
                        .setNegativeButton(R.string.cancel, null).show();
                return;
            }
            case 4: {
                // Saving the list may happen on any thread; the adapter is reloaded on the UI thread
                LanguageAdapter adapter = (LanguageAdapter) a;
                ((MainActivity) c).runOnUiThread(() -> {
                    adapter.items = ((SessionManager) b).getSharedFiles();
                    adapter.c();
                });
                return;
            }
            default: {
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) a;
                JSONObject release = (JSONObject) c;
                new AlertDialog.Builder((android.content.Context) b).setTitle(fragment.getString(R.string.new_version) + " " + release.optString("version"))
                        .setPositiveButton(R.string.go_download, new DialogClickListener2(fragment, 1, release.optString("url")))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }
}
