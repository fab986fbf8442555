/*
 * Caches the icon, name and size views of one row in MainActivity's shared files list (lan_item
 * layout); unlike FileViewHolder, it holds no check box.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import me.selreno.langenius.R;

public final class SharedFileViewHolder extends RecyclerView.ViewHolder {
   public final View itemView;
   public final AppCompatImageView imageView;
   public final TextView titleView;
   public final TextView subtitleView;

   public SharedFileViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      this.imageView = (AppCompatImageView) itemView.findViewById(R.id.image_view);
      this.titleView = (TextView) itemView.findViewById(R.id.title);
      this.subtitleView = (TextView) itemView.findViewById(R.id.subtitle);
   }
}
