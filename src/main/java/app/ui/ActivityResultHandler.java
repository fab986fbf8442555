/*
 * Handles what MainActivity gets back from picker activities and from API calls, with the mode
 * fixed at construction choosing the behaviour. As an activity-result callback, modes 0, 1, 3 and
 * the default add picked files, folders or app entries to the shared list and log an analytics
 * event. Mode 2 takes the FileItem that ItemActionClickListener left in activity.uploader and
 * passes it, with the chosen destination, to ActivityTask on a new thread. Mode 4 hands the
 * returned intent to MainThreadTask on a new thread. As an API callback, mode 7 stores the fetched
 * user and refreshes the action bar, other modes treat the reply as an update check, and errors
 * are shown through UiActionRunnable.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.account.ApiErrorCallback;
import app.account.ApiSuccessCallback;
import tasks.ActivityTask;
import tasks.MainThreadTask;
import app.files.FileItem;
import app.storage.UriAccess;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

import org.json.JSONObject;

public final class ActivityResultHandler implements ActivityResultCallback, ApiErrorCallback, ApiSuccessCallback {
    /**
     * All three callbacks read this value, so one number picks the branch in each.
     * MainTaskRunnable, for example, builds mode 7 as the success handler and mode 8 as the error
     * handler of its user fetch.
     */
    public final int mode;
    public final MainActivity activity;

    public ActivityResultHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override  // app.account.ApiErrorCallback
    public final void onError(String message) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        // runOnUiThread runs the message task at once when already on the UI thread and posts it
        // there otherwise. Mode 6 selects UiActionRunnable variant 1; every other mode, including
        // mode 8 from the user fetch, selects variant 0.
        switch (mode) {
            case 6:
                activity.runOnUiThread(new UiActionRunnable(activity, message, 1));
                return;
            default:
                activity.runOnUiThread(new UiActionRunnable(activity, message, 0));
        }
    }

    @Override  // app.account.ApiSuccessCallback
    public final void onSuccess(JSONObject jsonObject) {
        int mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 7:
                // The reply is saved before the refresh is queued, because the refresh reads its
                // title and subtitle back through apiClient rather than from this JSON.
                activity.apiClient.saveUser(jsonObject);
                // MainTaskRunnable mode 5 calls actionBar.setTitle without a null check, so the
                // refresh is queued only when an action bar exists; the user data is saved either
                // way.
                if (activity.actionBar != null) {
                    activity.runOnUiThread(new MainTaskRunnable(activity, 5));
                    return;
                }
                return;
            default:
                try {
                    // A missing "version" or "url" key makes getString throw, which is caught and
                    // printed, so a malformed reply shows nothing. An empty version means no
                    // update; any other value, e.g. "2.1", is posted with its url to ActivityTask
                    // mode 3.
                    String string = jsonObject.getString("version");
                    if (string.isEmpty()) {
                        Log.d("ContentValues", "autoCheckUpdate: no update");
                    }
                    else {
                        activity.runOnUiThread(new ActivityTask(activity, string, jsonObject.getString("url"), 3));
                    }
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override  // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object output) {
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Mode 0: the picker returns its selection as a string array under the
                // RETURN_RESULT extra. A missing or empty array adds nothing and logs nothing.
                ActivityResult result0 = (ActivityResult) output;
                // Cancelled pickers return without changes.
                if (result0.getResultCode() == Activity.RESULT_OK) {
                    Intent intent1 = result0.getData();
                    if (intent1 != null) {
                        String[] stringArrayExtra2 = intent1.getStringArrayExtra("android.intent.extra.RETURN_RESULT");
                        if (stringArrayExtra2 != null && stringArrayExtra2.length != 0) {
                            activity.addFiles(Arrays.asList(stringArrayExtra2));
                            Bundle addbundle = new Bundle();
                            addbundle.putString("add_count", String.valueOf(stringArrayExtra2.length));
                            // The counts are read after addFiles returns, so the event reports the
                            // list as it stands after the add.
                            addbundle.putString("total_count", String.valueOf(activity.apiClient.getSharedFiles().size()));
                            addbundle.putString("total_size", activity.apiClient.getStorageUsageLabel());
                            activity.apiClient.analytics.logEvent("add_files", addbundle);
                        }
                    }
                }
                return;
            case 1:
                ActivityResult result1 = (ActivityResult) output;
                if (result1.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result1.getData();
                    if (intent != null) {
                        String[] dirPaths = intent.getStringArrayExtra("android.intent.extra.RETURN_RESULT");
                        if (dirPaths != null) {
                            // The membership check runs once the array is non-null but before the
                            // length check. A non-member therefore gets the pro prompt (cause
                            // "add_dir") even for an empty selection, and nothing is added.
                            if (!activity.apiClient.isMember()) {
                                activity.apiClient.runOnMain(R.string.this_operation_requires_pro_membership, activity, "add_dir");
                            }
                            else if (dirPaths.length != 0) {
                                activity.addFiles(Arrays.asList(dirPaths));
                                Bundle addbundle1 = new Bundle();
                                addbundle1.putString("add_count", String.valueOf(dirPaths.length));
                                addbundle1.putString("total_count", String.valueOf(activity.apiClient.getSharedFiles().size()));
                                addbundle1.putString("total_size", activity.apiClient.getStorageUsageLabel());
                                activity.apiClient.analytics.logEvent("add_dir", addbundle1);
                            }
                        }
                    }
                }
                return;
            case 2:
                ActivityResult result2 = (ActivityResult) output;
                if (result2.getResultCode() == Activity.RESULT_OK) {
                    // Mode 2: the item is cleared as soon as a successful result arrives, even
                    // when the intent or URI turns out null, while a cancelled result leaves it
                    // set.
                    FileItem uploader = activity.uploader;
                    if (uploader != null) {
                        activity.uploader = null;
                        Intent intent2 = result2.getData();
                        if (intent2 != null) {
                            Uri targetUri = intent2.getData();
                            if (targetUri != null) {
                                // The destination URI and item go to ActivityTask mode 2 on a new
                                // thread rather than on the UI thread that delivers this callback.
                                new Thread(new ActivityTask(activity, targetUri, uploader, 2)).start();
                            }
                        }
                    }
                }
                return;
            case 3:
                ActivityResult result3 = (ActivityResult) output;
                if (result3.getResultCode() == Activity.RESULT_OK) {
                    Intent intent3 = result3.getData();
                    if (intent3 != null) {
                        Uri uri = intent3.getData();
                        if (uri == null) {
                            return;
                        }
                        // Mode 3 handles a single folder URI. Access is persisted through
                        // UriAccess on API 19 (KitKat) and up, before the membership check, so it
                        // is kept even when a non-member is then refused.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            UriAccess.persist(activity.getContentResolver(), uri);
                        }
                        if (!activity.apiClient.isMember()) {
                            activity.apiClient.runOnMain(R.string.this_operation_requires_pro_membership, activity, "add_dir");
                        }
                        else {
                            activity.addFiles(Collections.singletonList(uri.toString()));
                            Bundle addbundle4 = new Bundle();
                            // This is always 1, since this branch handles a single URI.
                            addbundle4.putString("add_count", String.valueOf(1));
                            addbundle4.putString("total_count", String.valueOf(activity.apiClient.getSharedFiles().size()));
                            addbundle4.putString("total_size", activity.apiClient.getStorageUsageLabel());
                            activity.apiClient.analytics.logEvent("add_dir", addbundle4);
                        }
                    }
                }
                return;
            case 4:
                ActivityResult result4 = (ActivityResult) output;
                if (result4.getResultCode() == Activity.RESULT_OK) {
                    Intent intent4 = result4.getData();
                    if (intent4 != null) {
                        // Mode 4 does no parsing here; the whole intent goes to MainThreadTask
                        // mode 12 on a new thread.
                        new Thread(new MainThreadTask(activity, 12, intent4)).start();
                    }
                }
                return;
            default:
                ActivityResult result5 = (ActivityResult) output;
                if (result5.getResultCode() == Activity.RESULT_OK) {
                    Intent intent5 = result5.getData();
                    if (intent5 != null) {
                        String[] paths = intent5.getStringArrayExtra("android.intent.extra.RETURN_RESULT");
                        if (paths != null && paths.length != 0) {
                            ArrayList sharedFiles = new ArrayList<>();
                            for(int index = 0; index < paths.length; ++index) {
                                try {
                                    String input = paths[index];
                                    if (input != null && !input.isEmpty()) {
                                        String[] parts = input.split("#");
                                        String path = parts[0];
                                        String name = "";
                                        if (parts.length == 2) {
                                            name = parts[1];
                                        }
                                        sharedFiles.add(FileItem.createFromUri(activity.getApplicationContext(), path, name));
                                    }
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (sharedFiles.size() > 0) {
                                // Unlike the other modes, this one appends to the list from
                                // getSharedFiles and stores it with saveSharedFiles instead of
                                // calling addFiles. Nothing is saved or logged when every entry
                                // failed.
                                ArrayList existingSharedFiles = activity.apiClient.getSharedFiles();
                                existingSharedFiles.addAll(sharedFiles);
                                activity.apiClient.saveSharedFiles(existingSharedFiles);
                                Bundle addbundle6 = new Bundle();
                                addbundle6.putString("add_count", String.valueOf(sharedFiles.size()));
                                addbundle6.putString("total_count", String.valueOf(activity.apiClient.getSharedFiles().size()));
                                // content_type comes from the first new item only: an "image/"
                                // MIME type logs "icon" and anything else "apk", so a mixed batch
                                // is labelled by its first entry.
                                addbundle6.putString("content_type", ((FileItem) sharedFiles.get(0)).mimeType.startsWith("image/") ? "icon" : "apk");
                                addbundle6.putString("total_size", activity.apiClient.getStorageUsageLabel());
                                activity.apiClient.analytics.logEvent("add_apps", addbundle6);
                            }
                        }
                    }
                }
        }
    }
}
