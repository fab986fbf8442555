package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.google.zxing.WriterException;

import html.HtmlBuilder;
import matrix.BitMatrix;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.KitkatFilePicker;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final int action;
    public final MainActivity activity;

    public MenuItemClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Every branch returns true, so the click counts as handled even when the item id matches
     * nothing.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (this.action) {
            case 0:
                if (item.getItemId() == R.id.add_files) {
                    // The system document picker (OPEN_DOCUMENT) only exists from KitKat on, so
                    // older devices use the in-app KitkatFilePicker, with the intent action
                    // telling it which mode to use.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(activity, KitkatFilePicker.class);
                        intent.setAction("files");
                        activity.filePicker.launch(intent);
                        return true;
                    }
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    // ALLOW_MULTIPLE lets the user pick several documents in one go.
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                    activity.audioPicker.launch(intent);
                    return true;
                } else if (item.getItemId() == R.id.add_folder) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(activity, KitkatFilePicker.class);
                        intent.setAction("folder");
                        activity.folderPicker.launch(intent);
                        return true;
                    }
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                    // Read and write permission, persistable so that the tree can be kept after
                    // restarts.
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    activity.videoPicker.launch(intent);
                    return true;
                } else if (item.getItemId() == R.id.add_apps) {
                    // Apps are chosen in AppPickerActivity, whose result is the list of file URIs
                    // built by AppPickConfirmListener.
                    activity.documentPicker.launch(new Intent(activity, AppPickerActivity.class));
                    return true;
                }

                return true;
            default:
                if (item.getItemId() == R.id.open) {
                    // UiActionRunnable with type 2 opens the URL with ACTION_VIEW on the UI
                    // thread.
                    String url = "http://" + activity.syncManager.getHostAddress();
                    activity.runOnUiThread(new UiActionRunnable(activity, url, 2));
                } else if (item.getItemId() == R.id.copy) {
                    activity.copyToClipboard("http://" + activity.syncManager.getHostAddress());
                } else if (item.getItemId() == R.id.edit_clipboard) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.clipboard);
                    EditText editText = new EditText(activity);
                    editText.setText(activity.getClipboardText());
                    // A large line cap lets long clipboard text show without the field limiting
                    // its height.
                    editText.setMaxLines(9000);
                    builder.setView(editText);
                    // The save button hands the EditText to DialogClickListener2 (action 0), which
                    // reads the edited text from it.
                    builder.setPositiveButton(R.string.save, new DialogClickListener2(activity, 0, editText));
                    builder.setNegativeButton(R.string.cancel, new DismissDialogListener(4));
                    builder.show();
                    // Passing null logs the event without parameters.
                    activity.apiClient.analytics.logEvent("click_edit_clipboard", null);
                } else if (item.getItemId() == R.id.help) {
                    activity.showHelpDialog();
                } else if (item.getItemId() == R.id.qr_code) {
                    // The QR dialog title shows the same address the code encodes, and its copy
                    // button copies that address.
                    String address = "http://" + activity.syncManager.getHostAddress();
                    Bitmap qr = null;
                    try {
                        BitMatrix bitMatrix = HtmlBuilder.encodeQrCode(address);
                        // RGB_565 is enough because the bitmap only ever holds black and white.
                        qr = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
                        for (int x = 0; x < 512; ++x) {
                            for (int y = 0; y < 512; ++y) {
                                // 按行偏移读取对应位，置位为黑色，否则为白色
                                int rowOffset = bitMatrix.rowSize * y;
                                // Bits are packed 32 per int and rowSize ints per row; for x=40,
                                // y=2 and rowSize=16, index is 40/32 + 32 = 33 and the bit is 40 &
                                // 31 = 8.
                                int index = x / 32 + rowOffset;
                                qr.setPixel(x, y, (bitMatrix.bits[index] >>> (x & 0x1f) & 1) != 0 ? Color.BLACK : Color.WHITE);
                            }
                        }
                    } catch (WriterException e) {
                        // On an encoding failure qr stays null, so no dialog is shown and only the
                        // toast appears.
                        e.printStackTrace();
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    if (qr != null) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                        builder2.setTitle(address);
                        ImageView view = new ImageView(activity);
                        view.setImageBitmap(qr);
                        builder2.setView(view);
                        // DialogClickListener with type 0 receives the address to copy.
                        builder2.setPositiveButton(R.string.copy, new DialogClickListener(activity, address, 0));
                        builder2.setNegativeButton(R.string.close, new DismissDialogListener(3));
                        builder2.show();
                    }
                }

                return true;
        }
    }
}
