package me.selreno.langenius;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.ui.SettingsFragment;

/**
 * Three pages: 0 is general settings (given the activity), 1 is account, and any other position is
 * about. The count from getItemCount() must stay in step with this mapping.
 */
public final class SettingsPagerAdapter extends FragmentStateAdapter {

    public final SettingsActivity activity;

    public SettingsPagerAdapter(SettingsActivity activity, FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
        this.activity = activity;
    }

    @Override
    public final int getItemCount() {
        return 3;
    }

    @Override
    public final androidx.fragment.app.Fragment createFragment(int position) {
        if (position != 0) {
            if (position != 1) {
                return new SettingsActivity.SettingsFragment();
            }
            return new SettingsActivity.SettingsScreen();
        }
        return new SettingsFragment(activity);
    }
}
