/*
 * A pull calls back into the purchase activity and then clears the layout's spinner.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.selreno.langenius.PurchaseActivity;

/**
 * Pull-to-refresh of the purchase screen: loads the membership and prices again.
 */
public final class PurchaseRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PurchaseActivity activity;
    public final int mode;
    public final SwipeRefreshLayout layout;

    public PurchaseRefreshListener(PurchaseActivity activity, int mode, SwipeRefreshLayout layout) {
        this.activity = activity;
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void onRefresh() {
        activity.loadPurchaseStatus();
        // The spinner is turned off as soon as loadPurchaseStatus returns, without waiting for any
        // reply that call may still expect.
        layout.setRefreshing(false);
    }
}
