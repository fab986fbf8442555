// Stand-in for AppCompat's AlertDialog: the dialog a builder has shown.
package dialog;

import android.app.AlertDialog;

public final class PasswordDialogHost {
    public final AlertDialog dialog;

    public PasswordDialogHost(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
