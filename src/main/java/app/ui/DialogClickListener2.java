/*
 * Dialog button listener whose two Object fields are cast to different types according to mode, so
 * a caller must pair each mode with matching arguments or the click throws ClassCastException.
 * Mode 0 copies an EditText's text through MainActivity. Mode 1 runs MainThreadTask 17 for a
 * settings fragment. Mode 2 validates and saves a server port, then restarts the FileShareServer.
 * Any other mode logs a declined pro-upgrade prompt.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.account.SessionManager;
import app.account.FileShareServer;
import tasks.MainThreadTask;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public DialogClickListener2(Object first, int mode, Object second) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override  // android.content.DialogInterface$OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        Object second = this.second;
        Object first = this.first;
        switch (mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) first;
                EditText editText = (EditText) second;
                mainActivity.copyToClipboard(editText.getText().toString());
                dialog.dismiss();
                return;
            case 1:
                SettingsActivity.SettingsFragment preferencesFragment = (SettingsActivity.SettingsFragment) first;
                String s = (String) second;
                FragmentActivity fragmentActivity = preferencesFragment.getActivity();
                // If the fragment is detached, getActivity returns null and the task is skipped,
                // but the dialog is still dismissed.
                if (fragmentActivity != null) {
                    MainThreadTask task = new MainThreadTask(s, 17, fragmentActivity);
                    Activity hostActivity = preferencesFragment.getActivity();
                    if (hostActivity != null) {
                        hostActivity.runOnUiThread(task);
                    }
                }
                dialog.dismiss();
                return;
            case 2:
                // This is app.ui's own SettingsFragment, a different type from the
                // SettingsActivity.SettingsFragment cast in mode 1.
                SettingsFragment settingsFragment = (SettingsFragment) first;
                EditText portField = (EditText) second;
                // Any rejection breaks out of this block to the toast below, which skips the save,
                // the restart and dismiss. The accepted range is 1000 to 65534 inclusive: "8080"
                // passes, "80" and "65535" fail, and "abc" fails when parseInt throws.
                portCheck: {
                    int port;
                    try {
                        port = Integer.parseInt(portField.getText().toString());
                        if (port < 1000 || port > 65534) {
                            break portCheck;
                        }
                    }
                    catch(Exception ignored) {
                        break portCheck;
                    }
                    // The new port is stored and displayed before the server is stopped and
                    // started again with start2.
                    settingsFragment.prefs.prefs.edit().putInt("port", port).apply();
                    settingsFragment.portText.setText(port + "");
                    FileShareServer server = settingsFragment.server;
                    server.stop();
                    server.start2();
                    dialog.dismiss();
                    return;
                }
                String string = settingsFragment.getString(R.string.invalid_input);
                Toast.makeText(settingsFragment.requireContext(), string, Toast.LENGTH_SHORT).show();
                return;
            default:
                SessionManager userSessionManager = (SessionManager) first;
                String cause = (String) second;
                // The cause comes from the second constructor argument, and click_yes is logged as
                // the string "false", not a boolean.
                Bundle params = new Bundle();
                params.putString("cause", cause);
                params.putString("click_yes", "false");
                userSessionManager.analytics.logEvent("show_pro_upgrade_dialog", params);
                dialog.dismiss();
        }
    }
}
