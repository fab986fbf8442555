/*
 * Acts as an in-app file browser that returns chosen paths to its caller as a result. The caller
 * sets the intent action to pick the mode, which here only decides whether the confirm button
 * shows. loadDirectory posts UI task code 2 and runs FileLoader on a new thread; the up row and
 * the confirm button route through PathClickListener, and keys in the path field through
 * EnterKeyListener. The public fields are the state those helpers share with the activity, and
 * confirmSelection packs the keys of selectedEntries into the result intent.
 */
package me.selreno.langenius;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.files.FileItem;
import app.ui.EnterKeyListener;
import app.ui.FileLoader;
import app.ui.PathClickListener;
import app.ui.PickerAdapter;

import tasks.UiTaskRunnable;

public class KitkatFilePicker extends AppCompatActivity {
    public RecyclerView recyclerView;
    public PickerAdapter adapter;
    public EditText locationEdit;
    public ProgressBar progressBar;
    /**
     * Replaced in onCreate by the intent action, so this default only holds until then.
     */
    public String mode="file";
    public final ArrayList<FileItem> selectedFiles=new ArrayList<>();
    /**
     * Selected entries keyed by the string that confirmSelection hands back to the caller.
     */
    public final HashMap<String, FileItem> selectedEntries = new HashMap<>();
    public boolean showHidden=false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_picker);
        // The intent action selects the mode: "folder", "file" or "files"
        mode=getIntent().getAction();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Button confirmButton = findViewById(R.id.confirm_button);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayout upLayout = findViewById(R.id.up_layout);
        locationEdit = findViewById(R.id.location_edit);
        progressBar = findViewById(R.id.progress_bar);

        recyclerView.setLayoutManager(new LinearLayoutManager(RecyclerView.VERTICAL));
        adapter = new PickerAdapter(this);
        recyclerView.setAdapter(adapter);

        confirmButton.setOnClickListener(new PathClickListener(this, 0));

        upLayout.setOnClickListener(new PathClickListener(this, 1));
        locationEdit.setOnKeyListener(new EnterKeyListener(this));

        // The browser starts at the external storage root.
        locationEdit.setText(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Only "folder" and "files" show the confirm button; in "file" mode it is hidden, and any
        // other action leaves the layout's own visibility.
        switch (mode) {
            case "folder":
                confirmButton.setVisibility(View.VISIBLE);
                break;
            case "file":
                confirmButton.setVisibility(View.GONE);
                break;
            case "files":
                confirmButton.setVisibility(View.VISIBLE);
                break;
        }

        loadDirectory();
    }

    public final void loadDirectory(){
        // The progress bar's visibility serves as the busy flag: while it shows, a new call
        // returns without starting a second loader.
        if (progressBar.getVisibility()==View.VISIBLE)return;

        Log.d("ContentValues", "doLoad: ");
        runOnUiThread(new UiTaskRunnable(2, this, true));
        new Thread(new FileLoader(this, 0)).start();
    }

    public final void confirmSelection(){
        // An empty selection returns with no result set and keeps the picker open.
        if (selectedEntries.size()==0)return;

        ArrayList<String> files=new ArrayList<>();
        // Path order follows HashMap iteration, not the order of picking; picking b and then a may
        // come back in either order.
        for (Map.Entry<String, FileItem> entry : selectedEntries.entrySet())files.add(entry.getKey());

        Intent returnIntent = new Intent();
        // Paths go back as a String array under EXTRA_RETURN_RESULT, then RESULT_OK is set and the
        // picker finishes.
        returnIntent.putExtra(Intent.EXTRA_RETURN_RESULT, files.toArray(new String[0]));
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kitkat_file_picker_option_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.hidden_files) {
            // Flips the hidden-files flag and asks for a reload of the current directory so the
            // list reflects it.
            showHidden = !showHidden;
            loadDirectory();
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
