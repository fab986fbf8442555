/*
 * Restores login fragment views through the fragment's runOnUiThreadSafe. Mode 0 brings back the
 * login button and hides its progress bar, and any other mode hides the code progress bar and
 * shows an enabled get-code button.
 */
package app.ui;

import me.selreno.langenius.LoginActivity;

public final class LoginStepRunner implements Runnable {

    public final LoginActivity.LoginFragment owner;
    public final int mode;

    public LoginStepRunner(LoginActivity.LoginFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                owner.runOnUiThreadSafe(new LoginViewToggleRunner(owner, false, 0));
                break;
            }
            default: {
                owner.runOnUiThreadSafe(new LoginUiUpdateRunner(owner, false, false, 0));
                break;
            }
        }
    }
}
