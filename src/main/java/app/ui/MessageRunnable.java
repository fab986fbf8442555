/*
 * Shows text for the registration fragment. Mode 0 opens an information dialog with the message in
 * a plain TextView and a DismissDialogListener positive button; other modes write the message onto
 * getCaptchaButton.
 */
package app.ui;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.R;

public final class MessageRunnable implements Runnable {
    public final int mode;
    public final LoginActivity.RegisterFragment owner;
    public final String message;

    public MessageRunnable(LoginActivity.RegisterFragment fragment, String message, int mode) {
        this.mode = mode;
        this.owner = fragment;
        this.message = message;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        String message = this.message;
        LoginActivity.RegisterFragment owner = this.owner;
        switch (mode) {
            case 0:
                // requireContext throws when the fragment is detached, so mode 0 must run while it
                // is attached.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext());
                builder.setTitle(R.string.information);
                TextView textView = new TextView(owner.getContext());
                textView.setText(message);
                builder.setView(textView);
                builder.setPositiveButton(new DismissDialogListener(1));
                builder.show();
                return;
            default:
                owner.getCaptchaButton.setText(message);
        }
    }
}
