/*
 * Handles a button press in a dialog shown by MainActivity, chosen by action: 0 dismisses the
 * dialog and then calls copyToClipboard with the stored value, while any other number posts a
 * UiActionRunnable with code 2 for the value and then dismisses the dialog.
 */
package app.ui;

import android.content.DialogInterface;

import me.selreno.langenius.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int action;
   public final MainActivity activity;
   public final String value;

   public DialogClickListener(MainActivity activity, String value, int action) {
      this.action = action;
      this.activity = activity;
      this.value = value;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int action = this.action;
      String value = this.value;
      MainActivity activity = this.activity;
      switch (action) {
         case 0:
            dialog.dismiss();
            activity.copyToClipboard(value);
            return;
         default:
            activity.runOnUiThread(new UiActionRunnable(activity, value, 2));
            dialog.dismiss();
            return;
      }
   }
}
