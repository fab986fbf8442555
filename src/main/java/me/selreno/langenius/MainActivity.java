/*
 * Hosts the main screen: a list of shared files, a server address spinner, clipboard watching and
 * an hourly release check. onCreate gets the SessionManager and FileShareServer singletons, starts
 * LanGeniusService and hands both singletons callbacks that point back at this activity, such as
 * loginFallback, fileSource, fileHandler, a SpinnerRefresher and the clipboard listener; onDestroy
 * detaches the session, file-handler, file-source and clipboard ones again. The picker launchers
 * are registered in the constructor, and each result goes to an ActivityResultHandler with its own
 * code. addFiles turns picked paths into FileItems and saves them in the session's shared list,
 * subject to a three-file cap for users who are not logged-in members.
 */
package me.selreno.langenius;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import callbacks.IndexedCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui.ActivityResultHandler;
import app.ui.ClipboardChangeListener;
import app.ui.SharedFilesAdapter;
import app.ui.MainTaskRunnable;
import app.ui.DismissDialogListener;
import app.ui.MenuClickListener;
import app.ui.SpinnerRefresher;
import app.ui.SpinnerSelectListener;
import app.ui.UiActionRunnable;

import app.account.SessionManager;
import app.account.FileShareServer;

import app.files.FileItem;

import androidx.activity.result.contract.ActivityResultContracts;

import refresh.RefreshListener;

import strings.StringUtils;

public class MainActivity extends AppCompatActivity {
    /**
     * Both are set in onCreate from singletons and stay null until then.
     */
    public SessionManager apiClient=null;
    public FileShareServer syncManager=null;

    /**
     * Final, so each must be assigned in the constructor, where it gets a launcher whose result
     * goes to ActivityResultHandler codes 0 to 5 in this order.
     */
    public final ActivityResultLauncher<Intent> filePicker,
            folderPicker,
            photoPicker,videoPicker,
            audioPicker,
            documentPicker;

    public FileItem uploader;
    public ActionBar actionBar;
    public ClipboardManager clipboard;
    public ClipboardChangeListener clipboardListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        apiClient=SessionManager.getInstance(this);
        // The session singleton keeps this runnable and can call back into this activity through
        // it; onDestroy clears it.
        apiClient.loginFallback = new MainTaskRunnable(this, 2);

        actionBar = getSupportActionBar();
        syncManager = FileShareServer.getInstance(this);

        startService(new Intent(this, LanGeniusService.class));

