/*
 * Click handling for a shared file item that links its two modes: the details dialog built in the
 * default mode gives its save-to icon a new listener in mode 0, with the activity as context. Mode
 * 0 stores the item in MainActivity.uploader and launches photoPicker with a create-document
 * intent. ActivityResultHandler mode 2 reads and clears that same field.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.files.FileItem;
import clicks.ActionClickListener;
import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;

/**
 * Mode 0 saves a file through a create-document picker with context as MainActivity; other modes
 * show a details dialog with context as SharedFilesAdapter.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object context;
    public final FileItem item;

    public ItemActionClickListener(Object context, FileItem item, int mode) {
        this.mode = mode;
        this.context = context;
        this.item = item;
    }

    @Override  // android.view.View$OnClickListener
    public final void onClick(View view) {
        int mode = this.mode;
        FileItem item = this.item;
        Object context = this.context;
        switch (mode) {
            case 0:
                MainActivity home = (MainActivity) context;
                // Directories (MIME type "dir") do nothing, and so do devices below API 19, where
                // ACTION_CREATE_DOCUMENT does not exist.
                if (!item.mimeType.equals("dir") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType(item.mimeType);
                    intent.putExtra("android.intent.extra.TITLE", item.name);
                    // The item is set before launching so the result handler can find it. Because
                    // this is a single field, a second launch before the result arrives replaces
                    // the first item.
                    home.uploader = item;
                    home.photoPicker.launch(intent);
                    return;
                }
                return;
            default:
                SharedFilesAdapter filesAdapter = (SharedFilesAdapter) context;
                MainActivity activity = filesAdapter.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.information);
                View inflate = activity.getLayoutInflater().inflate(R.layout.detail_dialog, null, false);
                AppCompatImageView  appCompatImageView = inflate.findViewById(R.id.image_view);
                TextView textView = inflate.findViewById(R.id.name);
                TextView textView2 = inflate.findViewById(R.id.path);
                TextView textView3 = inflate.findViewById(R.id.size);
                TextView  textView4 = inflate.findViewById(R.id.mime);
                ImageView imageView = inflate.findViewById(R.id.open_button);
                ImageView imageView2 = inflate.findViewById(R.id.save_to_button);
                Button button = inflate.findViewById(R.id.stop_sharing_button);
                ImageView imageView3 = inflate.findViewById(R.id.close_button);
                item.showIcon(activity, appCompatImageView);
                textView.setText(item.name);
                textView2.setText(item.path);
                textView3.setText(item.sizeText);
                textView4.setText(item.mimeType);
                builder.setView(inflate);
                // show() returns the dialog that the open, stop-sharing and close listeners need,
                // so those listeners are attached only after the dialog is shown.
                AlertDialog show = builder.show();
                imageView.setOnClickListener(new FileActionListener(activity, item, show, 0));
                // The activity is passed as context here because mode 0 casts it to MainActivity.
                imageView2.setOnClickListener(new ItemActionClickListener(activity, item, 0));
                button.setOnClickListener(new FileActionListener(activity, item, show, 1));
                imageView3.setOnClickListener(new ActionClickListener(5, show));
        }
    }
}
