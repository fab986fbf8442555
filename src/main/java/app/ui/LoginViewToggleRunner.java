/*
 * Toggles views of the login fragment and must run on the UI thread. Mode 0 swaps the login button
 * with its progress bar. Any other mode switches the whole form between account-and-password
 * sign-in and email-and-code sign-in.
 */
package app.ui;

import android.view.View;

import me.selreno.langenius.LoginActivity;

public final class LoginViewToggleRunner implements Runnable {

    public final LoginActivity.LoginFragment owner;
    public final int mode;
    public final boolean visible;

    public LoginViewToggleRunner(LoginActivity.LoginFragment owner, boolean visible, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Visible true removes the login button from the layout (GONE also frees its
                // space) and shows the progress bar in its place; false reverses both.
                if (visible) {
                    owner.loginButton.setVisibility(View.GONE);
                    owner.progressBar.setVisibility(View.VISIBLE);
                } else {
                    owner.loginButton.setVisibility(View.VISIBLE);
                    owner.progressBar.setVisibility(View.GONE);
                }
                break;
            // Visible true shows the email field, the code row and the link back to password
            // sign-in; false shows the account and password fields with the email link. Each
            // branch sets all six views, so parts of the two forms never stay visible together.
            default:
                // Switches between the password form and the email/captcha form
                if (visible) {
                    owner.passwordLoginLink.setVisibility(View.VISIBLE);
                    owner.emailLoginLink.setVisibility(View.GONE);
                    owner.accountField.setVisibility(View.GONE);
                    owner.passwordField.setVisibility(View.GONE);
                    owner.emailField.setVisibility(View.VISIBLE);
                    owner.captchaRow.setVisibility(View.VISIBLE);
                } else {
                    owner.passwordLoginLink.setVisibility(View.GONE);
                    owner.emailLoginLink.setVisibility(View.VISIBLE);
                    owner.accountField.setVisibility(View.VISIBLE);
                    owner.passwordField.setVisibility(View.VISIBLE);
                    owner.emailField.setVisibility(View.GONE);
                    owner.captchaRow.setVisibility(View.GONE);
                }
                break;
        }
    }
}
