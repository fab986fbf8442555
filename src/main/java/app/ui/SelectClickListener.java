/*
 * Makes a tap anywhere on a price row select it: the row's position becomes
 * PurchaseActivity.selectedIndex, and every row is rebound so only that radio button is checked.
 */
package app.ui;

import android.view.View;

import me.selreno.langenius.PurchaseActivity;

public final class SelectClickListener implements View.OnClickListener {
   public final PickerAdapter adapter;
   public final int position;

   public SelectClickListener(PickerAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      PickerAdapter adapter = this.adapter;
      ((PurchaseActivity) adapter.host).selectedIndex = this.position;
      adapter.notifyDataSetChanged();
   }
}
