package app.ui;

import android.content.DialogInterface;

import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.SettingsActivity;

/**
 * Dismisses a dialog on a button click. The mode only tags the calling screen; every mode does the
 * same thing.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                int none = LoginActivity.LoginFragment.NONE;
                // Dismissing is all that happens; no mode triggers any other action.
                dialogInterface.dismiss();
                break;
            case 1:
                int none2 = LoginActivity.RegisterFragment.NONE;
                dialogInterface.dismiss();
                break;
            case 2:
                int none3 = MainActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 3:
                int none4 = MainActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 4:
                int none5 = MainActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 5:
                int none6 = MainActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 6:
                int none7 = MainActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 7:
                int none8 = PurchaseActivity.NONE;
                dialogInterface.dismiss();
                break;
            case 8:
                int none9 = SettingsActivity.SettingsFragment.NONE;
                dialogInterface.dismiss();
                break;
            default:
                int none10 = SettingsFragment.DEFAULT_MODE;
                dialogInterface.dismiss();
                break;
        }
    }
}