        findViewById(R.id.fab).setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.cancel_all).setOnClickListener(new MenuClickListener(this, 1));
        findViewById(R.id.address_more).setOnClickListener(new MenuClickListener(this, 2));

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(RecyclerView.VERTICAL);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        SharedFilesAdapter adapter = new SharedFilesAdapter(apiClient, this);
        recyclerView.setAdapter(adapter);

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new RefreshListener(this, adapter, swipeRefreshLayout, 5));

        Spinner addressSpinner = findViewById(R.id.address_spinner);
        // The spinner lists syncManager.addresses directly, and the SpinnerRefresher queued on
        // pendingItems gets the same adapter and spinner.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                R.layout.support_simple_spinner_dropdown_item,
                syncManager.addresses);
        addressSpinner.setAdapter(spinnerAdapter);
        addressSpinner.setOnItemSelectedListener(new SpinnerSelectListener(2, this));
        syncManager.pendingItems.add(new SpinnerRefresher(this, spinnerAdapter, addressSpinner, 0));
        // A new activity starts on the address index the server singleton already holds.
        addressSpinner.setSelection(syncManager.addressIndex);

        SessionManager.getInstance(this);

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The listener is kept in a field because onDestroy needs the same instance to unregister
        // it.
        clipboard.addPrimaryClipChangedListener(clipboardListener = new ClipboardChangeListener(this));

        syncManager.fileSource = new MainTaskRunnable(this,3);
        syncManager.fileHandler = new ActivityResultHandler(this, 6);
        refreshLoginState();

        // Check for a new release at most once per hour
        final String nowTime=new SimpleDateFormat("yyyy-MM-dd HH").format(Calendar.getInstance().getTime());
        final String savedTime= apiClient.prefs.getString("lastTimeCheckUpdate","");
        if (!nowTime.equals(savedTime)){
            Map<String,String> params = new HashMap<>();
            params.put("version", "10.1.0");
            params.put("deviceType", "android");
            params.put("region", SessionManager.getTimeZoneId());
            params.put("language", Locale.getDefault().getLanguage());
            // The stamp is saved before the request is sent, so a failed request is not repeated
            // until the hour changes.
            apiClient.prefs.edit().putString("lastTimeCheckUpdate", nowTime).apply();
            try {
                // StringUtils.buildQuery turns params into the query string and declares
                // UnsupportedEncodingException; the response goes to ActivityResultHandler code 9.
                apiClient.get("/releases/latest?" + StringUtils.buildQuery(params), new ActivityResultHandler(this, 9), new IndexedCallback(29), null);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public MainActivity(){
        filePicker = registerForResult(new ActivityResultHandler(this, 0), new ActivityResultContracts.StartActivityForResult());
        folderPicker = registerForResult(new ActivityResultHandler(this, 1), new ActivityResultContracts.StartActivityForResult());
        photoPicker = registerForResult(new ActivityResultHandler(this, 2), new ActivityResultContracts.StartActivityForResult());
        videoPicker = registerForResult(new ActivityResultHandler(this, 3), new ActivityResultContracts.StartActivityForResult());
        audioPicker = registerForResult(new ActivityResultHandler(this, 4), new ActivityResultContracts.StartActivityForResult());
        documentPicker = registerForResult(new ActivityResultHandler(this, 5), new ActivityResultContracts.StartActivityForResult());
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs MainTaskRunnable code 0 on a new thread each time the activity resumes, including
        // the first start.
        new Thread(new MainTaskRunnable(this, 0)).start();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the login state whenever an intent reaches the running activity.
        refreshLoginState();
    }

    public final void addFiles(List<String> filePaths){
        if (filePaths==null)return;
        if (filePaths.size()==0)return;

        ArrayList<FileItem> list=apiClient.getSharedFiles();
        // Cap check: with 2 shared files and 2 new paths, 2 + 2 = 4 > 3, so a user who is logged
        // out or not a member gets the limit message; a logged-in member may add any number.
        if ((list.size() + filePaths.size() > 3) && (!apiClient.isLoggedIn() || !apiClient.isMember())) {
            // In that case the files at the given paths are deleted from storage and none of them
            // are added.
            for (String filePath : filePaths) new File(filePath).delete();
            apiClient.runOnMain(R.string.num_of_files_exceeds_limit, this, "add_files_num_limit");
        }else {

            ArrayList<FileItem> files = new ArrayList<>();
            for (String s : filePaths) {
                FileItem item = null;
                try {
                    item = FileItem.createFromUri(this, s, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.getLocalizedMessage();
                    runOnUiThread(new UiActionRunnable(this, err, 0));
                }
                // If createFromUri throws, the error is shown and nothing is added for that path.
                if (item != null) files.add(item);
            }

            // The whole list is saved back; a path whose FileItem failed is simply missing, so
            // fewer items can be saved than paths given.
            list.addAll(files);
            apiClient.saveSharedFiles(list);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the callbacks held by the singletons, which outlive this activity, so they no
        // longer reach a destroyed instance; the clipboard listener is removed for the same
        // reason.
        apiClient.loginFallback = null;
        syncManager.fileHandler = null;
        syncManager.fileSource = null;
        clipboard.removePrimaryClipChangedListener(clipboardListener);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle option menu item clicks here.
        Intent intent;
        if (item.getItemId() == R.id.login_or_register){
            intent =new Intent(this, LoginActivity.class);
        }else if (item.getItemId() == R.id.logout){
            // Logout clears the session and updates the action bar, then opens LoginActivity just
            // as the login item does.
            SessionManager.getInstance(this).clearSession();
            refreshLoginState();
            intent =new Intent(this, LoginActivity.class);
        }else if (item.getItemId() == R.id.settings){
            intent =new Intent(this, SettingsActivity.class);
        }else if (item.getItemId() == R.id.pro_member){
            intent =new Intent(this, PurchaseActivity.class);
        }else if (item.getItemId() == R.id.help){
            showHelpDialog();
            return true;
        }else{
            // Unhandled items are consumed without starting anything.
            return true;
        }
        startActivity(intent);
        return true;
    }

    public final void showHelpDialog(){
        // Logs a click_help analytics event before building the dialog.
        apiClient.analytics.logEvent("click_help", null);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        TextView text=new TextView(this);
        text.setText(R.string.help_text);
        builder.setTitle(R.string.help);
        builder.setView(text);
        builder.setPositiveButton(R.string.ok, new DismissDialogListener(2));
        builder.show();
    }

    public final void refreshLoginState(){
        if (!apiClient.isLoggedIn()){
            // With no action bar the logged-out branch does nothing, whereas the logged-in branch
            // posts MainTaskRunnable code 1 regardless.
            if (actionBar == null) return;
            actionBar.setTitle(getString(R.string.app_name));
            actionBar.setSubtitle("("+getString(R.string.not_logged_in)+")");
        }else{
            runOnUiThread(new MainTaskRunnable(this, 1));
        }
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared first because the menu is prepared again each time it is shown; inflating
        // without clearing would stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(SessionManager.getInstance(this).isLoggedIn() ? R.menu.main_logged_in : R.menu.main, menu);
        return true;
    }

    public final String getClipboardText(){
        // Returns an empty string, never null, when there is no clip, no item or a first item
        // without text; only item 0 is read.
        ClipData clipData=clipboard.getPrimaryClip();
        if (clipData==null)return "";
        if (clipData.getItemCount()==0)return "";
        ClipData.Item item=clipData.getItemAt(0);
        if (item==null)return "";
        CharSequence sequence=item.getText();
        if (sequence==null)return "";
        return sequence.toString();
    }

    public final void copyToClipboard(String content){
        // Null becomes an empty string, so the clipboard always gets a plain-text clip.
        if (content==null)content = "";
        clipboard.setPrimaryClip(ClipData.newPlainText("text",content));
    }
}
