/*
 * Sets a button's enabled state when run: mode 0 disables it and any other mode enables it;
 * ButtonEnableRunnable only ever passes nonzero modes.
 */
package app.ui;

import android.widget.Button;


public final class ButtonStateRunnable implements Runnable {
    public final int mode;
    public final Button button;

    public ButtonStateRunnable(Button button, int mode) {
        this.mode = mode;
        this.button = button;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.button.setEnabled(false);
                return;
            default:
                this.button.setEnabled(true);
        }
    }
}
