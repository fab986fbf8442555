package me.selreno.langenius;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.d_2;

/**
 * Two pages: position 0 is login, and any other position gives registration. The count from a()
 * must stay at 2 to match.
 */
public final class LoginPagerAdapter extends d_2 {

    public LoginPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public final int a() {
        return 2;
    }

    @Override
    public final androidx.fragment.app.Fragment m(int position) {
        if (position == 0) {
            return new LoginActivity.LoginFragment();
        }
        return new LoginActivity.RegisterFragment();
    }
}
