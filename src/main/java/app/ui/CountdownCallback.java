/*
 * Serves as both the success and the error callback for the registration verification-code
 * request. An error is shown through a message runnable posted to the host activity's UI thread. A
 * success switches the code button into its waiting state and then counts down from 120 seconds,
 * posting each remaining value as text. Each UI change is skipped when the fragment has no
 * activity at that moment.
 */
package app.ui;

import android.app.Activity;

import app.account.ApiErrorCallback;
import app.account.ApiSuccessCallback;
import me.selreno.langenius.LoginActivity;

import org.json.JSONObject;

public final class CountdownCallback implements ApiErrorCallback, ApiSuccessCallback {

    public final LoginActivity.RegisterFragment owner;
    public final int mode;

    public CountdownCallback(LoginActivity.RegisterFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onError(String errorMessage) {
        // Both branches are identical, so the mode has no effect on error handling.
        switch (mode) {
            case 0:
                MessageRunnable messageRunnable = new MessageRunnable(owner, errorMessage, 0);
                Activity activity = owner.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(messageRunnable);
                }

                return;
            default:
                MessageRunnable disableCaptcha = new MessageRunnable(owner, errorMessage, 0);
                Activity autoCompleteBtn = owner.getActivity();
                if (autoCompleteBtn != null) {
                    autoCompleteBtn.runOnUiThread(disableCaptcha);
                }

                return;
        }
    }

    @Override
    final public void onSuccess(JSONObject object) {
        // Shows a 120-second countdown, one update per second
        LoginActivity.RegisterFragment owner = this.owner;
        int eventIt = 0;
        int seconds = 120;
        // Mode 1 targets the register fragment: the progress bar is hidden and the code button is
        // shown again, but disabled for the countdown.
        LoginUiUpdateRunner loginUiUpdateRunner = new LoginUiUpdateRunner(owner, false, true, 1);
        Activity activitx = owner.getActivity();
        if (activitx != null) {
            activitx.runOnUiThread(loginUiUpdateRunner);
        }

        // The loop runs on the calling thread and blocks it for about two minutes. The posted
        // texts go from 120s down to 1s, and 0s is never posted.
        for (; eventIt < seconds; eventIt++) {
            int countdownValue = seconds - eventIt;
            StringBuilder builder = new StringBuilder();
            String msg = builder.append(countdownValue).append("s")
                    .toString();
            MessageRunnable countdownRunnable = new MessageRunnable(owner, msg, 1);
            Activity activity1 = owner.getActivity();
            if (activity1 != null) {
                activity1.runOnUiThread(countdownRunnable);
            }

            try {
                Thread.sleep(1000L);
            } catch (Exception error) {
                // An interrupted sleep is only printed, so the countdown keeps going.
                error.printStackTrace();
            }
        }
    }
}
