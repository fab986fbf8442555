/*
 * Handles a successful login response. It stores the returned tokens in the session's preferences,
 * reports user properties, posts a MainThreadTask to the fragment's activity and logs a login
 * analytics event that names the method used.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import app.account.ApiSuccessCallback;
import app.account.SessionManager;

import me.selreno.langenius.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginCallback implements ApiSuccessCallback {
   public final LoginActivity.LoginFragment fragment;
   public final SessionManager session;
   public final boolean usePassword;

   public LoginCallback(LoginActivity.LoginFragment fragment, SessionManager session, boolean usePassword) {
      this.fragment = fragment;
      this.session = session;
      this.usePassword = usePassword;
   }

   @Override
   public final void onSuccess(JSONObject object) {
      androidx.fragment.app.Fragment owner = this.fragment;
      SessionManager session = this.session;
      try {
         // If any of the four fields is missing, getString or getLong throws before apply. Nothing
         // is stored and reportUserProperties is skipped, but the UI task and the analytics event
         // below still run.
         session.prefs.edit().putString("uid", object.getString("uid"))
               .putString("refreshToken", object.getString("refreshToken"))
               .putString("accessToken", object.getString("accessToken")).putLong("jti", object.getLong("jti"))
               .apply();
         session.reportUserProperties();
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // getActivity() may return null once the fragment is detached, so the UI task is skipped then.
      Activity activity = owner.getActivity();
      if (activity != null) {
         activity.runOnUiThread(new tasks.MainThreadTask(owner, 11, activity));
      }
      Bundle bundle = new Bundle();
      // usePassword is set by LoginClickListener and is true when the password field was visible.
      bundle.putString("login_method", this.usePassword ? "password" : "email");
      session.analytics.logEvent("login", bundle);
   }
}
