/*
 * Fills the picker activity's shared app list from the installed-application list, or refreshes
 * its adapter, depending on the type passed in. Type 0 rebuilds the list of IconItem entries
 * (package name, display label, APK source path and version name) and then calls the activity's
 * filterApps with an empty string. Any other type only tells the adapter that its data changed.
 * The loader writes directly into activity.allApps, so it works on the same list the activity
 * reads.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.files.IconItem;
import me.selreno.langenius.AppPickerActivity;

// 读取已安装应用列表，或刷新列表适配器
public final class AppListLoader implements Runnable {
    /**
     * Selects the action: 0 reloads the app list; every other value only calls
     * notifyDataSetChanged on the adapter.
     */
    public final int type;
    public final AppPickerActivity activity;

    public AppListLoader(AppPickerActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch(this.type) {
            case 0:
                // Cleared first, so running the load more than once replaces the list instead of
                // adding duplicate entries.
                ArrayList allApps = this.activity.allApps;
                allApps.clear();
                PackageManager packageManager = this.activity.getPackageManager();
                // GET_META_DATA asks the package manager to include each application's meta-data.
                List<ApplicationInfo> listApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                System.out.println("loaded apps:" + listApps.size());
                for (ApplicationInfo info : listApps) {
                    try {
                        IconItem item = new IconItem();
                        // An icon failure only leaves item.icon unset; the app is still added to
                        // the list.
                        try {
                            item.icon = packageManager.getApplicationIcon(info);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // label holds the package name and is the key later used for selection;
                        // subtitle holds the user-visible name.
                        item.label = info.packageName;
                        item.subtitle = packageManager.getApplicationLabel(info).toString();
                        item.tag = info.sourceDir;
                        // getPackageInfo can throw for a package it cannot find; the outer catch
                        // then drops only that app and the loop continues.
                        item.hint = packageManager.getPackageInfo(item.label, 0).versionName;
                        allApps.add(item);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // 以空关键字刷新显示
                this.activity.filterApps("");
                return;
            // Any type other than 0 lands here.
            default:
                this.activity.adapter.notifyDataSetChanged();
                return;
        }
    }
}
