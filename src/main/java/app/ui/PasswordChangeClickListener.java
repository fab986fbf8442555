/*
 * Submits a password change from a dialog's verification-code, password and confirmation fields as
 * a PATCH to /users/<uid>. The reply goes to ResponseHandler mode 6 along with the dialog, errors
 * reach the screen's showError through ErrorMessageCallback, and ButtonEnableRunnable mode 5
 * re-enables the submit button.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.listeners.ResponseHandler;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

public final class PasswordChangeClickListener implements View.OnClickListener {
    public final SettingsActivity.SettingsScreen owner;
    public final EditText verificationCodeField;
    public final EditText passwordField;
    public final EditText confirmField;
    public final AlertDialog callback;
    public final Button submitButton;

    public PasswordChangeClickListener(SettingsActivity.SettingsScreen screen, EditText verificationCodeField, EditText passwordField, EditText confirmField, AlertDialog callback, Button submitButton) {
        this.owner = screen;
        this.verificationCodeField = verificationCodeField;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.callback = callback;
        this.submitButton = submitButton;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        SettingsActivity.SettingsScreen screen = this.owner;
        String verificationCode = this.verificationCodeField.getText().toString();
        String password = this.passwordField.getText().toString();
        String confirmPassword = this.confirmField.getText().toString();
        // If any field is empty, the click does nothing and shows no message.
        if (!verificationCode.isEmpty() && !password.isEmpty() && !confirmPassword.isEmpty()) {
            // The comparison is exact and case-sensitive, so "abc " and "abc" count as a mismatch.
            // The error is shown before the button is disabled or anything is sent.
            if (!password.equals(confirmPassword)) {
                screen.showError(screen.getString(R.string.two_password_mismatch));
                return;
            }
            // These two keys form the request body; the confirmation is checked locally and is not
            // sent.
            HashMap hashMap = new HashMap();
            hashMap.put("password", password);
            hashMap.put("verificationCode", verificationCode);
            // The button is disabled while the request is pending, as for the email change, so
            // more taps send nothing.
            this.submitButton.setEnabled(false);
            screen.sessionManager.fetchRequest("PATCH", "/users/" + screen.sessionManager.getUid(), hashMap, new ResponseHandler(screen, 6, this.callback), new ErrorMessageCallback(screen, 5), new ButtonEnableRunnable(screen, this.submitButton, 5));
        }
    }
}
