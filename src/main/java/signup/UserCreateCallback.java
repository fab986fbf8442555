package signup;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.ApiSuccessCallback;
import app.account.SessionManager;
import me.selreno.langenius.LoginActivity;
import tasks.MainThreadTask;

/**
 * A created account: its token pair and record are stored, so the new user is logged in and the
 * main screen opens.
 */
public final class UserCreateCallback implements ApiSuccessCallback {
    public final LoginActivity.RegisterFragment owner;
    public final int mode;
    public final SessionManager session;

    public UserCreateCallback(LoginActivity.RegisterFragment owner, int mode, SessionManager session) {
        this.owner = owner;
        this.mode = mode;
        this.session = session;
    }

    @Override
    public final void onSuccess(JSONObject object) {
        try {
            session.prefs.edit().putString("refreshToken", object.getString("refreshToken"))
                    .putString("accessToken", object.getString("accessToken")).putLong("jti", object.getLong("jti"))
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        session.saveUser(object);
        Activity activity = owner.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MainThreadTask(owner, 11, activity));
        }
    }
}
