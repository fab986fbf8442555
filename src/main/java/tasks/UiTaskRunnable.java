package tasks;

import android.view.View;

import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;
import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.SettingsActivity;

/**
 * Shows or hides a screen's busy state; mode names the owner: 1 the app picker, 2 the file picker,
 * 3 the register page, 4 the purchase screen, anything else the about page.
 */
public final class UiTaskRunnable implements Runnable {
    public final int mode;
    public final Object owner;
    public final boolean busy;

    public UiTaskRunnable(int mode, Object owner, boolean busy) {
        this.mode = mode;
        this.owner = owner;
        this.busy = busy;
    }

    @Override
    public final void run() {
        int progress = busy ? View.VISIBLE : View.GONE;
        int button = busy ? View.GONE : View.VISIBLE;
        switch (mode) {
            case 1:
                ((AppPickerActivity) owner).progressBar.setVisibility(progress);
                return;
            case 2:
                ((KitkatFilePicker) owner).progressBar.setVisibility(progress);
                return;
            case 3: {
                LoginActivity.RegisterFragment fragment = (LoginActivity.RegisterFragment) owner;
                fragment.progressBar.setVisibility(progress);
                fragment.registerButton.setVisibility(button);
                return;
            }
            case 4:
                ((PurchaseActivity) owner).progressBar.setVisibility(progress);
                return;
            default: {
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) owner;
                fragment.progressBar.setVisibility(progress);
                fragment.checkUpdateButton.setVisibility(button);
            }
        }
    }
}
