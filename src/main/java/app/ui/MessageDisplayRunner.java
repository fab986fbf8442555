/*
 * Shows text on the login fragment and is meant to run on the UI thread. Mode 0 opens an
 * information dialog holding the text, and any other mode writes the text onto the get-code
 * button.
 */
package app.ui;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import me.selreno.langenius.LoginActivity;
import me.selreno.langenius.R;

public final class MessageDisplayRunner implements Runnable {

    public final LoginActivity.LoginFragment owner;
    public final String text;
    public final int mode;

    public MessageDisplayRunner(LoginActivity.LoginFragment owner, String text, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:

                // requireContext throws IllegalStateException once the fragment is detached, so
                // this branch must run while the fragment is still added.
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.requireContext());
                builder.setTitle(R.string.information);
                TextView textView = new TextView(owner.getContext());
                textView.setText(text);
                builder.setView(textView);
                builder.setPositiveButton(new DismissDialogListener(0));
                builder.show();
                return;
            default:
                owner.getButton.setText(text);
                return;
        }
    }
}
