/*
 * Each instance plays one of two roles: run builds and shows the dialog, and a second instance
 * made inside run serves as its positive-button listener. The message is the string resource whose
 * id is from, and the negative button goes to DialogClickListener2 with the same cause.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.account.SessionManager;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.R;

/**
 * The "requires Pro" dialog: mode 1 shows it with the message from, and its upgrade button (any
 * other mode) opens the purchase screen. Both buttons log show_pro_upgrade_dialog with the cause.
 */
public final class ProUpgradeDialog implements Runnable, DialogInterface.OnClickListener {
    public final SessionManager session;
    public final Activity activity;
    public final int from;
    public final String cause;
    public final int mode;

    public ProUpgradeDialog(SessionManager session, Activity activity, int from, String cause, int mode) {
        this.session = session;
        this.activity = activity;
        this.from = from;
        this.cause = cause;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The listener copy carries the same session, activity, message id and cause, so its
        // onClick can log and launch without holding this instance.
        new AlertDialog.Builder(activity).setTitle(R.string.information).setMessage(from)
                .setPositiveButton(R.string.upgrade, new ProUpgradeDialog(session, activity, from, cause, 2))
                .setNegativeButton(R.string.cancel, new DialogClickListener2(session, 3, cause))
                .show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Bundle params = new Bundle();
        params.putString("cause", cause);
        params.putString("click_yes", "true");
        // The event is logged before the purchase screen opens, with click_yes marking the upgrade
        // choice.
        session.analytics.logEvent("show_pro_upgrade_dialog", params);
        dialog.dismiss();
        activity.startActivity(new Intent(activity, PurchaseActivity.class));
    }
}
