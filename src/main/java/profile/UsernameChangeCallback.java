package profile;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.account.ApiSuccessCallback;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * A changed username: the reply's record is stored, the page shows the new name and the dialog
 * closes.
 */
public final class UsernameChangeCallback implements ApiSuccessCallback {
    public final SettingsActivity.SettingsScreen owner;
    public final String username;
    public final AlertDialog dialog;
    public final int mode;

    public UsernameChangeCallback(SettingsActivity.SettingsScreen owner, String username, AlertDialog dialog, int mode) {
        this.owner = owner;
        this.username = username;
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        owner.sessionManager.saveUser(object);
        owner.postToUi(() -> {
            owner.usernameView.setText(username);
            dialog.dismiss();
            owner.showError(owner.getString(R.string.done));
        });
    }
}
