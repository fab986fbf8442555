/*
 * Submits an email change: the verification code, new email and email code go as a PATCH to
 * /users/<uid>. The reply goes to EmailUpdateHandler with the status view, dialog and new email,
 * errors reach showError through ErrorMessageCallback, and ButtonEnableRunnable mode 3 re-enables
 * the submit button.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import app.handlers.EmailUpdateHandler;
import me.selreno.langenius.SettingsActivity;

public final class PasswordResetClickListener implements View.OnClickListener {
    public final SettingsActivity.SettingsScreen owner;
    public final EditText verificationCodeField;
    public final EditText emailField;
    public final EditText emailCodeField;
    public final Button submitButton;
    public final TextView statusView;
    public final AlertDialog callback;

    public PasswordResetClickListener(SettingsActivity.SettingsScreen screen, EditText verificationCodeField, EditText emailField, EditText emailCodeField, Button submitButton, TextView statusView, AlertDialog callback) {
        this.owner = screen;
        this.verificationCodeField = verificationCodeField;
        this.emailField = emailField;
        this.emailCodeField = emailCodeField;
        this.submitButton = submitButton;
        this.statusView = statusView;
        this.callback = callback;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        SettingsActivity.SettingsScreen screen = this.owner;
        String verificationCode = this.verificationCodeField.getText().toString();
        String email = this.emailField.getText().toString();
        String emailCode = this.emailCodeField.getText().toString();
        // All three fields must be non-empty or the click does nothing. The email is sent as
        // typed, with no format check.
        if (!verificationCode.isEmpty() && !emailCode.isEmpty() && !email.isEmpty()) {
            Button button = this.submitButton;
            // The button is disabled before the request; the ButtonEnableRunnable given to
            // fetchRequest maps mode 3 to state 2, which enables it again.
            button.setEnabled(false);
            HashMap hashMap = new HashMap();
            hashMap.put("verificationCode", verificationCode);
            hashMap.put("email", email);
            hashMap.put("emailCode", emailCode);
            screen.sessionManager.fetchRequest("PATCH", "/users/" + screen.sessionManager.getUid(), hashMap, new EmailUpdateHandler(screen, this.statusView, this.callback, email), new ErrorMessageCallback(screen, 3), new ButtonEnableRunnable(screen, button, 3));
        }
    }
}
