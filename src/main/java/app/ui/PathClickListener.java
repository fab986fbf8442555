/*
 * Handles the file picker's path buttons: action 0 confirms the selection, and any other number
 * moves the path field up one directory and reloads the listing.
 */
package app.ui;

import android.text.Editable;
import android.view.View;

import strings.StringUtils;

import me.selreno.langenius.KitkatFilePicker;

public final class PathClickListener implements View.OnClickListener {
   public final int action;
   public final KitkatFilePicker picker;

   public PathClickListener(KitkatFilePicker picker, int action) {
      this.action = action;
      this.picker = picker;
   }

   @Override
   public final void onClick(View view) {
      int action = this.action;
      KitkatFilePicker picker = this.picker;
      switch (action) {
         case 0:
            picker.confirmSelection();
            return;
         default: {
            // Go up to the parent directory
            Editable text = picker.locationEdit.getText();
            String path;
            if (text == null) {
               path = "";
            } else {
               path = text.toString();
            }
            // An empty path or the root "/" has no parent, so nothing changes.
            if (!path.isEmpty() && !path.equals("/")) {
               // A trailing slash is dropped first, so "/sdcard/Download/" and "/sdcard/Download"
               // are treated alike.
               String parent = StringUtils.substringBeforeLast(path.endsWith("/") ? path.substring(0, path.length() - 1) : path, "/", "/");
               // The text is set before loadDirectory because FileLoader reads the directory to
               // list from this field.
               picker.locationEdit.setText(parent);
               picker.loadDirectory();
            }
            return;
         }
      }
   }
}
