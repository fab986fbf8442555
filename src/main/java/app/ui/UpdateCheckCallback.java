/*
 * Receives the outcome of the latest-release request on the settings fragment. Errors, failures
 * while reading the reply, and the no-update case are shown by posting a MainThreadTask with code
 * 18 and a message to the UI thread. A reply with a non-empty version is handed whole to an
 * ActivityTask with code 5. Nothing is posted when the fragment has no activity.
 */
package app.ui;

import android.app.Activity;

import app.account.ApiErrorCallback;
import app.account.ApiSuccessCallback;
import tasks.ActivityTask;
import tasks.MainThreadTask;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

import org.json.JSONObject;

public final class UpdateCheckCallback implements ApiSuccessCallback, ApiErrorCallback {

    public final SettingsActivity.SettingsFragment owner;

    public UpdateCheckCallback(SettingsActivity.SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onError(String errorMessage) {
        androidx.fragment.app.Fragment owner = this.owner;
        MainThreadTask task = new MainThreadTask(owner, 18, errorMessage);
        Activity activity = owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(task);
        }

    }

    @Override
    public final void onSuccess(JSONObject object) {
        // An empty version means no newer release exists
        androidx.fragment.app.Fragment owner = this.owner;
        try {
            // getString throws JSONException when the version key is missing, and the catch below
            // turns that into a message built from the exception text.
            String v = object.getString("version");
            if (v.isEmpty()) {
                String text = owner.getString(R.string.no_update);
                MainThreadTask mainThreadTask = new MainThreadTask(owner, 18, text);
                Activity activity2 = owner.getActivity();
                if (activity2 != null) {
                    activity2.runOnUiThread(mainThreadTask);
                }
                return;
            } else {
                androidx.fragment.app.FragmentActivity activity3 = owner.getActivity();
                if (activity3 != null) {
                    ActivityTask dialogTask = new ActivityTask(owner, activity3, object, 5);
                    Activity activity4 = owner.getActivity();
                    if (activity4 != null) {
                        activity4.runOnUiThread(dialogTask);
                    }
                }
            }
        } catch (Exception ex) {
            // The catch takes any Exception, so a detached fragment failing inside owner.getString
            // also ends here instead of escaping the callback.
            String message = ex.getMessage();
            MainThreadTask mainThreadTask = new MainThreadTask(owner, 18, message);
            Activity activity2 = owner.getActivity();
            if (activity2 != null) {
                activity2.runOnUiThread(mainThreadTask);
            }
        }
    }
}
