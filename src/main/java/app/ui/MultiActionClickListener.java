/*
 * One click handler for several screens, with action picking the meaning of the three untyped
 * references. Action 0 toggles an app in AppPickerActivity's selectedApps map and its row
 * checkbox, and action 1 handles a row in KitkatFilePicker. Other action codes send a request for
 * an email verification code from the settings screen. The selection maps it changes are the same
 * ones SelectionToggleListener updates from the checkbox, keyed the same way.
 */
package app.ui;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.HashMap;

import app.files.FileItem;
import app.files.IconItem;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;
import me.selreno.langenius.SettingsActivity;
import paths.PathUtils;

public final class MultiActionClickListener implements View.OnClickListener {
    // "action" 是当前的类型（int）
    // "target" 是主要操作对象（Adapter 或设置页）
    // "context" 是次要操作对象（Item 或 EditText）
    // "view" 是辅助对象（holder 或 Button）
    public final int action;
    public final Object target;
    public final Object context;
    public final Object view;

    /**
     * Arguments are given as target, item, holder and then action, unlike the other listeners
     * here, which take the action code last after their activity.
     */
    public MultiActionClickListener(Object targetAdapter, Object itemData, Object viewHolderRef, int action) {
        this.action = action;
        this.target = targetAdapter;
        this.context = itemData;
        this.view = viewHolderRef;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                IconItem selectedItem = (IconItem) context;
                PickerAdapter adapter = (PickerAdapter) target;

                // The adapter's host must be an AppPickerActivity for action 0; the cast throws
                // otherwise.
                AppPickerActivity mainActivity = (AppPickerActivity) adapter.host;
                AppViewHolder holder = (AppViewHolder) view;

                // 手动切换选中状态
                if (mainActivity.selectedApps.containsKey(selectedItem.label)) {
                    // Apps are keyed by label, which holds the package name, so each app appears
                    // in the map only once.
                    mainActivity.selectedApps.remove(selectedItem.label);
                    holder.checkBox.setChecked(false);
                } else {
                    mainActivity.selectedApps.put(selectedItem.label, selectedItem);
                    holder.checkBox.setChecked(true);
                }
                return;
            case 1:
                PickerAdapter adapter1 = (PickerAdapter) target;
                FileItem currentItem = (FileItem) context;
                FileViewHolder localHolder = (FileViewHolder) view;

                // A mimeType of "dir" marks a directory row.
                boolean isDir = currentItem.mimeType.equals("dir");
                KitkatFilePicker filePicker = (KitkatFilePicker) adapter1.host;
                if (isDir) {
                    // 目录点击：拼接路径后重新加载目录
                    EditText locationEdit = filePicker.locationEdit;

                    Editable currentPathText = locationEdit.getText();
                    // A null Editable is treated as an empty current path before the folder name
                    // is joined on.
                    String currentPath = currentPathText == null ? "" : currentPathText.toString();

                    locationEdit.setText(PathUtils.join(currentPath, currentItem.name));

                    // Reloads after the location field is updated, because loadDirectory works
                    // from the new path in that field.
                    filePicker.loadDirectory();
                } else if (filePicker.mode.equals("files")) {
                    // "files" 模式：切换选中状态
                    if (filePicker.selectedEntries.containsKey(currentItem.path)) {
                        filePicker.selectedEntries.remove(currentItem.path);
                        localHolder.checkBox.setChecked(false);
                    } else {
                        filePicker.selectedEntries.put(currentItem.path, currentItem);
                        localHolder.checkBox.setChecked(true);
                    }
                } else {
                    // 其他模式：选中后直接确认
                    filePicker.selectedEntries.put(currentItem.path, currentItem);
                    // In any mode other than "files" one tap picks the entry and confirms at once,
                    // so at most this one tap's entry is added before the selection closes.
                    filePicker.confirmSelection();
                }
                return;
            default:
                // 注册邮箱：发送验证码
                SettingsActivity.SettingsScreen fragment = (SettingsActivity.SettingsScreen) target;
                EditText emailEdit = (EditText) context;
                Button sendButton = (Button) view;
                String email = emailEdit.getText().toString();
                // Nothing is sent and the button is left as it is when the field is empty.
                if (!email.isEmpty()) {
                    // The button is changed before the request so that repeat taps are ignored
                    // while it is pending; ButtonEnableRunnable receives the button to handle it
                    // afterwards.
                    fragment.postToUi(new ButtonStateRunnable(sendButton, 0));
                    // The request body has a single field, email.
                    HashMap params = new HashMap<>();
                    params.put("email", email);
                    // ErrorMessageCallback (type 1) handles a failed request; ButtonEnableRunnable
                    // (type 1) gets the fragment and the button.
                    fragment.sessionManager.post("/register-verification-codes", params, null,
                            new ErrorMessageCallback(fragment, 1), new ButtonEnableRunnable(fragment, sendButton, 1));
                }
                return;
        }
    }
}
