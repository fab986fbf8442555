/*
 * Caches the single radio button of one price row (price_item layout), which PickerAdapter fills
 * with the product title and selection state.
 */
package app.ui;

import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import me.selreno.langenius.R;

public final class PriceViewHolder extends RecyclerView.ViewHolder {
   public final View itemView;
   public final RadioButton radioButton;

   public PriceViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      this.radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
   }
}
