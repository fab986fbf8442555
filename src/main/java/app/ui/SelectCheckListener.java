/*
 * When a price row's radio button changes state, records that row's position as PurchaseActivity's
 * selected index and rebinds every row.
 */
package app.ui;

import android.widget.CompoundButton;

import me.selreno.langenius.PurchaseActivity;

public final class SelectCheckListener implements CompoundButton.OnCheckedChangeListener {
   public final PickerAdapter adapter;
   public final int position;

   public SelectCheckListener(PickerAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      PickerAdapter adapter = this.adapter;
      ((PurchaseActivity) adapter.host).selectedIndex = this.position;
      adapter.notifyDataSetChanged();
   }
}
