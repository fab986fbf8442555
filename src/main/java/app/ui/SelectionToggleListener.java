/*
 * Keeps the picker selection maps in step with the row checkboxes. Type 0 adds or removes an app
 * in AppPickerActivity.selectedApps, keyed by its label (the package name); any other type does
 * the same for a file in KitkatFilePicker.selectedEntries, keyed by its path. The keys match those
 * used by MultiActionClickListener, so tapping the row and ticking the box change the same entry.
 */
package app.ui;

import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.files.FileItem;
import app.files.IconItem;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;

public final class SelectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    /**
     * The adapter must be a PickerAdapter whose host is the activity matching the type; both casts
     * throw otherwise.
     */
    public final RecyclerView.Adapter adapter;
    public final Object item;

    public SelectionToggleListener(RecyclerView.Adapter adapter, Object item, int type) {
        this.type = type;
        this.adapter = adapter;
        this.item = item;
    }

    /**
     * Putting a key that is already present only replaces its value, so the same state reported
     * twice leaves the map as it was.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(this.type) {
            case 0:
                IconItem appItem = (IconItem)this.item;
                PickerAdapter pickerAdapter = (PickerAdapter)this.adapter;

                AppPickerActivity activity = (AppPickerActivity)pickerAdapter.host;
                if (isChecked) {
                    activity.selectedApps.put(appItem.label, appItem);
                } else {
                    activity.selectedApps.remove(appItem.label);
                }

                return;
            // Every type other than 0 is treated as a file row.
            default:
                FileItem fileItem = (FileItem)this.item;
                PickerAdapter filePickerAdapter = (PickerAdapter)this.adapter;
                KitkatFilePicker picker = (KitkatFilePicker)filePickerAdapter.host;
                if (isChecked) {
                    // Only the checked state is used, so both files and folders are stored by
                    // path.
                    picker.selectedEntries.put(fileItem.path, fileItem);
                } else {
                    picker.selectedEntries.remove(fileItem.path);
                }
        }
    }
}
