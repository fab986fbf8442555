package app.ui;

import android.view.View;
import android.widget.AdapterView;

import me.selreno.langenius.MainActivity;

/**
 * Keeps the address chosen in the main screen's spinner as the server's address index.
 */
public final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final MainActivity activity;

    public SpinnerSelectListener(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored unchanged, so the spinner's items must be in the order
        // addressIndex is read against.
        activity.syncManager.addressIndex = position;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
