package tasks;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Locale;

import app.account.SessionManager;
import app.files.FileItem;
import app.files.IconItem;
import app.ui.AppListLoader;
import app.ui.UiActionRunnable;
import app.ui.UrlOpener;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

/**
 * One task class for work handed to a worker or the UI thread; mode picks the job and how first
 * and second are read.
 */
public final class MainThreadTask implements Runnable {
    public final Object first;
    public final int mode;
    public final Object second;

    public MainThreadTask(Object first, int mode, Object second) {
        this.first = first;
        this.mode = mode;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 9: {
                // Filter the loaded apps by the query, then refresh the list and clear the busy state
                AppPickerActivity activity = (AppPickerActivity) first;
                String query = ((String) second).toLowerCase(Locale.ROOT);
                ArrayList<IconItem> matches = new ArrayList<>();
                for (IconItem item : activity.allApps) {
                    if (item.subtitle.toLowerCase(Locale.ROOT).contains(query) || item.label.toLowerCase(Locale.ROOT).contains(query)) {
                        matches.add(item);
                    }
                }
                activity.runOnUiThread(() -> {
                    activity.filteredApps.clear();
                    activity.filteredApps.addAll(matches);
                    new AppListLoader(activity, 1).run();
                    new UiTaskRunnable(1, activity, false).run();
                });
                return;
            }
            case 10: {
                // Copy the shared documents into the shared folder and list them, then open the main screen
                Activity activity = (Activity) first;
                SessionManager session = SessionManager.getInstance(activity);
                ArrayList<String> paths = copyAll(activity, (ArrayList<Uri>) second);
                ArrayList<FileItem> list = session.getSharedFiles();
                if (list.size() + paths.size() > 3 && (!session.isLoggedIn() || !session.isMember())) {
                    for (String path : paths) new java.io.File(path).delete();
                    session.runOnMain(R.string.num_of_files_exceeds_limit, activity, "add_files_num_limit");
                } else if (!paths.isEmpty()) {
                    for (String path : paths) {
                        try {
                            list.add(FileItem.createFromUri(activity, path, null));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    session.saveSharedFiles(list);
                }
                activity.startActivity(new Intent(activity, MainActivity.class));
                return;
            }
            case 11: {
                // After login: back to the main screen, and the login screen closes
                Activity activity = (Activity) second;
                activity.startActivity(new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                activity.finish();
                return;
            }
            case 12: {
                // Copy the documents an OPEN_DOCUMENT result names, then add them
                MainActivity activity = (MainActivity) first;
                Intent data = (Intent) second;
                ArrayList<Uri> uris = new ArrayList<>();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) uris.add(clipData.getItemAt(i).getUri());
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                activity.addFiles(copyAll(activity, uris));
                return;
            }
            case 13: {
                // Delete the app's own copies of the items no longer shared
                for (Object item : (ArrayList) second) {
                    ((FileItem) item).deleteFile((MainActivity) first);
                }
                return;
            }
            case 16:
            case 18:
            case 19: {
                // A message on the purchase, the about or the account screen
                Context context = first instanceof Fragment ? ((Fragment) first).getContext() : (Context) first;
                if (context != null) Toast.makeText(context, (String) second, Toast.LENGTH_LONG).show();
                return;
            }
            case 17: {
                UrlOpener.open((Activity) second, (String) first);
                return;
            }
            default: {
                // Store the API server of the device's region, with the hour it was looked up
                SessionManager session = (SessionManager) first;
                String serverUrl = SessionManager.isChinaRegion() ? "http://mirror-site.example" : "http://main-site.example";
                session.prefs.edit().putString("serverUrl", serverUrl).putString("serverUrlUpdatedAt", (String) second).apply();
            }
        }
    }

    /**
     * Copies each document into the shared folder; one that fails is reported and skipped.
     */
    private static ArrayList<String> copyAll(Activity activity, ArrayList<Uri> uris) {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            try {
                paths.add(FileItem.copyUriToCache((AppCompatActivity) activity, uri));
            } catch (Exception e) {
                e.printStackTrace();
                if (activity instanceof MainActivity) {
                    activity.runOnUiThread(new UiActionRunnable((MainActivity) activity, e.getLocalizedMessage(), 0));
                }
            }
        }
        return paths;
    }
}
