/*
 * Passes an API error message to the settings screen's showError. The mode is stored, but every
 * value takes the same branch, so the modes 3 and 5 used by the callers behave alike.
 */
package app.ui;

import app.account.ApiErrorCallback;
import me.selreno.langenius.SettingsActivity;

public final class ErrorMessageCallback implements ApiErrorCallback {
    public final int mode;
    public final SettingsActivity.SettingsScreen owner;

    public ErrorMessageCallback(SettingsActivity.SettingsScreen screen, int mode) {
        this.mode = mode;
        this.owner = screen;
    }

    @Override  // app.account.ApiErrorCallback
    public final void onError(String message) {
        switch (this.mode) {
            default:
                this.owner.showError(message);
                return;
        }
    }
}
