/*
 * Handles the account actions on the settings screen, chosen by the mode. Mode 0 opens the login
 * screen, 1 opens the purchase screen, 2 logs out, and 3, 4 and the default open dialogs for
 * changing the email, the username and the password. The three dialogs follow one pattern: inflate
 * a layout, prefill it from the session preferences, attach a verification-code button listener,
 * show the dialog, then attach the confirm and close listeners that need the shown dialog. When
 * the fragment has no activity, modes 0 and 1 do nothing and mode 2 only clears the session.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

import app.account.SessionManager;
import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

public final class SettingsDialogClickListener implements View.OnClickListener {

    public final SettingsActivity.SettingsScreen owner;
    public final int mode;

    public SettingsDialogClickListener(SettingsActivity.SettingsScreen owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                Activity activity = owner.getActivity();

                if (activity != null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Finishing the host after starting the login screen removes settings from the
                    // back stack, so pressing back does not return here.
                    owner.startActivity(intent);
                    activity.finish();
                    return;
                }
                return;
            case 1:
                Context context = owner.getActivity();
                if (context != null) {
                    Intent purchaseIntent = new Intent(context, PurchaseActivity.class);
                    // Unlike mode 0, the host is not finished, so pressing back returns to
                    // settings.
                    context.startActivity(purchaseIntent);
                    return;
                }
                return;
            case 2:
                // Log out and return to the login screen
                owner.sessionManager.clearSession();
                Activity hostActivity = owner.getActivity();
                // The session was already cleared above, so the user is logged out even if the
                // fragment has been detached by now.
                if (hostActivity != null) {
                    Intent activityIntent = new Intent(hostActivity, LoginActivity.class);
                    owner.startActivity(activityIntent);
                    hostActivity.finish();
                }
                return;
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext());
                // Setting cancelable to false keeps back presses and outside taps from closing the
                // dialog, which leaves the close icon wired below as the way out.
                builder.params.cancelable = false;
                builder.setTitle(R.string.change_email);
                LayoutInflater inflater = owner.getLayoutInflater();
                View emailDialogView = inflater.inflate(R.layout.edit_email_dialog, null, false);
                TextView email = emailDialogView.findViewById(R.id.email);
                EditText oldCode = emailDialogView.findViewById(R.id.verification_code_old);
                EditText newCode = emailDialogView.findViewById(R.id.verification_code_new);
                EditText newEmail = emailDialogView.findViewById(R.id.new_email);
                Button getCaptchaOldBtn = emailDialogView.findViewById(R.id.get_captcha_button_old);
                Button getCaptchaNewBtn = emailDialogView.findViewById(R.id.get_captcha_button_new);
                Button confirmBtn = emailDialogView.findViewById(R.id.confirm_button);
                ImageView closeIcon = emailDialogView.findViewById(R.id.close_button);
                SessionManager emailSession = owner.sessionManager;
                // The stored email, or an empty string if none is saved, is displayed and also
                // used for the code sent to the old address.
                String oldEmail = emailSession.prefs.getString("email", "");
                email.setText(oldEmail);
                // The old-address button gets the stored email as a fixed string, while the
                // new-address button is given the newEmail field itself rather than a value.
                getCaptchaOldBtn.setOnClickListener(new CaptchaButtonListener(owner, getCaptchaOldBtn, oldEmail, 1));
                getCaptchaNewBtn.setOnClickListener(new MultiActionClickListener(owner, newEmail, getCaptchaNewBtn, 2));
                builder.setView(emailDialogView);
                // show() returns the dialog instance, so the confirm and close listeners can be
                // attached only after this call; the code buttons need no dialog and are wired
                // before it.
                AlertDialog dialog = builder.show();
                confirmBtn.setOnClickListener(new PasswordResetClickListener(owner, oldCode, newEmail, newCode, confirmBtn, email, dialog));
                closeIcon.setOnClickListener(new DialogDismissListener(dialog, 1));
                return;
            case 4:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner.requireContext());
                dialogBuilder.params.cancelable = false;
                dialogBuilder.setTitle(R.string.change_username);
                LayoutInflater inflater2 = owner.getLayoutInflater();

                View dialog2 = inflater2.inflate(R.layout.edit_username_dialog, null, false);
                EditText usernameField = dialog2.findViewById(R.id.username);
                EditText captchaCode = dialog2.findViewById(R.id.captcha);
                Button getCaptchaBtn = dialog2.findViewById(R.id.get_captcha_button);
                Button confirmBtn2 = dialog2.findViewById(R.id.confirm_button);
                ImageView closeIcon2 = dialog2.findViewById(R.id.close_button);
                SessionManager localSessionManager = owner.sessionManager;
                // The code is requested for the stored email, while the username field is
                // prefilled with the stored username for editing.
                String currentUser = localSessionManager.prefs.getString("email", "");
                usernameField.setText(owner.sessionManager.prefs.getString("username", ""));
                // Mode 0 makes CaptchaButtonListener pass 6 to its error callback and to its
                // enable runnable.
                getCaptchaBtn.setOnClickListener(new CaptchaButtonListener(owner, getCaptchaBtn, currentUser, 0));
                dialogBuilder.setView(dialog2);
                AlertDialog finalDialog = dialogBuilder.show();
                confirmBtn2.setOnClickListener(new ChangeUsernameConfirmListener(owner, usernameField, captchaCode, confirmBtn2, finalDialog));
                closeIcon2.setOnClickListener(new DialogDismissListener(finalDialog, 0));
                return;
            default:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(owner.requireContext());
                AlertController.AlertParams params = builder2.params;
                params.cancelable = false;
                builder2.setTitle(R.string.change_password);
                LayoutInflater inflater3 = owner.getLayoutInflater();

                View dialogView = inflater3.inflate(R.layout.edit_password_dialog, null, false);
                EditText captchaField = dialogView.findViewById(R.id.captcha);
                Button captchaBtn = dialogView.findViewById(R.id.get_captcha_button);
                EditText newPasswordField = dialogView.findViewById(R.id.password_new);
                EditText repeatField = dialogView.findViewById(R.id.repeat);
                Button confirmBtn3 = dialogView.findViewById(R.id.confirm_button);
                ImageView closeIcon3 = dialogView.findViewById(R.id.close_button);
                SessionManager sessionMgr = owner.sessionManager;
                String userEmail = sessionMgr.prefs.getString("email", "");
                // Mode 2 has no case of its own in CaptchaButtonListener and falls to its default,
                // which passes 4.
                captchaBtn.setOnClickListener(new CaptchaButtonListener(owner, captchaBtn, userEmail, 2));
                builder2.setView(dialogView);
                AlertDialog pwdDialog = builder2.show();
                // No field in the password dialog is prefilled. Its confirm listener gets the code
                // field, both password fields, the dialog and its own button.
                confirmBtn3.setOnClickListener(new PasswordChangeClickListener(owner, captchaField, newPasswordField, repeatField, pwdDialog, confirmBtn3));
                closeIcon3.setOnClickListener(new DialogDismissListener(pwdDialog, 2));
                return;
        }
    }
}
