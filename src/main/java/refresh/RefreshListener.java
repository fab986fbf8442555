package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.LanguageAdapter;
import me.selreno.langenius.MainActivity;

/**
 * Pull-to-refresh of the main list: reloads the shared files and ends the refreshing state.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    public final LanguageAdapter adapter;
    public final SwipeRefreshLayout layout;
    public final int mode;

    public RefreshListener(MainActivity activity, LanguageAdapter adapter, SwipeRefreshLayout layout, int mode) {
        this.activity = activity;
        this.adapter = adapter;
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public final void onRefresh() {
        adapter.items = activity.apiClient.getSharedFiles();
        adapter.c();
        layout.setRefreshing(false);
    }
}
