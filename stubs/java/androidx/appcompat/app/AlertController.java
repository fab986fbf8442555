// Stand-in for AppCompat's AlertController: its AlertParams, what the built dialog will hold.
package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.View;

public final class AlertController {
    public static final class AlertParams {
        public boolean cancelable = true;
        public int titleId;
        public View view;
        public DialogInterface.OnClickListener positiveListener;
    }
}
