/*
 * Switches a get-code button between a waiting look and a ready look on either the login fragment
 * or the register fragment. The visible flag swaps the progress bar with the button, and the busy
 * flag separately disables or enables the button, so the two flags give four possible states.
 */
package app.ui;

import android.view.View;

import me.selreno.langenius.LoginActivity;

public final class LoginUiUpdateRunner implements Runnable {

    public final androidx.fragment.app.Fragment owner;
    public final int mode;
    public final boolean visible;
    public final boolean busy;

    public LoginUiUpdateRunner(androidx.fragment.app.Fragment owner, boolean visible, boolean busy, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.visible = visible;
        this.busy = busy;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Mode 0 casts the owner to the login fragment and any other mode casts it to the
                // register fragment; passing the wrong fragment for the mode throws
                // ClassCastException.
                LoginActivity.LoginFragment loginFragment = (LoginActivity.LoginFragment) owner;
                if (visible) {
                    loginFragment.captchaProgressBar.setVisibility(View.VISIBLE);
                    loginFragment.getButton.setVisibility(View.GONE);
                } else {
                    loginFragment.captchaProgressBar.setVisibility(View.GONE);
                    loginFragment.getButton.setVisibility(View.VISIBLE);
                }
                // For example, visible false with busy true, as CountdownCallback uses when its
                // countdown starts, shows the button but leaves it disabled.
                if (busy) {
                    loginFragment.getButton.setEnabled(false);
                } else {
                    loginFragment.getButton.setEnabled(true);
                }
                break;
            default:
                LoginActivity.RegisterFragment registerFragment = (LoginActivity.RegisterFragment) owner;
                if (visible) {
                    registerFragment.captchaProgressBar.setVisibility(View.VISIBLE);
                    registerFragment.getCaptchaButton.setVisibility(View.GONE);
                } else {
                    registerFragment.captchaProgressBar.setVisibility(View.GONE);
                    registerFragment.getCaptchaButton.setVisibility(View.VISIBLE);
                }

                if (busy) {
                    registerFragment.getCaptchaButton.setEnabled(false);
                } else {
                    registerFragment.getCaptchaButton.setEnabled(true);
                }
                break;
        }
    }
}
