/*
 * Handles the confirm dialog of the app picker by turning each selected app into a file URI and
 * returning the whole set to the caller. Choice 0 returns APK source paths with a file name in the
 * fragment; any other choice renders each app icon to a PNG under the app's files/shared
 * directory. It reads the IconItem fields filled by AppListLoader and the selectedApps map kept by
 * the selection listeners. Users without membership are stopped before anything is built.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import app.files.IconItem;
import me.selreno.langenius.AppPickerActivity;
import me.selreno.langenius.R;
import paths.PathUtils;

public final class AppPickConfirmListener implements DialogInterface.OnClickListener {
    public final AppPickerActivity activity;

    public AppPickConfirmListener(AppPickerActivity activity) {
        this.activity = activity;
    }

    /**
     * position is the index of the dialog choice, 0 for APK and anything else for icon PNG.
     */
    @Override
    public void onClick(DialogInterface dialc, int position) {
        // 检查 Pro 版
        if (!activity.pickerHelper.isMember()) {
            // Returns without dismissing the dialog or finishing the activity, so the picker stays
            // open.
            activity.pickerHelper.runOnMain(R.string.this_operation_requires_pro_membership, activity, "add_apps");
            return;
        }

        // Collects one URI string per exported app; an icon whose PNG write fails is missing from
        // it.
        ArrayList<String> outList = new ArrayList<>();
        for (Map.Entry entry : activity.selectedApps.entrySet()) {
            IconItem item = (IconItem) entry.getValue();
            if (position == 0) {
                // APK 模式
                String path = new StringBuilder("file://").append(item.tag).append("#").append(item.subtitle)
                        .append("-").append(item.hint).append(".apk").toString();
                outList.add(path);
            } else {
                // 图标 PNG 模式
                String filePath = PathUtils.join(activity.getFilesDir().getAbsolutePath() + "/shared", item.subtitle + "-" + item.hint + ".png");
                Bitmap bitmap;
                // Adaptive icons (API 26 and up) have no backing bitmap, so they are drawn onto a
                // new ARGB_8888 bitmap of their intrinsic size.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && item.icon instanceof AdaptiveIconDrawable) {
                    Drawable adaptiveIcon = item.icon;
                    bitmap = Bitmap.createBitmap(adaptiveIcon.getIntrinsicWidth(), adaptiveIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Bounds must be set to the canvas size or the drawable would draw into its
                    // previous bounds.
                    adaptiveIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    adaptiveIcon.draw(canvas);
                } else {
                    bitmap = ((BitmapDrawable) item.icon).getBitmap();
                }

                // 确保文件创建
                try {
                    // Any earlier file with the same name is deleted and created empty before it
                    // is written.
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                } catch (IOException e) {
                    // A failure to create the file aborts the whole click with an unchecked
                    // exception.
                    throw new RuntimeException(e);
                }

                try {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    FileOutputStream out = new FileOutputStream(new File(filePath));
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed icon is left out of the result.
                    continue;
                }
                outList.add("file://" + filePath);
            }
        }
        // When nothing could be exported, no result is set and the caller receives
        // RESULT_CANCELED.
        dialc.dismiss();
        if (outList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("android.intent.extra.RETURN_RESULT", outList.toArray(new String[0]));
            activity.setResult(Activity.RESULT_OK, intent);
        }
        // Finishes whether or not a result was set.
        activity.finish();
    }
}
