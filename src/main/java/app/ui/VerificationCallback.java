/*
 * Handles responses in the login flow. Errors post MessageDisplayRunner mode 0 with the message. A
 * success updates the login views and then runs a countdown on the calling thread.
 */
package app.ui;

import app.account.ApiErrorCallback;
import app.account.ApiSuccessCallback;

import me.selreno.langenius.LoginActivity;

import org.json.JSONObject;

public final class VerificationCallback implements ApiErrorCallback, ApiSuccessCallback {
   public final int action;
   public final LoginActivity.LoginFragment fragment;

   public VerificationCallback(LoginActivity.LoginFragment fragment, int action) {
      this.action = action;
      this.fragment = fragment;
   }

   @Override
   public final void onError(String message) {
      int action = this.action;
      LoginActivity.LoginFragment fragment = this.fragment;
      switch (action) {
         case 0:
            fragment.runOnUiThreadSafe(new MessageDisplayRunner(fragment, message, 0));
            return;
         default:
            fragment.runOnUiThreadSafe(new MessageDisplayRunner(fragment, message, 0));
            return;
      }
   }

   @Override
   public final void onSuccess(JSONObject object) {
      LoginActivity.LoginFragment fragment = this.fragment;
      fragment.runOnUiThreadSafe(new LoginUiUpdateRunner(fragment, false, true, 0));
      // Count down 120 seconds before another code can be requested
      for (int i = 0; i < 120; i++) {
         String text = 120 - i + "s";
         fragment.runOnUiThreadSafe(new MessageDisplayRunner(fragment, text, 1));
         try {
            Thread.sleep(1000L);
         } catch (InterruptedException e) {
            // An interrupt ends the countdown by throwing a RuntimeException.
            throw new RuntimeException(e);
         }
      }
   }
}
