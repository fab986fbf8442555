// Stand-in for AppCompat's AlertController.AlertParams: what the built dialog will hold.
package dialog;

import android.content.DialogInterface;
import android.view.View;

public final class DialogParams {
    public boolean cancelable = true;
    public int titleId;
    public View view;
    public DialogInterface.OnClickListener positiveListener;
}
