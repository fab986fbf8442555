/*
 * On every change of the system clipboard, reads the current clipboard text from the main activity
 * and stores it in syncManager.clipboardText.
 */
package app.ui;

import android.content.ClipboardManager;

import me.selreno.langenius.MainActivity;

public final class ClipboardChangeListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final MainActivity activity;

    public ClipboardChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrimaryClipChanged() {
        MainActivity mainActivity = this.activity;
        mainActivity.syncManager.clipboardText = mainActivity.getClipboardText();
    }
}
