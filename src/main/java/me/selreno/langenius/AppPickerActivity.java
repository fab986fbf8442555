/*
 * Lets the user pick apps from a list that is filled on a background thread and narrowed by a
 * search box. onCreate binds the views, gets the shared SessionManager, attaches a PickerAdapter,
 * posts UI task code 1 and starts AppListLoader on a new thread. Each search query reaches
 * filterApps, which posts the same UI task and starts MainThreadTask with code 9 on another
 * thread. The three collections and the public view fields are the state those helper objects
 * share through the activity reference they receive.
 */
package me.selreno.langenius;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import query.SearchQueryListener;

import java.util.ArrayList;
import java.util.HashMap;

import app.files.IconItem;
import app.ui.AppListLoader;
import app.ui.PickerAdapter;

import app.account.SessionManager;

import clicks.ActionClickListener;

import tasks.MainThreadTask;
import tasks.UiTaskRunnable;

public class AppPickerActivity extends AppCompatActivity {
    public PickerAdapter adapter;
    public final ArrayList<IconItem> allApps=new ArrayList<>();
    public final ArrayList<IconItem> filteredApps=new ArrayList<>();
    /**
     * Chosen apps keyed by a String, so picking the same key twice keeps one entry.
     */
    public final HashMap<String, IconItem> selectedApps = new HashMap<>();
    public SessionManager pickerHelper;

    public RecyclerView recyclerView;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_picker);

        recyclerView = findViewById(R.id.recycler_view);
        SearchView searchView = findViewById(R.id.search_view);
        progressBar = findViewById(R.id.progress_bar);
        MaterialButton confirmButton = findViewById(R.id.confirm_button);

        pickerHelper = SessionManager.getInstance(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
        adapter = new PickerAdapter(this, 0);
        recyclerView.setAdapter(adapter);

        searchView.setOnQueryTextListener(new SearchQueryListener(this));
        searchView.setOnClickListener(new ActionClickListener(3, searchView));
        // Search and confirm clicks both go through ActionClickListener, told apart by codes 3 and
        // 4; code 3 gets the SearchView itself rather than the activity.
        confirmButton.setOnClickListener(new ActionClickListener(4, this));

        synchronized (AppPickerActivity.class) {
            runOnUiThread(new UiTaskRunnable(1, this, true));
        }

        new Thread(new AppListLoader(this, 0)).start();
    }

    public final void filterApps(String s){
        runOnUiThread(new UiTaskRunnable(1, this, true));
        // The query string is handed on as is; the activity does no trimming or empty check before
        // starting the task.
        new Thread(new MainThreadTask(this, 9, s)).start();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow just closes the picker; every item returns true, including ones not
            // handled here.
            finish();
        }
        return true;
    }
}
