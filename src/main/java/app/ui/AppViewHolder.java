/*
 * Caches the check box, icon and title views of one app row from the app_item layout, so
 * PickerAdapter can rebind them without searching the view tree each time.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import me.selreno.langenius.R;

public final class AppViewHolder extends RecyclerView.ViewHolder {
   public final View itemView;
   public final AppCompatCheckBox checkBox;
   public final AppCompatImageView imageView;
   public final TextView titleView;

   public AppViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      // The casts fail with ClassCastException if the layout's views are of other types.
      this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
      this.imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
      this.titleView = (TextView) itemView.findViewById(R.id.title);
   }
}
