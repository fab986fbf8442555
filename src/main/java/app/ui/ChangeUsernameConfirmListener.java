/*
 * Confirms a username change from the settings dialog. It reads the new name and the verification
 * code, and when both are filled in it disables the confirm button, sends a PATCH to the current
 * user's resource and closes the dialog. The success callback receives the dialog and the new
 * name, and the runnable receives the button, so the reply is handled after the dialog has already
 * been dismissed.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.account.SessionManager;
import me.selreno.langenius.SettingsActivity;
import profile.UsernameChangeCallback;

public final class ChangeUsernameConfirmListener implements View.OnClickListener {
    public final SettingsActivity.SettingsScreen owner;
    public final EditText usernameField;
    public final EditText codeField;
    public final Button button;
    public final AlertDialog dialog;

    public ChangeUsernameConfirmListener(SettingsActivity.SettingsScreen owner,
                                         EditText usernameField, EditText codeField, Button button, AlertDialog dialog) {
        this.owner = owner;
        this.usernameField = usernameField;
        this.codeField = codeField;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View btnDialog) {
        SettingsActivity.SettingsScreen owner = this.owner;
        String username = usernameField.getText().toString();
        String captchaCode = codeField.getText().toString();
        // If either field is empty the tap does nothing: no request is sent, no message is shown
        // and the dialog stays open.
        if (!username.isEmpty() && !captchaCode.isEmpty()) {
            Button button = this.button;
            button.setEnabled(false);

            HashMap params = new HashMap();
            params.put("username", username);
            params.put("verificationCode", captchaCode);
            SessionManager localSessionManager = owner.sessionManager;
            String method = "PATCH";
            // The user id from the session manager is appended as text, so an id of 42 gives the
            // endpoint /users/42.
            String endpoint = "/users/".concat(String.valueOf(localSessionManager.getUid()));
            owner.sessionManager.fetchRequest(method, endpoint, params, new UsernameChangeCallback(owner, username, this.dialog, 6), new ErrorMessageCallback(owner, 2), new ButtonEnableRunnable(owner, button, 2));
            this.dialog.dismiss();
        }
    }
}
