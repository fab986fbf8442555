/*
 * Saves the reply as the user's record before any view change is handed to postToUi, and the
 * address shown afterwards is the one given to the constructor, not a value read from the reply.
 */
package app.handlers;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.account.ApiSuccessCallback;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * A changed email: the reply's record is stored, the dialog and the page show the new address and
 * the dialog closes.
 */
public final class EmailUpdateHandler implements ApiSuccessCallback {
    public final SettingsActivity.SettingsScreen owner;
    public final TextView statusView;
    public final AlertDialog dialog;
    public final String email;

    public EmailUpdateHandler(SettingsActivity.SettingsScreen owner, TextView statusView, AlertDialog dialog, String email) {
        this.owner = owner;
        this.statusView = statusView;
        this.dialog = dialog;
        this.email = email;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        // This runs on whatever thread called onSuccess; only the view work below goes through
        // postToUi.
        owner.sessionManager.saveUser(object);
        owner.postToUi(() -> {
            // Both views show the field email, so they display the address that was sent.
            statusView.setText(email);
            owner.emailView.setText(email);
            dialog.dismiss();
            owner.showError(owner.getString(R.string.done));
        });
    }
}
