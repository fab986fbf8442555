/*
 * Caches the views of one row in the Kitkat file picker (kitkat_file_item layout): a check box for
 * multi-selection, an icon, the file name, and a subtitle that PickerAdapter fills with the
 * formatted size.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import me.selreno.langenius.R;

public final class FileViewHolder extends RecyclerView.ViewHolder {
   public final View itemView;
   public final CheckBox checkBox;
   public final AppCompatImageView imageView;
   public final TextView titleView;
   public final TextView subtitleView;

   public FileViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      this.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
      this.imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
      this.titleView = (TextView) itemView.findViewById(R.id.title);
      this.subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
   }
}
