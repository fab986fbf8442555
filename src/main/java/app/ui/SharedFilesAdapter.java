/*
 * Shows the session's shared files in MainActivity's list, binding each row's icon, name and size
 * and a click listener for that file. The constructor takes the list from the session and
 * registers an ActivityTask with code 4, holding this adapter, in the session's refreshListeners.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.account.SessionManager;
import app.files.FileItem;

import java.util.ArrayList;

import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;
import tasks.ActivityTask;

public final class SharedFilesAdapter extends RecyclerView.Adapter {
   public ArrayList items;
   public final MainActivity activity;

   public SharedFilesAdapter(SessionManager session, MainActivity activity) {
      this.items = session.getSharedFiles();
      this.activity = activity;
      session.refreshListeners.add(new ActivityTask(this, session, activity, 4));
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      SharedFileViewHolder holder = (SharedFileViewHolder) viewHolder;
      ArrayList items = this.items;
      // Skips binding when the list is null or empty; with a non-empty list, position comes from
      // getItemCount and stays in range.
      if (items != null && !items.isEmpty()) {
         FileItem item = (FileItem) this.items.get(position);
         AppCompatImageView imageView = holder.imageView;
         item.showIcon(this.activity, imageView);
         holder.titleView.setText(item.name);
         holder.subtitleView.setText(item.sizeText);
         // Code 1 of ItemActionClickListener, created for this row's file.
         ItemActionClickListener clickListener = new ItemActionClickListener(this, item, 1);
         holder.itemView.setOnClickListener(clickListener);
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent) {
      // The row is inflated from the parent's context and not attached, because RecyclerView
      // attaches it.
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lan_item, parent, false);
      return new SharedFileViewHolder(view);
   }
}
