/*
 * Action 0 lists the directory typed into the file picker's path field into a fresh list and hands
 * it to the picker's adapter; any other action only notifies the adapter.
 */
package app.ui;

import android.text.Editable;

import app.files.FileItem;
import paths.PathUtils;

import java.io.File;
import java.util.ArrayList;

import me.selreno.langenius.KitkatFilePicker;
import tasks.UiTaskRunnable;

public final class FileLoader implements Runnable {
   public final int action;
   public final KitkatFilePicker picker;

   public FileLoader(KitkatFilePicker picker, int action) {
      this.action = action;
      this.picker = picker;
   }

   @Override
   public final void run() {
      int action = this.action;
      KitkatFilePicker picker = this.picker;
      switch (action) {
         // Runs off the UI thread into a new list; the UI thread swaps it into the adapter's
         // backing list and notifies the adapter in one step.
         case 0: {
            // List the directory typed in the path field
            ArrayList<FileItem> list = new ArrayList<>();
            try {
               Editable text = picker.locationEdit.getText();
               // A null field text is read as an empty path.
               File directory = new File(text == null ? "" : text.toString());
               if (directory.exists() && directory.isDirectory()) {
                  File[] files = directory.listFiles();
                  // listFiles returns null when the directory can't be read, and the posted list
                  // is then empty.
                  if (files != null) {
                     for (File child : files) {
                        // Names that start with a dot are skipped unless the picker's showHidden
                        // flag is set.
                        if (!child.getName().startsWith(".") || picker.showHidden) {
                           FileItem item = new FileItem();
                           item.name = child.getName();
                           item.path = child.getAbsolutePath();
                           // Directories get the marker "dir" instead of a MIME type looked up
                           // from the name.
                           item.mimeType = child.isDirectory() ? "dir" : PathUtils.getMimeType(item.name);
                           item.sizeText = PathUtils.formatSize(item.length = child.length());
                           item.createdAt = child.lastModified();
                           list.add(item);
                        }
                     }
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            picker.runOnUiThread(() -> {
               picker.selectedFiles.clear();
               picker.selectedFiles.addAll(list);
               picker.adapter.notifyDataSetChanged();
            });
            // This is queued after the swap, so it runs once the new list is in the adapter.
            picker.runOnUiThread(new UiTaskRunnable(2, picker, false));
            return;
         }
         default:
            picker.adapter.notifyDataSetChanged();
            return;
      }
   }
}
