/*
 * Handles the login screen's buttons by action: 0 and 1 run LoginViewToggleRunner with true or
 * false, 2 sends a login request to /tokens, and any other number requests an e-mail verification
 * code. Both requests go through the shared SessionManager; errors go to VerificationCallback, and
 * a successful login goes to LoginCallback.
 */
package app.ui;

import android.view.View;

import app.account.SessionManager;

import java.util.HashMap;
import java.util.Locale;

import me.selreno.langenius.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
   public final int action;
   public final LoginActivity.LoginFragment fragment;

   public LoginClickListener(LoginActivity.LoginFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      LoginActivity.LoginFragment fragment = this.fragment;
      switch (action) {
         case 0:
            fragment.runOnUiThreadSafe(new LoginViewToggleRunner(fragment, true, 1));
            return;
         case 1:
            fragment.runOnUiThreadSafe(new LoginViewToggleRunner(fragment, false, 1));
            return;
         case 2: {
            SessionManager session = SessionManager.getInstance(fragment.getContext());
            boolean usePassword;
            // A password login is chosen whenever the password field is visible; otherwise the
            // e-mail and verification code fields are used.
            if (fragment.passwordField.getVisibility() == View.VISIBLE) {
               usePassword = true;
            } else {
               usePassword = false;
            }
            HashMap map = new HashMap<>();
            String secret;
            String secretKey;
            // With a password, the body holds the account field and "password". Without it, the
            // e-mail is sent as "account" and the captcha field's text as "verificationCode".
            if (usePassword) {
               map.put("account", fragment.accountField.getText().toString());
               secret = fragment.passwordField.getText().toString();
               secretKey = "password";
            } else {
               map.put("account", fragment.emailField.getText().toString());
               secret = fragment.captchaField.getText().toString();
               secretKey = "verificationCode";
            }
            map.put(secretKey, secret);
            map.put("deviceId", session.getDeviceId());
            map.put("deviceType", "android");
            map.put("region", SessionManager.getTimeZoneId());
            map.put("language", Locale.getDefault().getLanguage());
            fragment.runOnUiThreadSafe(new LoginViewToggleRunner(fragment, true, 0));
            session.post("/tokens", map, new LoginCallback(fragment, session, usePassword), new VerificationCallback(fragment, 0), new LoginStepRunner(fragment, 0));
            return;
         }
         default: {
            // Request an e-mail verification code
            String email = fragment.emailField.getText().toString();
            // An empty e-mail sends nothing and changes no views.
            if (!email.isEmpty()) {
               fragment.runOnUiThreadSafe(new LoginUiUpdateRunner(fragment, true, false, 0));
               HashMap map = new HashMap<>();
               map.put("email", email);
               // Success goes to VerificationCallback 1, whose onSuccess starts the 120-second
               // countdown; errors go to VerificationCallback 2.
               SessionManager.getInstance(fragment.getContext()).post("/email-verification-codes", map, new VerificationCallback(fragment, 1), new VerificationCallback(fragment, 2), new LoginStepRunner(fragment, 1));
            }
            return;
         }
      }
   }
}
