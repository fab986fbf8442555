// Stand-in for AppCompat's AlertDialog and its Builder: the builder collects a title, a view and
// an OK button, then shows them as a framework AlertDialog.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class AlertDialog {
    public final android.app.AlertDialog dialog;

    public AlertDialog(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static final class Builder {
        private final Context context;
        public final AlertController.AlertParams params = new AlertController.AlertParams();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These setters return void, unlike AppCompat's Builder, whose setters return the builder
         * for chaining.
         */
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

        public AlertDialog show() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context).setTitle(params.titleId)
                    .setView(params.view).setCancelable(params.cancelable);
            if (params.positiveListener != null) {
                builder.setPositiveButton(android.R.string.ok, params.positiveListener);
            }
            return new AlertDialog(builder.show());
        }
    }
}
