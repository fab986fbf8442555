package tasks;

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
import app.ui.SharedFilesAdapter;
import app.ui.UiActionRunnable;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * Mode 2 writes a shared file into the Uri a create-document picker chose, 3 shows the main
 * screen's update dialog, 4 is the shared-list listener, and any other mode shows the about
 * page's update dialog.
 */
public final class ActivityTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int mode;

    public ActivityTask(Object first, Object second, Object third, int mode) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 2: {
                MainActivity activity = (MainActivity) first;
                FileItem item = (FileItem) third;
                try (InputStream in = new FileInputStream(item.path);
                     OutputStream out = activity.getContentResolver().openOutputStream((Uri) second)) {
                    byte[] buffer = new byte[8192];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) out.write(buffer, 0, n);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.runOnUiThread(new UiActionRunnable(activity, e.getLocalizedMessage(), 0));
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) first;
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.new_version) + " " + second)
                        .setPositiveButton(R.string.go_download, new DialogClickListener(activity, (String) third, 1))
                        .setNegativeButton(R.string.cancel, null).show();
                return;
            }
            case 4: {
                // Saving the list may happen on any thread; the adapter is reloaded on the UI thread
                SharedFilesAdapter adapter = (SharedFilesAdapter) first;
                ((MainActivity) third).runOnUiThread(() -> {
                    adapter.items = ((SessionManager) second).getSharedFiles();
                    adapter.notifyDataSetChanged();
                });
                return;
            }
            default: {
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) first;
                JSONObject release = (JSONObject) third;
                new AlertDialog.Builder((android.content.Context) second).setTitle(fragment.getString(R.string.new_version) + " " + release.optString("version"))
                        .setPositiveButton(R.string.go_download, new DialogClickListener2(fragment, 1, release.optString("url")))
                        .setNegativeButton(R.string.cancel, null).show();
            }
        }
    }
}
