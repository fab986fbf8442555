package me.selreno.langenius;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * Two pages: position 0 is login, and any other position gives registration. The count from
 * getItemCount() must stay at 2 to match.
 */
public final class LoginPagerAdapter extends FragmentStateAdapter {

    public LoginPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int getItemCount() {
        return 2;
    }

    @Override
    public final androidx.fragment.app.Fragment createFragment(int position) {
        if (position == 0) {
            return new LoginActivity.LoginFragment();
        }
        return new LoginActivity.RegisterFragment();
    }
}
