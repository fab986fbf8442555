/*
 * Refreshes the main screen's address Spinner with a self-posting runnable. Type 0 can run on any
 * thread: it posts a copy of itself with type 1 to the UI thread. Type 1 tells the adapter its
 * data changed and selects the entry at syncManager.addressIndex.
 */
package app.ui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import me.selreno.langenius.MainActivity;

// 刷新 Spinner 的 UI 更新逻辑
public final class SpinnerRefresher implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final ArrayAdapter adapter;
    public final Spinner spinner;

    public SpinnerRefresher(MainActivity activity, ArrayAdapter adapter, Spinner spinner, int type) {
        this.type = type;
        this.activity = activity;
        this.adapter = adapter;
        this.spinner = spinner;
    }

    @Override
    public void run() {
        // Type 0 posts; every other value does the refresh directly and so must already be on the
        // UI thread.
        int currentType = this.type;
        switch(currentType) {
            case 0:
                MainActivity mainActivity3 = this.activity;
                // A new instance with type 1 is posted, so the refresh always runs on the UI
                // thread.
                mainActivity3.runOnUiThread(new SpinnerRefresher(this.activity, this.adapter, this.spinner, 1));
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                // The adapter is refreshed before the selection so that addressIndex refers to the
                // updated list.
                adapter.notifyDataSetChanged();
                // addressIndex must lie within the adapter's new item count.
                spinner.setSelection(mainActivity2.syncManager.addressIndex);
                break;
        }
    }
}
