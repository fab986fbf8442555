/*
 * Builds the LAN settings page: the server port and three switches for IPv6, clipboard sharing and
 * uploads. Their starting values come from SessionManager's preferences and FileShareServer's
 * port, both fetched as instances from the context in createView. The switches then write back
 * through SettingsToggleListener types 0 to 2, which read the prefs and server fields set here.
 * Those fields are set only once createView has run.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.account.FileShareServer;
import app.account.SessionManager;
import clicks.ActionClickListener;
import me.selreno.langenius.R;
import me.selreno.langenius.SettingsActivity;

/**
 * hostActivity is fixed at construction, so the fragment is always tied to the activity that
 * created it.
 */
public final class SettingsFragment extends androidx.fragment.app.Fragment {
    public final static int DEFAULT_MODE = 0;
    public SessionManager prefs;
    public FileShareServer server;
    public final SettingsActivity hostActivity;

    // 持有 SettingsActivity 实例
    public SettingsFragment(SettingsActivity activity) {
        this.hostActivity = activity;
    }

    public TextView portText;
    public SwitchCompat ipv6Switch, clipboardSwitch, uploadSwitch;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // Both come from the fragment's context, so they are only valid once the fragment is
        // attached.
        prefs = SessionManager.getInstance(requireContext());
        server = FileShareServer.getInstance(requireContext());

        View contentView = inflater.inflate(R.layout.lan_settings_page, container, false);
        portText = (TextView)contentView.findViewById(R.id.port);
        ipv6Switch = (SwitchCompat)contentView.findViewById(R.id.ipv6_switch);
        clipboardSwitch = (SwitchCompat)contentView.findViewById(R.id.clipboard_switch);
        uploadSwitch = (SwitchCompat)contentView.findViewById(R.id.upload_switch);
        // The port is shown as text, so a port of 8080 becomes "8080".
        portText.setText("" + server.port);


        // The defaults here (IPv6 off, clipboard and uploads on) are what the page shows when a
        // key has never been saved.
        ipv6Switch.setChecked(prefs.prefs.getBoolean("ipv6", false));
        clipboardSwitch.setChecked(prefs.prefs.getBoolean("clipboardEnabled", true));
        uploadSwitch.setChecked(prefs.prefs.getBoolean("uploadEnabled", true));


        ImageView imageView = (ImageView)contentView.findViewById(R.id.edit_port_button);
        // The edit-port icon runs ActionClickListener action 7 with this fragment.
        imageView.setOnClickListener(new ActionClickListener(7, this));


        // Listeners are attached after the saved values are restored, so filling the switches does
        // not write the preferences again or restart the server.
        ipv6Switch.setOnCheckedChangeListener(new SettingsToggleListener(0, this));
        clipboardSwitch.setOnCheckedChangeListener(new SettingsToggleListener(1, this));
        uploadSwitch.setOnCheckedChangeListener(new SettingsToggleListener(2, this));

        return contentView;
    }
}
