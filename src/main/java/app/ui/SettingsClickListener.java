/*
 * Handles two taps on the settings fragment. Mode 0 marks the screen busy, builds a query from
 * fixed app details plus the device's time zone and language, and asks the server for the latest
 * release. UpdateCheckCallback handles both the reply and the error. Any other mode posts a
 * MainThreadTask for the host activity with a fixed address.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import app.account.SessionManager;
import tasks.MainThreadTask;
import me.selreno.langenius.SettingsActivity;
import strings.StringUtils;
import tasks.UiTaskRunnable;

public final class SettingsClickListener implements View.OnClickListener {

    public final SettingsActivity.SettingsFragment owner;
    public final int mode;

    public SettingsClickListener(SettingsActivity.SettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                // Check for a newer release
                String query;
                UiTaskRunnable stateRunnable = new UiTaskRunnable(5, owner, true);
                androidx.fragment.app.FragmentActivity activity = owner.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(stateRunnable);
                }

                HashMap params = new HashMap();
                params.put("version", "10.1.0");
                params.put("deviceType", "android");

                params.put("region", SessionManager.getTimeZoneId());
                params.put("language", Locale.getDefault().getLanguage());

                // If encoding the query fails, the method returns without a request, even though
                // the busy-state runnable has already been posted.
                try {
                    query = StringUtils.buildQuery(params);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                    return;
                }

                String uri = "/releases/latest?" + query;
                // Because the same callback class is used as the success and the error handler,
                // both outcomes end in its own message or dialog.
                owner.sessionManager.get(uri, new UpdateCheckCallback(owner), new UpdateCheckCallback(owner), new clicks.ActionClickListener(12, owner));
                break;

            default:
                androidx.fragment.app.FragmentActivity activ = owner.getActivity();
                // The task is built only when the fragment is attached, and the activity is looked
                // up again before posting.
                if (activ != null) {
                    MainThreadTask mainThreadTask = new MainThreadTask("http://website.example", 17, activ);
                    Activity activity3 = owner.getActivity();
                    if (activity3 != null) {
                        activity3.runOnUiThread(mainThreadTask);
                    }
                }
                break;
        }
    }
}
