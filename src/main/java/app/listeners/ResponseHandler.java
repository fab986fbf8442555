/*
 * Success handler for the password-change request; the reply body is neither stored nor read,
 * because success alone is what changes the page.
 */
package app.listeners;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.account.ApiSuccessCallback;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * A changed password: the dialog closes and the page says it worked.
 */
public final class ResponseHandler implements ApiSuccessCallback {
    public final SettingsActivity.SettingsScreen owner;
    public final int mode;
    public final AlertDialog dialog;

    public ResponseHandler(SettingsActivity.SettingsScreen owner, int mode, AlertDialog dialog) {
        this.owner = owner;
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        // The dismiss and the done message go through postToUi in the same task, with the dismiss
        // first.
        owner.postToUi(() -> {
            dialog.dismiss();
            owner.showError(owner.getString(R.string.done));
        });
    }
}
