package callbacks;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.account.ApiErrorCallback;
import me.selreno.langenius.R;

/**
 * Mode 28 titles the login and register tabs; any other mode takes the error of the main screen's
 * update check, which is only logged.
 */
public final class IndexedCallback implements TabLayoutMediator.TabConfigurationStrategy, ApiErrorCallback {
    public final int mode;

    public IndexedCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        // Position 0 is titled login; every other position is titled register.
        tab.text = tab.parent.getResources().getText(position == 0 ? R.string.login : R.string.register);
    }

    @Override
    public final void onError(String message) {
        // A null message prints as "null".
        Log.d("ContentValues", "autoCheckUpdate: " + message);
    }
}
