// Stand-in for AppCompat's AlertDialog.Builder: collects a title, a view and an OK button, then
// shows them as a framework AlertDialog.
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class AlertBuilder {
    private final Context context;
    public final DialogParams params = new DialogParams();

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public void setTitle(int titleId) {
        params.titleId = titleId;
    }

    /**
     * Starts from a dialog that back and an outside tap close.
     */
    public void prepare() {
        params.cancelable = true;
    }

    public void setView(View view) {
        params.view = view;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
    }

    public PasswordDialogHost show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(params.titleId)
                .setView(params.view).setCancelable(params.cancelable);
        if (params.positiveListener != null) {
            builder.setPositiveButton(android.R.string.ok, params.positiveListener);
        }
        return new PasswordDialogHost(builder.show());
    }
}
