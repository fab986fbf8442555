/*
 * Handles the two buttons of the registration screen. Mode 0 requests a verification code for the
 * entered email and hands the reply to CountdownCallback, which drives the code button's
 * countdown. Any other mode checks the five form fields and posts a new user to the server. Both
 * paths change the fragment's views only through the host activity's UI thread, and both use the
 * session manager singleton for the fragment's context.
 */
package app.ui;

import android.app.Activity;
import android.view.View;

import java.util.HashMap;

import app.account.SessionManager;
import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.R;
import tasks.UiTaskRunnable;
import signup.UserCreateCallback;

public final class LoginButtonListener implements View.OnClickListener {

    public final LoginActivity.RegisterFragment owner;
    public final int mode;

    public LoginButtonListener(LoginActivity.RegisterFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // Request a registration verification code
                String email = owner.emailField.getText().toString();
                // An empty email leaves the screen untouched and sends nothing.
                if (email.isEmpty()) {
                    return;
                }

                // Mode 1 selects the register fragment: the progress bar replaces the code button,
                // which stays enabled while hidden.
                LoginUiUpdateRunner uiUpdateRunner = new LoginUiUpdateRunner(owner, true, false, 1);
                Activity activity = owner.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(uiUpdateRunner);
                }

                HashMap params = new HashMap();
                params.put("email", email);
                SessionManager sessionManager = SessionManager.getInstance(owner.getContext());
                // CountdownCallback serves as both the success and the error handler. Its onError
                // and onSuccess both ignore the mode, so passing 1 and 2 leads to the same
                // handling.
                sessionManager.post("/register-verification-codes", params, new CountdownCallback(owner, 1), new CountdownCallback(owner, 2), new FragmentUiRunnable(owner, 1));
                return;
            default:
                // Register a new user
                String emailField = owner.emailField.getText().toString();
                String captchaField = owner.captchaField.getText().toString();
                String usernameField = owner.usernameField.getText().toString();
                String passwordField = owner.passwordField.getText().toString();
                String repeatPasswordField = owner.repeatField.getText().toString();
                // All five fields must be non-empty; otherwise the tap is silently ignored.
                if (!emailField.isEmpty() && !captchaField.isEmpty() && !usernameField.isEmpty() && !passwordField.isEmpty() && !repeatPasswordField.isEmpty()) {
                    // compareTo returns 0 only for identical strings. Any difference, including
                    // letter case, counts as a mismatch and stops the flow before a request is
                    // sent.
                    int compareResult = passwordField.compareTo(repeatPasswordField);
                    if (compareResult != 0) {
                        CharSequence alertText = owner.getString(R.string.two_password_mismatch);
                        MessageRunnable displayAlert = new MessageRunnable(owner, alertText.toString(), 0);
                        Activity activity2 = owner.getActivity();
                        if (activity2 != null) {
                            activity2.runOnUiThread(displayAlert);
                        }

                        return;
                    }

                    UiTaskRunnable uiUpdateCallback = new UiTaskRunnable(3, owner, true);
                    Activity activity3 = owner.getActivity();
                    if (activity3 != null) {
                        activity3.runOnUiThread(uiUpdateCallback);
                    }

                    // The repeated password is used only for the check above and is not sent.
                    HashMap userData = new HashMap();
                    userData.put("email", emailField);
                    userData.put("verificationCode", captchaField);
                    userData.put("username", usernameField);
                    userData.put("password", passwordField);
                    SessionManager accountManager = SessionManager.getInstance(owner.getContext());
                    accountManager.post("/users", userData, new UserCreateCallback(owner, 4, accountManager), new CountdownCallback(owner, 0), new FragmentUiRunnable(owner, 0));
                }
                return;
        }
    }
}
