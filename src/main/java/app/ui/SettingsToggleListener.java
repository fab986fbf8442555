/*
 * Writes each settings switch to SharedPreferences when it is toggled, or forwards a Chip's
 * change. Types 0 to 2 read the prefs and server fields that SettingsFragment.createView sets, so
 * they work only after that view exists. Only the IPv6 switch also acts on the server, by starting
 * a ServerStartTask on a new thread.
 */
package app.ui;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

import app.account.FileShareServer;
import app.account.ServerStartTask;

/**
 * Checked-change handler for the settings switches; type picks which preference is written, and
 * owner must be a SettingsFragment for types 0 to 2 and a Chip otherwise.
 */
public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object owner;

    public SettingsToggleListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (this.type) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) this.owner;
                // apply() saves in the background and does not report failure, so the value is
                // written before the server task reads it back.
                android.content.SharedPreferences.Editor ipv6Editor = fragment.prefs.prefs.edit();
                ipv6Editor.putBoolean("ipv6", isChecked).apply();
                FileShareServer server = fragment.server;
                // A new thread keeps the server work off the UI thread; code 1 selects what
                // ServerStartTask does.
                new Thread(new ServerStartTask(server, 1)).start();
                break;
            case 1:
                // The clipboard and upload switches only store their value; nothing else is called
                // here.
                android.content.SharedPreferences.Editor clipboardEditor = ((SettingsFragment) this.owner).prefs.prefs.edit();
                clipboardEditor.putBoolean("clipboardEnabled", isChecked).apply();
                break;
            case 2:
                android.content.SharedPreferences.Editor uploadEditor = ((SettingsFragment) this.owner).prefs.prefs.edit();
                uploadEditor.putBoolean("uploadEnabled", isChecked).apply();
                break;
            default:
                // With no internal listener set on the Chip, the change is ignored.
                CompoundButton.OnCheckedChangeListener listener = ((Chip) this.owner).onCheckedChangeListenerInternal;
                if (listener != null) {
                    listener.onCheckedChanged(button, isChecked);
                    return;
                }
                return;
        }
    }
}
