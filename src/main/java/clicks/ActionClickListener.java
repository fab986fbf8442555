package clicks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;

import app.ui.AppPickConfirmListener;
import app.ui.DialogClickListener2;
import app.ui.SettingsFragment;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;
import tasks.UiTaskRunnable;

/**
 * Click and task handler; mode picks what target is: 3 the app search box, 4 the app picker's
 * confirm, 5 a dialog to close, 6 the purchase confirm, 7 the LAN page's port dialog, anything
 * else the about page whose update check has ended.
 */
public final class ActionClickListener implements View.OnClickListener, Runnable {
    public final int mode;
    /**
     * target must be the type its mode casts to, or run throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        run();
    }

    @Override
    public final void run() {
        switch (mode) {
            case 3:
                ((SearchView) target).setIconified(false);
                return;
            case 4: {
                // Ask whether the APKs or the icons of the chosen apps are shared
                AppPickerActivity activity = (AppPickerActivity) target;
                new AlertDialog.Builder(activity).setTitle(R.string.apk_or_icon)
                        .setItems(new String[]{activity.getString(R.string.apk), activity.getString(R.string.icon)}, new AppPickConfirmListener(activity))
                        .show();
                return;
            }
            case 5:
                ((Dialog) target).dismiss();
                return;
            case 6:
                ((PurchaseActivity) target).openPricePage();
                return;
            case 7: {
                // The save button is wired after show, so an invalid port keeps the dialog open
                SettingsFragment fragment = (SettingsFragment) target;
                EditText portField = new EditText(fragment.requireContext());
                // Only digits can be typed, but the field can still be left empty.
                portField.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The field starts with the port the server holds now.
                portField.setText(String.valueOf(fragment.server.port));
                AlertDialog dialog = new AlertDialog.Builder(fragment.requireContext()).setTitle(R.string.port)
                        .setView(portField).setPositiveButton(R.string.save, null).setNegativeButton(R.string.cancel, null).show();
                DialogClickListener2 save = new DialogClickListener2(fragment, 2, portField);
                // Setting the button's own listener replaces the dialog's auto-dismiss, so save
                // has to close the dialog itself.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> save.onClick(dialog, AlertDialog.BUTTON_POSITIVE));
                return;
            }
            default: {
                SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) target;
                Activity activity = fragment.getActivity();
                // A detached fragment has no activity, and then the task is dropped.
                if (activity != null) {
                    // The work is posted because run may be called off the UI thread.
                    activity.runOnUiThread(new UiTaskRunnable(5, fragment, false));
                }
            }
        }
    }
}
