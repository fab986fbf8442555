package app.ui;

import android.view.View;

import dialog.PasswordDialogHost;
import me.selreno.langenius.SettingsActivity;

/**
 * Closes one of the settings edit dialogs; the mode only identifies which dialog it is, and every
 * mode dismisses it.
 */
public final class DialogDismissListener implements View.OnClickListener {

    public final PasswordDialogHost dialog;
    public final int mode;

    public DialogDismissListener(PasswordDialogHost dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View p1) {
        switch (mode) {
            case 0:
                int none = SettingsActivity.SettingsScreen.NONE;
                dialog.dismiss();
                return;
            case 1:
                int none2 = SettingsActivity.SettingsScreen.NONE;
                dialog.dismiss();
                return;
            default:
                int none3 = SettingsActivity.SettingsScreen.NONE;
                dialog.dismiss();
                return;
        }
    }
}
