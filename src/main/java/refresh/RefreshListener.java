package refresh;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.SharedFilesAdapter;
import me.selreno.langenius.MainActivity;

/**
 * Pull-to-refresh of the main list: reloads the shared files and ends the refreshing state.
 */
public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;
    public final SharedFilesAdapter adapter;
    public final SwipeRefreshLayout layout;
    public final int mode;

    public RefreshListener(MainActivity activity, SharedFilesAdapter adapter, SwipeRefreshLayout layout, int mode) {
        this.activity = activity;
        this.adapter = adapter;
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public final void onRefresh() {
        adapter.items = activity.apiClient.getSharedFiles();
        adapter.notifyDataSetChanged();
        layout.setRefreshing(false);
    }
}
