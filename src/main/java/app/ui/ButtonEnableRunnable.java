/*
 * Turns its own mode into a ButtonStateRunnable mode and posts that through the settings screen's
 * postToUi. PasswordChangeClickListener passes mode 5 and PasswordResetClickListener mode 3, each
 * as the last callback given to fetchRequest.
 */
package app.ui;

import android.widget.Button;

import me.selreno.langenius.SettingsActivity;

public final class ButtonEnableRunnable implements Runnable {
    public final int mode;
    public final SettingsActivity.SettingsScreen owner;
    public final Button button;

    public ButtonEnableRunnable(SettingsActivity.SettingsScreen screen, Button button, int mode) {
        this.mode = mode;
        this.owner = screen;
        this.button = button;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        Button button = this.button;
        SettingsActivity.SettingsScreen screen = this.owner;
        // Every target mode here (5, 6, 3, 2, 1, 7, 4) is nonzero, and ButtonStateRunnable
        // disables only on 0, so each branch re-enables the button; e.g. mode 3 posts state 2.
        switch (mode) {
            case 0:
                screen.postToUi(new ButtonStateRunnable(button, 5));
                return;
            case 1:
                screen.postToUi(new ButtonStateRunnable(button, 6));
                return;
            case 2:
                screen.postToUi(new ButtonStateRunnable(button, 3));
                return;
            case 3:
                screen.postToUi(new ButtonStateRunnable(button, 2));
                return;
            case 4:
                screen.postToUi(new ButtonStateRunnable(button, 1));
                return;
            case 5:
                screen.postToUi(new ButtonStateRunnable(button, 7));
                return;
            default:
                screen.postToUi(new ButtonStateRunnable(button, 4));
        }
    }
}
