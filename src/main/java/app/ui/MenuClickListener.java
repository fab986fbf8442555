/*
 * Click handler for buttons on the main screen, chosen by an action code. Action 0 opens the add
 * menu and action 1 hands the saved shared-file list to a MainThreadTask on a new thread. Other
 * codes open the address menu. Both menus send their item clicks to MenuItemClickListener, with
 * action 0 for the add menu and 1 for the address menu.
 */
package app.ui;

import android.view.View;
import android.widget.PopupMenu;

import java.util.ArrayList;

import me.selreno.langenius.MainActivity;
import me.selreno.langenius.R;
import tasks.MainThreadTask;

public final class MenuClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (this.action) {
            case 0:
                PopupMenu popupMenu = new PopupMenu(activity, v);
                popupMenu.getMenuInflater().inflate(R.menu.add, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(activity, 0));
                popupMenu.show();
                return;
            case 1:
                // The list is read before the empty list is saved, so the task receives the
                // entries that were shared up to now.
                ArrayList keys = activity.apiClient.getSharedFiles();
                // Code 13 selects what MainThreadTask does with these keys.
                new Thread(new MainThreadTask(activity, 13, keys)).start();
                activity.apiClient.saveSharedFiles(new ArrayList<>());

                return;
            default:
                PopupMenu popupMenu2 = new PopupMenu(activity, v);
                popupMenu2.getMenuInflater().inflate(R.menu.address_more, popupMenu2.getMenu());
                popupMenu2.setOnMenuItemClickListener(new MenuItemClickListener(activity, 1));
                popupMenu2.show();
                return;
        }
    }
}
