package callbacks;

import android.util.Log;

import app.account.ApiErrorCallback;
import me.selreno.langenius.R;
import tabs.Tab;
import tabs.TabConfigurator;

/**
 * Mode 28 titles the login and register tabs; any other mode takes the error of the main screen's
 * update check, which is only logged.
 */
public final class IndexedCallback implements TabConfigurator, ApiErrorCallback {
    public final int mode;

    public IndexedCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void configure(Tab tab, int position) {
        tab.text = tab.customView.getResources().getText(position == 0 ? R.string.login : R.string.register);
    }

    @Override
    public final void onError(String message) {
        Log.d("ContentValues", "autoCheckUpdate: " + message);
    }
}
