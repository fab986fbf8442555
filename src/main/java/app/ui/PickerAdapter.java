/*
 * Picks, by its mode field, the host activity, the list it counts, the layout it inflates and the
 * ViewHolder type it binds. Every bind attaches fresh listeners. App and file rows change
 * selection through SelectionToggleListener and handle row clicks through
 * MultiActionClickListener. Price rows store the chosen position in PurchaseActivity.selectedIndex
 * and then rebind all rows.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import app.files.FileItem;
import app.files.IconItem;

import androidx.appcompat.app.AppCompatActivity;

import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;
import me.selreno.langenius.PurchaseActivity;
import me.selreno.langenius.R;

// One adapter for three screens: mode 0 lists apps, 1 lists files, anything else lists prices.
public final class PickerAdapter extends RecyclerView.Adapter {
   /**
    * Not final, but both onCreateViewHolder and onBindViewHolder cast by it, so existing holders
    * must match the current mode or the casts fail.
    */
   public int mode;
   /**
    * Cast to AppPickerActivity, KitkatFilePicker or PurchaseActivity according to mode; a host of
    * the wrong type for its mode throws ClassCastException.
    */
   public final AppCompatActivity host;

   public PickerAdapter(AppCompatActivity host, int mode) {
      this.mode = mode;
      this.host = host;
   }

   public PickerAdapter(KitkatFilePicker host) {
      this(host, 1);
   }

   public PickerAdapter(PurchaseActivity host) {
      this(host, 2);
   }

   @Override
   public final int getItemCount() {
      int mode = this.mode;
      AppCompatActivity host = this.host;
      switch (mode) {
         case 0:
            return ((AppPickerActivity) host).filteredApps.size();
         case 1:
            return ((KitkatFilePicker) host).selectedFiles.size();
         default:
            return ((PurchaseActivity) host).products.size();
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      int mode = this.mode;
      AppCompatActivity host = this.host;
      switch (mode) {
         case 0: {
            AppViewHolder holder = (AppViewHolder) viewHolder;
            AppPickerActivity activity = (AppPickerActivity) host;
            IconItem item = activity.filteredApps.get(position);
            String label = item.label;
            // Selection is keyed by the app's label, so two apps with the same label share one
            // checked state.
            boolean selected = activity.selectedApps.containsKey(label);
            CompoundButton checkBox = holder.checkBox;
            // The old listener is cleared first, so setting the checked state cannot fire it with
            // the previous row's item.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(selected);
            holder.imageView.setImageDrawable(item.icon);
            // The title view shows the item's subtitle field, not its label.
            holder.titleView.setText(item.subtitle);
            // Code 0 tells both listeners that they belong to an app row.
            MultiActionClickListener clickListener = new MultiActionClickListener(this, item, holder, 0);
            holder.itemView.setOnClickListener(clickListener);
            checkBox.setOnCheckedChangeListener(new SelectionToggleListener(this, item, 0));
            return;
         }
         case 1: {
            FileViewHolder holder = (FileViewHolder) viewHolder;
            KitkatFilePicker picker = (KitkatFilePicker) host;
            FileItem item = picker.selectedFiles.get(position);
            // Check boxes are hidden when single files are picked
            int visibility = picker.mode.equals("file") ? View.GONE : View.VISIBLE;
            CheckBox checkBox = holder.checkBox;
            checkBox.setVisibility(visibility);
            item.showIcon(picker, holder.imageView);
            holder.titleView.setText(item.name);
            holder.subtitleView.setText(item.sizeText);
            checkBox.setOnCheckedChangeListener(new SelectionToggleListener(this, item, 1));
            // Set after this row's listener, so a row shows its file's selection after a reload.
            checkBox.setChecked(picker.selectedEntries.containsKey(item.path));
            MultiActionClickListener clickListener = new MultiActionClickListener(this, item, holder, 1);
            holder.itemView.setOnClickListener(clickListener);
            return;
         }
         default: {
            PriceViewHolder holder = (PriceViewHolder) viewHolder;
            PurchaseActivity activity = (PurchaseActivity) host;
            // Each product entry's field e is shown as the radio button's text.
            String title = ((n1.e_2) activity.products.get(position)).e;
            RadioButton radioButton = holder.radioButton;
            radioButton.setText(title);
            // Cleared before setChecked, as with app rows, so rebinding cannot fire the listener
            // left over from the row's previous position.
            radioButton.setOnCheckedChangeListener(null);
            // Only the row at selectedIndex is checked; an index outside the list checks no row.
            radioButton.setChecked(position == activity.selectedIndex);
            // Tapping the row and toggling the radio button both set selectedIndex to this
            // position and rebind every row, which unchecks the previously chosen one.
            SelectClickListener clickListener = new SelectClickListener(this, position);
            holder.itemView.setOnClickListener(clickListener);
            radioButton.setOnCheckedChangeListener(new SelectCheckListener(this, position));
            return;
         }
      }
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(RecyclerView parent) {
      int mode = this.mode;
      AppCompatActivity host = this.host;
      switch (mode) {
         case 0: {
            View view = LayoutInflater.from((AppPickerActivity) host).inflate(R.layout.app_item, parent, false);
            return new AppViewHolder(view);
         }
         case 1: {
            View view = LayoutInflater.from((KitkatFilePicker) host).inflate(R.layout.kitkat_file_item, parent, false);
            return new FileViewHolder(view);
         }
         default: {
            View view = LayoutInflater.from((PurchaseActivity) host).inflate(R.layout.price_item, parent, false);
            return new PriceViewHolder(view);
         }
      }
   }
}
