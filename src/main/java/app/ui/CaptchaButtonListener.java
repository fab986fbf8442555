/*
 * Handles taps on a get-verification-code button inside the settings dialogs: each tap disables
 * the button and posts the stored email address to the email verification endpoint through the
 * owner screen's session manager. The mode given at construction changes only the number handed to
 * the error callback and to the button-enable runnable; the request itself is the same in every
 * branch.
 */
package app.ui;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import me.selreno.langenius.SettingsActivity;

public final class CaptchaButtonListener implements View.OnClickListener {

    public final SettingsActivity.SettingsScreen owner;
    public final Button button;
    public final String email;
    public final int mode;

    public CaptchaButtonListener(SettingsActivity.SettingsScreen fragment, Button button, String email, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.button = button;
        this.email = email;
    }

    @Override
    public final void onClick(View v) {
        // Requests an email verification code; the button stays disabled until the request finishes
        switch (mode) {
            // Mode 0 passes 6 to both callbacks and mode 1 passes 0. Any other mode, such as the 2
            // used by the password dialog, falls to the default and passes 4.
            case 0:
                button.setEnabled(false);
                HashMap params = new HashMap();
                params.put("email", email);
                owner.sessionManager.post("/email-verification-codes", params, null, new ErrorMessageCallback(owner, 6), new ButtonEnableRunnable(owner, button, 6));
                return;
            case 1:
                button.setEnabled(false);
                HashMap hashMap = new HashMap();
                hashMap.put("email", email);
                owner.sessionManager.post("/email-verification-codes", hashMap, null, new ErrorMessageCallback(owner, 0), new ButtonEnableRunnable(owner, button, 0));
                return;
            default:
                button.setEnabled(false);
                HashMap hashMap1 = new HashMap();
                hashMap1.put("email", email);
                owner.sessionManager.post("/email-verification-codes", hashMap1, null, new ErrorMessageCallback(owner, 4), new ButtonEnableRunnable(owner, button, 4));
                return;
        }
    }
}
