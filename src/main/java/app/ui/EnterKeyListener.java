/*
 * Requests a reload of the file picker's directory listing when Enter reaches the view this
 * listener is attached to.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import me.selreno.langenius.KitkatFilePicker;

public final class EnterKeyListener implements View.OnKeyListener {
   public final KitkatFilePicker picker;

   public EnterKeyListener(KitkatFilePicker picker) {
      this.picker = picker;
   }

   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      KitkatFilePicker picker = this.picker;
      boolean handled;
      if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
         picker.loadDirectory();
         handled = true;
      } else {
         handled = false;
      }
      // Returning true consumes the Enter key, so the view handles it no further; other keys pass
      // through unchanged.
      return handled;
   }
}
