/*
 * Runs one of two actions on a shared file from a MainActivity dialog. Action 0 hands the file to
 * another app for viewing; any other number removes it from apiClient's shared list, calls
 * deleteFile and saves the shortened list. The dialog is dismissed after either action.
 */
package app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.files.FileItem;
import paths.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import me.selreno.langenius.MainActivity;

public final class FileActionListener implements View.OnClickListener {
   public final int action;
   public final MainActivity activity;
   public final FileItem file;
   public final AlertDialog dialog;

   public FileActionListener(MainActivity activity, FileItem file, AlertDialog dialog, int action) {
      this.action = action;
      this.activity = activity;
      this.file = file;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      Dialog dialog = this.dialog;
      FileItem file = this.file;
      MainActivity activity = this.activity;
      switch (action) {
         case 0: {
            // Open the file in another app
            String path = file.path;
            try {
               Uri uri = Uri.fromFile(new File(path));
               Intent intent = new Intent(Intent.ACTION_VIEW);
               // Lets the app that receives the intent read the content URI built below.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                  String scheme = uri.getScheme();
                  if (Objects.equals(scheme, "file")) {
                     uri = FileProvider.getUriForFile(activity, new File(Objects.requireNonNull(uri.getPath())));
                  }
               }
               intent.setDataAndType(uri, PathUtils.getMimeType(path));
               activity.startActivity(intent);
            } catch (Exception e) {
               e.printStackTrace();
               Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
            return;
         }
         default: {
            // Remove the file from the shared list
            ArrayList list = activity.apiClient.getSharedFiles();
            for (FileItem item : (ArrayList<FileItem>) list) {
               if (Objects.equals(item.path, file.path)) {
                  list.remove(item);
                  // Only the first entry with the same path is removed, and the loop stops at once
                  // because the list was just changed while it was being iterated.
                  break;
               }
            }
            file.deleteFile(activity);
            activity.apiClient.saveSharedFiles(list);
            dialog.dismiss();
            return;
         }
      }
   }
}
