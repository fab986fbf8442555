/*
 * Performs one MainActivity task chosen by mode: syncing the clipboard against syncManager,
 * fetching the current user, opening LoginActivity, copying the synced text, or refreshing the
 * action bar. Mode 2 only reposts mode 4 onto the UI thread. Mode 1 wires its fetch to
 * ActivityResultHandler modes 7 and 8, and the success path of mode 7 in turn posts mode 5 to
 * refresh the title.
 */
package app.ui;

import android.content.Intent;

import app.account.FileShareServer;
import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

public final class MainTaskRunnable implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public MainTaskRunnable(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                try {
                    // Mode 0 blocks whatever thread it runs on for one second before comparing.
                    Thread.sleep(1000L);
                    String clipboardText = activity.getClipboardText();
                    FileShareServer sharing = activity.syncManager;
                    // There are three outcomes. A clipboard equal to syncManager.clipboardText
                    // clears enabled. A different clipboard with enabled set clears it and writes
                    // the stored text back. A different clipboard with enabled clear records the
                    // clipboard text. E.g. stored "a", clipboard "b", enabled true: the clipboard
                    // becomes "a".
                    if (clipboardText.equals(sharing.clipboardText)) {
                        activity.syncManager.enabled = false;
                    }
                    else if (activity.syncManager.enabled) {
                        activity.syncManager.enabled = false;
                        activity.copyToClipboard(activity.syncManager.clipboardText);
                    }
                    else {
                        activity.syncManager.clipboardText = clipboardText;
                    }
                }
                catch(InterruptedException e) {
                    e.printStackTrace();
                }
                return;
            case 1:
                activity.apiClient.get("/users/" + activity.apiClient.getUid(), new ActivityResultHandler(activity, 7), new ActivityResultHandler(activity, 8), null);
                return;
            case 2:
                activity.runOnUiThread(new MainTaskRunnable(activity, 4));
                return;
            case 3:
                activity.copyToClipboard(activity.syncManager.clipboardText);
                return;
            case 4:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                return;
            default:
                String string = activity.apiClient.prefs.getString("username", "");
                // A null or empty username falls back to the app name. actionBar is not
                // null-checked here; ActivityResultHandler mode 7 checks it before posting this
                // mode.
                String title = string == null || string.isEmpty() ? activity.getString(R.string.app_name) : string;
                activity.actionBar.setTitle(title);
                activity.actionBar.setSubtitle(activity.apiClient.getMemberExpiryText(activity));
        }
    }
}
