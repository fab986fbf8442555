package app.ui;

import android.widget.CompoundButton;

import b1.f0_2;
import app.files.FileItem;
import app.files.IconItem;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;

/**
 * Keeps the selection map in step with checkbox changes. Type 0 handles apps keyed by package
 * name; other types handle files keyed by path.
 */
public final class SelectionToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final f0_2 holder;
    public final Object father;

    public SelectionToggleListener(f0_2 adapter, Object item, int type) {
        this.type = type;
        this.holder = adapter;
        this.father = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch(this.type) {
            case 0:
                IconItem appItem = (IconItem)this.father;
                PickerAdapter pickerAdapter = (PickerAdapter)this.holder;

                AppPickerActivity activity = (AppPickerActivity)pickerAdapter.host;
                if (isChecked) {
                    // Uses the same keys as MultiActionClickListener, so tapping a row and ticking
                    // its box update the same entry.
                    activity.selectedApps.put(appItem.label, appItem);
                } else {
                    activity.selectedApps.remove(appItem.label);
                }

                return;
            default:
                FileItem fileItem = (FileItem)this.father;
                PickerAdapter filePickerAdapter = (PickerAdapter)this.holder;
                KitkatFilePicker mainActivity = (KitkatFilePicker)filePickerAdapter.host;
                if (isChecked) {
                    mainActivity.selectedEntries.put(fileItem.path, fileItem);
                } else {
                    mainActivity.selectedEntries.remove(fileItem.path);
                }
        }
    }
}
