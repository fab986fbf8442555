/*
 * Acts as a dialog button listener that dismisses the dialog it is attached to. Modes 0 to 8 and
 * the default branch all make the same call, and the index of the pressed button is ignored, so an
 * instance behaves alike on positive, negative or neutral buttons.
 */
package app.ui;

import android.content.DialogInterface;


public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog comes from the click itself, so the listener needs no dialog reference of its
        // own.
        switch (mode) {
            case 0:
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                dialogInterface.dismiss();
                break;
            case 3:
                dialogInterface.dismiss();
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            case 5:
                dialogInterface.dismiss();
                break;
            case 6:
                dialogInterface.dismiss();
                break;
            case 7:
                dialogInterface.dismiss();
                break;
            case 8:
                dialogInterface.dismiss();
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
