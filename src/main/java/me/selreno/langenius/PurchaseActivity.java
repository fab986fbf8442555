/*
 * Shows purchase options in a RecyclerView backed by a PickerAdapter and decides how prices are
 * obtained. onCreate() wires the views and listeners, then calls loadPurchaseStatus(). That method
 * queues a PriceLoader (mode 0) and a kind-4 UiTaskRunnable on the UI thread. Depending on
 * session.billingClient.a(), it then either calls openPricePage() or starts a background thread
 * running PriceLoader mode 1. openPricePage() sends logged-out users to LoginActivity and
 * otherwise opens a region-specific price page URL through UrlOpener. The session field must be
 * set before either method runs, since both read it at once.
 */
package me.selreno.langenius;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.SessionManager;

import clicks.ActionClickListener;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;


import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.ui.PickerAdapter;
import app.ui.PriceLoader;
import app.ui.PurchaseRefreshListener;
import app.ui.UrlOpener;

import tasks.UiTaskRunnable;


public class PurchaseActivity extends AppCompatActivity {

    /**
     * Null until onCreate() assigns it, so openPricePage() and loadPurchaseStatus() must not run
     * before that.
     */
    public SessionManager session;

       public static final int DEFAULT_INDEX = 0;

       public final ArrayList products;
                   public int selectedIndex;
       public ProgressBar progressBar;
       public PickerAdapter adapter;
       public RecyclerView recyclerView;
       public TextView memberStatus;

    public PurchaseActivity() {
               products = new ArrayList();
                       selectedIndex = -1;

    }

    public final void openPricePage() {
        // Stays empty if encoding throws, so the URL then ends in "username=" with no value.
        String username = "";
        // A logged-out session goes to the login screen whatever the billing check says, and no
        // price page opens.
        if (!session.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (!session.billingClient.a()) {
            try {
                                                                // UTF-8 URL-encoding makes the name a valid query
                                                                // value, e.g. "a b" becomes "a+b"; a missing pref
                                                                // gives an empty value.
                                                                username = URLEncoder.encode(session.prefs.getString("username", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
                                                       boolean inChina = SessionManager.isChinaRegion();
            // Pick the price page host for the current region
            String urlPrefix;
            if (inChina) {
                urlPrefix = "http://mirror-site.example/price.html?username=";
            } else {
                urlPrefix = "http://main-site.example/price.html?username=";
            }
            UrlOpener.open(this, urlPrefix + username);
            // Kind 4 is posted with true at the start of loadPurchaseStatus() and with false here,
            // once the page has been opened.
            runOnUiThread(new UiTaskRunnable(4, this, false));
        }
    }

    public final void loadPurchaseStatus() {
        // Both UI tasks are queued before branching; when called from onCreate() on the main
        // thread, runOnUiThread() runs them at once.
        runOnUiThread(new PriceLoader(this, 0));
        runOnUiThread(new UiTaskRunnable(4, this, true));
        if (!session.billingClient.a()) {
            openPricePage();
        } else {
            // Each call starts its own thread, so repeated refreshes can start overlapping loads.
            new Thread(new PriceLoader(this, 1)).start();
        }
    }

    @Override
                                                        public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
                        session = SessionManager.getInstance(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
                                                                        actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
                                                       recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                                                progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        memberStatus = (TextView) findViewById(R.id.pro_member_status);

        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        adapter = new PickerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(adapter);
        confirmButton.setOnClickListener(new ActionClickListener(6, this));
        swipeRefresh.setOnRefreshListener(new PurchaseRefreshListener(this, 5, swipeRefresh));
        // Runs last because it reads session at once, and the views and adapter are already in
        // place for the tasks it posts.
        loadPurchaseStatus();
    }

    @Override

    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, though only the Up button (home) does anything.
        return true;
    }
}
