/*
 * Runs a UI action for the main activity with one string, chosen by type: 0 shows it as a short
 * toast, 1 shows it in an information dialog, and any other type opens it as a URI with
 * ACTION_VIEW. Callers such as MenuItemClickListener post it through runOnUiThread.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

public final class UiActionRunnable implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final String message;

    public UiActionRunnable(MainActivity activity, String message, int type) {
        this.type = type;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // Type 0 is a toast, 1 a dialog, and every other value opens a URI.
        switch(this.type) {
            case 0:
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                return;
            case 1:
                // The message goes into a plain TextView set as the dialog's view.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.information);
                builder.prepare();
                TextView textView = new TextView(activity);
                textView.setText(message);
                builder.setView(textView);
                builder.setPositiveButton(new DismissDialogListener(5));
                builder.show();
                return;
            default:
                Intent data = new Intent(Intent.ACTION_VIEW);
                try {
                    data.setData(Uri.parse(message));
                    activity.startActivity(data);
                } catch (Exception e) {
                    // If no activity can handle the URI, startActivity throws and only the stack
                    // trace is printed; the user sees nothing.
                    e.printStackTrace();
                }
                return;
        }
    }
}
