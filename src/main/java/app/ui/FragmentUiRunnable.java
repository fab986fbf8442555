/*
 * Forwards a UI update for the registration fragment to its host activity's UI thread. Mode 0
 * posts UiTaskRunnable with code 3 and false; other modes post LoginUiUpdateRunner variant 1 with
 * both flags false.
 */
package app.ui;

import android.app.Activity;

import tasks.UiTaskRunnable;
import me.selreno.langenius.LoginActivity;

public final class FragmentUiRunnable implements Runnable {
    public final int mode;
    public final LoginActivity.RegisterFragment owner;

    public FragmentUiRunnable(LoginActivity.RegisterFragment fragment, int mode) {
        this.mode = mode;
        this.owner = fragment;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        LoginActivity.RegisterFragment fragment = this.owner;
        switch (mode) {
            case 0:
                // getActivity is null once the fragment is detached, and both branches then drop
                // the update instead of throwing.
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new UiTaskRunnable(3, fragment, false));
                    return;
                }
                return;
            default:
                Activity hostActivity = fragment.getActivity();
                if (hostActivity != null) {
                    hostActivity.runOnUiThread(new LoginUiUpdateRunner(fragment, false, false, 1));
                    return;
                }
                return;
        }
    }
}
